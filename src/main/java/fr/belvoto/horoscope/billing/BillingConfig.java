package fr.belvoto.horoscope.billing;

/** What the app's billing needs to know: the store's licence key and the product that removes the ads. */
public class BillingConfig {
    private static BillingConfig config;

    public final String publicKey;
    public final String noAdsProductId;

    private BillingConfig(String publicKey, String noAdsProductId) {
        this.publicKey = publicKey;
        this.noAdsProductId = noAdsProductId;
    }

    public static synchronized BillingConfig getConfig() {
        if (config == null) config = new BillingConfig("BILLING_PUBLIC_KEY", "fr.belvoto.horoscope.product.noads");
        return config;
    }
}
