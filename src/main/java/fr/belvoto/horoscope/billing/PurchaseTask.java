package fr.belvoto.horoscope.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import fr.belvoto.horoscope.R;

/*
 * Buys one astro study through the Play billing helper. When no purchase flow can start, the
 * handler gets message 222 with the reason, which the screen shows; a flow that starts ends in the
 * activity's onActivityResult.
 */
public class PurchaseTask extends Thread {

	private final BillingHelper billingHelper;
	private final Context context;
	private final String productId;
	private final Handler handler;

	/** The three flags are not read here: the outcome reaches the screen through the handler. */
	public PurchaseTask(BillingHelper billingHelper, Activity activity, Context context, String productId,
			boolean fromAdvert, Handler handler, boolean openOnPurchase, boolean showResult) {
		this.billingHelper = billingHelper;
		this.context = context;
		this.productId = productId;
		this.handler = handler;
	}

	@Override
	public void run() {
		if (billingHelper == null || !billingHelper.purchase(productId)) {
			handler.sendMessage(handler.obtainMessage(222, context.getString(R.string.signs_purchase_unpaid)));
		}
	}
}
