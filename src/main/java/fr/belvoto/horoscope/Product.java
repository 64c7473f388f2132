package fr.belvoto.horoscope;

/*
 * One astro study of the product list (an ITEM of the products XML; its image is not shown).
 */
public class Product {

	private final String title;
	private final String price;
	private final String subtitle;
	private final String details;
	private final String footer;
	private final String productId;
	private final String purchased;
	private final String url;

	public Product(String title, String price, String image, String subtitle, String details, String footer,
			String productId, String purchased, String url) {
		this.title = title;
		this.price = price;
		this.subtitle = subtitle;
		this.details = details;
		this.footer = footer;
		this.productId = productId;
		this.purchased = purchased;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getPrice() {
		return price;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDetails() {
		return details;
	}

	public String getFooter() {
		return footer;
	}

	public String getProductId() {
		return productId;
	}

	/** PURCHASED holds "true" (or "1") once the user owns the study. */
	public boolean isPurchased() {
		return purchased.equalsIgnoreCase("true") || purchased.equals("1");
	}

	public String getUrl() {
		return url;
	}
}
