package fr.belvoto.horoscope.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import fr.belvoto.horoscope.R;

/*
 * Buys one astro study through the Play billing helper. The handler gets message 222: with the reason
 * when no purchase flow can start, which the screen shows; with an empty text when the purchase is
 * paid, the screen's success message, and, with openOnPurchase, the product id of the study to open.
 */
public class PurchaseTask extends Thread {

	private final BillingHelper billingHelper;
	private final Context context;
	private final String productId;
	private final Handler handler;
	private final boolean openOnPurchase;

	/** fromAdvert and showResult are not read here: the outcome reaches the screen through the handler. */
	public PurchaseTask(BillingHelper billingHelper, Activity activity, Context context, String productId,
			boolean fromAdvert, Handler handler, boolean openOnPurchase, boolean showResult) {
		this.billingHelper = billingHelper;
		this.context = context;
		this.productId = productId;
		this.handler = handler;
		this.openOnPurchase = openOnPurchase;
	}

	@Override
	public void run() {
		if (billingHelper == null || !billingHelper.purchase(productId)) {
			handler.sendMessage(handler.obtainMessage(222, context.getString(R.string.signs_purchase_unpaid)));
		} else {
			Message paid = handler.obtainMessage(222, "");
			if (openOnPurchase) paid.getData().putString("productId", productId);
			handler.sendMessage(paid);
		}
	}
}
