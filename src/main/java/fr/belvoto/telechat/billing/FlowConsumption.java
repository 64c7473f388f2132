/*
 * Finds consumable products that the store inventory still shows as owned, and passes each one
 * through the chat server before consuming it. forceConsumptionAllConsumableOwnedProducts first
 * makes sure the IabHelper is set up. It then queries the inventory, and loads the product
 * catalogue into DataStorage if none is cached. searchConsumeProduct matches that catalogue
 * against the inventory and hands every match to sendToServerChatProduct. That method rebuilds a
 * server purchase from the developer payload, posts it, and uses the server's answer to decide
 * whether to consume the store purchase.
 */
package fr.belvoto.telechat.billing;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;

import com.amplitude.api.Amplitude;

import fr.belvoto.telechat.R;
import fr.belvoto.telechat.TeleChat;
import fr.belvoto.telechat.manager.PurchaseManager;
import fr.belvoto.telechat.model.Product;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.tlmqbatch.StoreBatch;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowConsumption {
	private static String LOG_INAPP = "iHoroscope - FlowConsumption";
	

	// Consuming uncompleted and new payment
	public static void forceConsumptionAllConsumableOwnedProducts(final IabHelper mHelper, final Context context) {
		// Listener that's called when we finish querying the items we own
		IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
			// Runs when the async inventory query ends. On failure it returns without a message,
			// so nothing is consumed.
			public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {

				if (mHelper == null)
					return;

				if (result.isFailure()) {
					return;
				}

				Log.d(LOG_INAPP, "Query inventory was successful with inventory=" + inventory.mSkuMap);
				Log.d(LOG_INAPP, "Query inventory was successful with all owned Skus=" + inventory.getAllOwnedSkus());

				// When no catalogue is cached, the "chat" products are fetched first. The callback
				// ignores its response argument, so searchConsumeProduct reads the list from
				// DataStorage again. A fetch error ends the flow with nothing consumed.
				if (DataStorage.getInstance().getProducts() == null) {
					Product.getProducts("chat", new ActivityCallback<List<Product>>() {
						@Override
						public void onResponse(List<Product> response) {
							searchConsumeProduct(inventory, mHelper, context);
						}

						@Override
						public void onError(fr.belvoto.telenet.model.Error error) {
						}
					});
				}
				else
					searchConsumeProduct(inventory, mHelper, context);
			}
		};

		// Setup runs only while mSetupDone is unset; otherwise the inventory is queried straight
		// away. A failed setup shows the connection error dialog and never reaches the query.
		if (!mHelper.mSetupDone) {
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d("iVoyance_INAPP", "Setup finished.");

					if (!result.isSuccess()) {
						// Oh noes, there was a problem.
						Log.e("iVoyance_INAPP", "Problem setting up in-app billing: " + result);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(R.string.error_connection);
						builder.setNeutralButton("OK", null);
						builder.create().show();
						return;
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null)
						return;

					mHelper.queryInventoryAsync(true, mGotInventoryListener);
				}
			});
		}
		else {
			mHelper.queryInventoryAsync(true, mGotInventoryListener);
		}
	}

	/**
	 * Only products flagged consumable in the cached catalogue are looked up, by store product id,
	 * and only a purchase whose state equals 0 is kept. For example, three catalogue products with
	 * two consumables, one of them owned in state 0, give one server call. A null catalogue does
	 * nothing.
	 */
	public static void searchConsumeProduct(Inventory inventory, IabHelper mHelper, Context context) {

		List<Product> listProduct = DataStorage.getInstance().getProducts();

		if (listProduct != null) {

			List<Purchase> listPurchase = new ArrayList<Purchase>();

			for (int i = 0; i < listProduct.size(); i++) {
				Product product = listProduct.get(i);
				if (product.isConsumable()) {
					Purchase purchase = inventory.getPurchase(product.getStoreProductId());
					if (purchase != null && purchase.getPurchaseState() == 0) {
						listPurchase.add(purchase);
					}
				}
			}

			if (listPurchase.size() > 0) {
				// these products have to be consumed !
				Log.w(LOG_INAPP, "Query inventory was successful and WE HAVE TO CONSUME SOME PRODUCTS !");
				// Each purchase is sent on its own, so several wait dialogs and server calls can
				// be open at once.
				for (int i = 0; i < listPurchase.size(); i++) {
					sendToServerChatProduct(listPurchase.get(i), mHelper, context);
				}

			}
			else
				Log.d(LOG_INAPP, "Query inventory was successful and NO PRODUCT HAS TO BE CONSUMED !");
		}
	}

	/**
	 * A null purchase is ignored. The wait dialog is shown before any parsing and is dismissed
	 * only in the server callbacks.
	 */
	private static void sendToServerChatProduct(final Purchase purchase, final IabHelper mHelper, final Context context) {

		if (purchase != null) {

			final ProgressDialog dialogVerif = new ProgressDialog(context);
			try {
				// Load the wait/loading dialog
				dialogVerif.setMessage(context.getString(R.string.store_valid_payment_wait));
				// Returning true for the back key consumes it, so the user cannot close the wait
				// dialog; other keys keep their default handling.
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

			// Any failure while reading or encoding the original JSON leaves an empty string in
			// the server purchase.
			String originalJson = "";
			try {
				originalJson = Base64.encode(purchase.getOriginalJson().getBytes(Charset.forName("UTF-8")));
			}
			catch (Throwable e) {
			}

			String prodIdMBE = "";
			String productId = "";
			String price = "";
			String currencyCode = "";
			boolean isConsumable = true;
			// Reads the payload written when the purchase was made. If it is not valid JSON, every
			// field keeps its default: empty ids, price and currency, and consumable true. A
			// missing price or a price of 0 stays empty, while 4990000 becomes "4990000".
			try {
				JSONObject obJson = new JSONObject(purchase.getDeveloperPayload());
				prodIdMBE = obJson.optString("productMBEId", "");
				// Without an MBE id, fall back to the store product id
				if (prodIdMBE == "")
					productId = obJson.optString("productId", prodIdMBE);
				long lprice = obJson.optLong("price", 0);
				if (lprice > 0)
					price = String.valueOf(lprice);
				currencyCode = obJson.optString("currencyCode", "");
				isConsumable = obJson.optBoolean("isConsumable", true);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}

			
			Log.i("iVoyance-FlowPayment", "extrasJson=" + purchase.getDeveloperPayload());

			final fr.belvoto.telechat.model.Purchase purchaseMBE = new fr.belvoto.telechat.model.Purchase(prodIdMBE, originalJson, price, currencyCode, isConsumable);
			if (prodIdMBE == "")
				purchaseMBE.setStoreProductId(productId);

			Log.i("iVoyance-FlowPayment", "PurchaseMBE=" + purchaseMBE.toString());

			// On success the purchase is consumed only when flagged consumable. Analytics, batch
			// tracking and the Amplitude revenue are then sent, and a popup shows the server's
			// message.
			purchaseMBE.createPurchase(purchaseMBE, new ActivityCallback<String>() {

				@Override
				public void onResponse(final String responseMsg) {
					if (dialogVerif != null)
						try {
							dialogVerif.dismiss();
						}
						catch (Exception e1) {
						}

					if (purchaseMBE.isConsumable()) {
						Log.d(LOG_INAPP, "Purchase is consumable. Starting consumption.");
						try {
							mHelper.consumeAsync(purchase, mConsumeFinishedListenerAfterPayment);
						}
						catch (Exception e1) {
							Log.e(LOG_INAPP, e1.getMessage());
						}
					}

					PurchaseManager.getInstance().sendNewTransactionToGoogleAnalytics(purchaseMBE, purchase);

					String price = purchaseMBE.getPrice();
					String currencyCode = purchaseMBE.getCurrencyCode();
					com.amplitude.api.Revenue revenue = new com.amplitude.api.Revenue();
					
					StoreBatch.trackPurchase(purchase.getSku());
					revenue.setProductId(purchase.getSku());	
					
					revenue.setPrice(Double.parseDouble(price));
					revenue.setQuantity(1);
					Amplitude.getInstance().logRevenueV2(revenue);
					
					TeleChat.getInstance().launchPaymentPopup(responseMsg, R.string.create_account_top_instructions_title);
					
				}

				@Override
				public void onError(fr.belvoto.telenet.model.Error error) {
					if (dialogVerif != null)
						try {
							dialogVerif.dismiss();
						}
						catch (Exception e) {
						}

					// Code 2006 consumes whatever the consumable flag says, 2003 consumes nothing,
					// and any other code consumes only a consumable purchase. The error popup is
					// shown in every case.
					if (error.getCode() == 2006) {
						try {
							Log.d(LOG_INAPP, "Purchase is refunded.");
							mHelper.consumeAsync(purchase, mConsumeFinishedListenerAfterPayment);
						}
						catch (Exception e1) {
							Log.e(LOG_INAPP, e1.getMessage());
						}
					}
					// 2003: nothing is consumed
					else if (error.getCode() == 2003) {
						
					}
					else if (purchaseMBE.isConsumable()) {

						Log.d(LOG_INAPP, "Purchase is consumable. Starting consumption.");
						try {
							mHelper.consumeAsync(purchase, mConsumeFinishedListenerAfterPayment);
						}
						catch (Exception e1) {
							Log.e(LOG_INAPP, e1.getMessage());
						}

					}
					TeleChat.getInstance().launchPaymentPopup(error.getMsg(), R.string.error);
				}
			});
		}
	}

	// Listener that's called when we finish consuming
	public static IabHelper.OnConsumeFinishedListener mConsumeFinishedListenerAfterPayment = new IabHelper.OnConsumeFinishedListener() {
		// Shared by every consume started in this class. It only logs, and a failed consume is not
		// retried here.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(LOG_INAPP, "Consumption finished. Purchase: " + purchase + ", result: " + result);
			if (!result.isSuccess()) {
				Log.e(LOG_INAPP, "mConsumeFinishedListenerAfterPayment FlowConsumption - Error while consuming" + result);
			}
		}
	};
}
