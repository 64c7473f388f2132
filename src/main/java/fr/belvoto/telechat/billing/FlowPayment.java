/*
 * Runs one purchase of a single store SKU, from helper setup to server confirmation. The
 * constructor writes its arguments into static fields, so every listener reads whatever the latest
 * FlowPayment stored. launchPayment sets up the IabHelper if needed, and purchaseFlow queries the
 * inventory for that SKU. inventoryGotListener writes price, currency, MBE id and consumable flag
 * into a JSON payload and starts the store purchase. purchaseFinishedListener passes a successful
 * purchase to sendToServerChatProduct, which posts it to the server, consumes it depending on the
 * answer, sends analytics and signals mCompletedHandler on success.
 */
package fr.belvoto.telechat.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.amplitude.api.Amplitude;
import com.amplitude.api.Revenue;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.manager.PurchaseManager;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.tlmqbatch.StoreBatch;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowPayment {

	/**
	 * Static purchase parameters set by the constructor and read later by purchaseFlow and
	 * inventoryGotListener; all instances share them.
	 */
	private static String SKU;
	private static String MBE_ID;
	private static boolean CONSUMABLE;
	/**
	 * Used to launch the purchase flow and as the owner of every dialog in this class.
	 */
	private static Activity activity;
	private static Context context;

	// (arbitrary) request code for the purchase flow
	private static final int RC_REQUEST = 10001;

	private static String LOG_INAPP = "PAYMENT VOY";

	// The helper object
	private static IabHelper mHelper;

	/**
	 * Receives a message whose what is 666 once the server accepts a purchase. Nothing is sent on
	 * server errors or failed store purchases.
	 */
	private static Handler mCompletedHandler;

	/*
	 * *********************************************************************************************************************
	 * ********************* Payment workflow
	 */

	public FlowPayment(IabHelper mHelper, Activity activity, Context context, String sku, String mbeId, boolean consumable, Handler completedHandler) {
		FlowPayment.mHelper = mHelper;
		FlowPayment.activity = activity;
		FlowPayment.context = context;
		FlowPayment.mCompletedHandler = completedHandler;
		SKU = sku;
		MBE_ID = mbeId;
		CONSUMABLE = consumable;
	}

	public void launchPayment() {
		initInApp();
	}

	private void initInApp() {

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		Log.d("HOROSCOPE_INAPP", "Starting setup.");
		// Setup is started only when the helper has not finished it yet. A failed setup shows the
		// connection error and never reaches purchaseFlow.
		if (!mHelper.mSetupDone) {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d("HOROSCOPE_INAPP", "Setup finished.");

					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.e("HOROSCOPE_INAPP", "Problem setting up in-app billing: " + result);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(R.string.error_connection);
						builder.setNeutralButton("OK", null);
						builder.create().show();
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;

					purchaseFlow();
				}
			});
		}
		else
			purchaseFlow();

	}

	/**
	 * Queries the inventory for just this SKU. inventoryGotListener reads its price and currency
	 * from the same inventory through getSkuDetails.
	 */
	private void purchaseFlow() {

		try {
			if (mHelper == null) {
				Log.i(LOG_INAPP, "Connexion inapp echouee");
				connexionError();
			}
			else {

				Log.i("Horoscope-FlowPayment", "SKU=" + SKU);

				Log.d(LOG_INAPP, "Setup successful. Querying/Fill inventory.");

				List<String> listSKU = new ArrayList<String>();
				listSKU.add(SKU);
				Log.i("Horoscope-FlowPayment", "listSKU=" + listSKU);

				mHelper.queryInventoryAsync(true, listSKU, inventoryGotListener);
			}

		}
		catch (Throwable e) {
			Log.e(LOG_INAPP, "erreur loading InApp" + "\n" + e.getMessage());
			mHelper.flagEndAsync();
			purchaseFlow();
		}

	}

	// Callback for when a purchase is finished
	private IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A failure shows a non-cancelable alert only for the response codes listed below; any
		// other failure is just logged. A success goes to the server with the static context and
		// activity.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(LOG_INAPP, "Purchase finished: " + result + ", purchase: " + purchase);

			if (result.isFailure()) {
				int response = result.getResponse();

				// Failure codes for which the user is told the purchase failed
				if (response == -1003
						|| response == -1002
						|| response == 3
						|| response == 4
						|| response == 5
						|| response == 6
						|| response == 7
				) {

					AlertDialog.Builder alertbox = new AlertDialog.Builder(context);
					alertbox.setTitle(context.getString(R.string.app_name));
					alertbox.setMessage(context.getString(R.string.dialog_purchase_fail_inapp_msg)).setCancelable(false)
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog, int id) {
									dialog.dismiss();
								}
							});
					AlertDialog alert = alertbox.create();
					alert.show();
				}

				Log.e(LOG_INAPP, "Error purchasing: " + result);
				return;
			}

			sendToServerChatProduct(purchase, context, activity);

		}
	};

	// Listener that's called when we finish querying the items and subscriptions we own
	protected IabHelper.QueryInventoryFinishedListener inventoryGotListener = new IabHelper.QueryInventoryFinishedListener() {
		// With a null helper it only logs and starts no purchase. A failed query shows the
		// connection error.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(LOG_INAPP, "Inventory get");

			if (mHelper == null)
				Log.e(LOG_INAPP, "inventoryGotListener - mHelper NULL !");
			else if (result.isFailure()) {
				Log.e(LOG_INAPP, "Failed to query inventory: " + result);
				connexionError();
				return;
			}
			else {

				// Writes the keys that sendToServerChatProduct reads back from the developer
				// payload: price from getPriceAmountMicros, currency code, MBE id and consumable
				// flag. If getSkuDetails throws, the exception is caught and the payload keeps
				// only the keys put before the failure.
				JSONObject extrasJson = null;
				try {
					extrasJson = new JSONObject();
					extrasJson.put("price", inventory.getSkuDetails(SKU).getPriceAmountMicros());
					extrasJson.put("currencyCode", inventory.getSkuDetails(SKU).getPriceCurrencyCode());
					extrasJson.put("productMBEId", MBE_ID);
					extrasJson.put("isConsumable", CONSUMABLE);
				}
				catch (Exception e) {
					e.printStackTrace();
				}

				Log.d(LOG_INAPP, "Query inventory was successful with extraData=" + extrasJson.toString());

				try {
					Log.d(LOG_INAPP, "Start Purchase Flow");

					// The purchase outcome arrives in purchaseFinishedListener. An exception here
					// is only logged, so the user sees no dialog.
					mHelper.launchPurchaseFlow(activity, SKU, RC_REQUEST, purchaseFinishedListener, extrasJson);
				}
				catch (Exception e) {
					Log.e(LOG_INAPP, e.getMessage());
				}

			}

		}
	};

	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// The developer payload is not checked; every purchase is accepted.
		return true;
	}

	/**
	 * Logs the message and shows it, prefixed with "Error: ", in a plain dialog.
	 */
	void complain(String message) {
		Log.e(LOG_INAPP, "**** TrivialDrive Error: " + message);
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(context);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Any failure while building or showing the dialog is logged instead of thrown, so the
	 * listener that called it keeps running.
	 */
	private void connexionError() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.error_connection);
			builder.setNeutralButton("OK", null);

			AlertDialog alert = builder.create();
			alert.show();
		}
		catch (Throwable e) {
			Log.e(LOG_INAPP, e.getMessage());
		}
	}

	/**
	 * The ids come from the payload, but the store product id is always taken from the purchase
	 * SKU. The wait dialog ignores the back key and is closed only by the server callbacks.
	 */
	public void sendToServerChatProduct(final Purchase purchase, final Context context, final Activity activity) {

		if (purchase == null) {
			return;
		}

		final ProgressDialog dialogVerif = new ProgressDialog(context);
		try {
			// Load the wait/loading dialog
			dialogVerif.setMessage(context.getString(R.string.store_valid_payment_wait));
			dialogVerif.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			dialogVerif.show();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		String originalJson = "";
		try {
			// The DEFAULT flag makes Base64 wrap its output with newlines. Any failure leaves an
			// empty string.
			byte[] initialBytes = purchase.getOriginalJson().getBytes(Charset.forName("UTF-8"));
			originalJson = android.util.Base64.encodeToString(initialBytes, android.util.Base64.DEFAULT);
		}
		catch (Throwable e) {
		}

		String prodIdMBE = "";
		String price = "";
		String currencyCode = "";
		boolean isConsumable = true;
		// Invalid payload JSON leaves empty id, price and currency, and consumable true. A price
		// of 1990000 becomes "1990000", while 0 or a missing price stays empty.
		try {
			JSONObject obJson = new JSONObject(purchase.getDeveloperPayload());
			prodIdMBE = obJson.optString("productMBEId", "");
			long lprice = obJson.optLong("price", 0);
			if (lprice > 0)
				price = String.valueOf(lprice);
			currencyCode = obJson.optString("currencyCode", "");
			isConsumable = obJson.optBoolean("isConsumable", true);
		}
		catch (JSONException e) {
			e.printStackTrace();
		}

		final fr.belvoto.telechat.model.Purchase purchaseMBE = new fr.belvoto.telechat.model.Purchase(prodIdMBE, originalJson, price, currencyCode, isConsumable);
		purchaseMBE.setStoreProductId(purchase.getSku());

		Log.i("Horoscope-FlowPayment", "PurchaseMBE=" + purchaseMBE.toString());

		purchaseMBE.createPurchase(purchaseMBE, new ActivityCallback<String>() {

			@Override
			public void onResponse(String responseMsg) {

				try {
					dialogVerif.dismiss();
				}
				catch (Exception e) {
				}

				if (purchaseMBE.isConsumable()) {

					Log.d("iVoyance-StoreActivity", "Purchase is consumable. Starting consumption.");
					try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListenerAfterPayment);
					}
					catch (Exception e) {
						Log.e(LOG_INAPP, e.getMessage());
					}
				}

				String price = purchaseMBE.getPrice();
				String currencyCode = purchaseMBE.getCurrencyCode();
				// Revenue goes to Amplitude only when a price is present. The batch purchase is
				// tracked only when a currency code is present as well.
				if (price != null && price != "") {
					// Try send AmplitudeRevenue
					try {
						Revenue revenue = new Revenue();
						revenue.setProductId(purchase.getSku());
						revenue.setPrice(Double.parseDouble(price));
						revenue.setQuantity(1);
						Amplitude.getInstance().logRevenueV2(revenue);
					}
					catch (Exception e) {
						e.printStackTrace();
					}

					// batch settings
					if (currencyCode != null && currencyCode != "") {
						StoreBatch.trackPurchase(purchase.getSku());
					}

				}
				
				PurchaseManager.getInstance().sendNewTransactionToGoogleAnalytics(purchaseMBE, purchase);
				TeleChat.getInstance().launchPaymentPopup(responseMsg, R.string.create_account_top_instructions_title);
				// dispatchMessage runs the handler's handleMessage at once on the current thread
				// instead of queueing the message.
				Message msg = new Message();
				msg.what = 666;
				mCompletedHandler.dispatchMessage(msg);
			}

			@Override
			public void onError(fr.belvoto.telenet.model.Error error) {

				if (dialogVerif != null)
					try {
						dialogVerif.dismiss();
					}
					catch (Exception e1) {
					}

				// Code 2006 always consumes, 2004 consumes only a consumable purchase, and any
				// other code consumes nothing. The error popup is shown in every case.
				if (error.getCode() == 2006) {
					try {
						mHelper.consumeAsync(purchase, mConsumeFinishedListenerAfterPayment);
					}
					catch (Exception e1) {
						Log.e(LOG_INAPP, e1.getMessage());
					}
				}
				else if (error.getCode() == 2004) {
					if (purchaseMBE.isConsumable()) {
						try {
							mHelper.consumeAsync(purchase, mConsumeFinishedListenerAfterPayment);
						}
						catch (Exception e1) {
							Log.e(LOG_INAPP, e1.getMessage());
						}
					}
				}
				TeleChat.getInstance().launchPaymentPopup(error.getMsg(), R.string.error);
			}

		});

	}

	// Listener that's called when we finish consuming
	public static IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerAfterPayment = new IabHelper.OnConsumeFinishedListener() {
		// Static, so it exists before any instance. It only logs, and a failed consume is not
		// retried here.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(LOG_INAPP, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (mHelper == null) {
				Log.e(LOG_INAPP, "mConsumeFinishedListenerAfterPayment - mHelper NULL !");
				return;
			}
			if (!result.isSuccess()) {
				Log.e(LOG_INAPP, "mConsumeFinishedListenerAfterPayment - Error while consuming: " + result);
			}
		}
	};
}
