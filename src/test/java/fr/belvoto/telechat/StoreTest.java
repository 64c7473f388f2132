/*
 * Exercises the credits store through Robolectric and the PlayBilling stub, which each test fills
 * with products, and sometimes a paid flag, before StoreActivity opens. Each test first signs in
 * and opens the chat with ChatTest. The first test reaches the store from the chat toolbar and
 * checks that an unpaid purchase shows the failure dialog and leaves credits at zero. The second
 * checks the offers the store builds. The third completes a paid purchase by hand through the
 * activity result and expects the signature check to refuse it.
 */
package fr.belvoto.telechat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.PlayBilling;

import fr.belvoto.telechat.model.Offer;
import fr.belvoto.telechat.tools.DataStorage;
import fr.belvoto.telechat.views.StoreActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void storeListsProductsWithStorePricesAndAnUnpaidPurchaseGrantsNothing() throws Exception {
        ChatTest.signIn();
        Activity chat = ChatTest.open(null);
        // Products must be registered before the store opens, because the list is awaited for
        // exactly these two rows.
        PlayBilling.setProduct("credits_10", "10 crédits", 9990000, "EUR");
        PlayBilling.setProduct("credits_30", "30 crédits", 24990000, "EUR");

        chat.findViewById(R.id.toolbar_store).performClick();
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), opened.getComponent().getClassName());
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, opened).setup().get();
        RecyclerView list = store.findViewById(R.id.store_list_store);
        // The wait also requires row 0 to be bound, since the price read and the tap below go
        // through its view holder.
        ChatTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(0) != null);
        // A snapshot of the stub's last purchase data. It is compared after the tap to show that
        // the unpaid attempt recorded no new purchase.
        String lastPurchase = PlayBilling.lastPurchaseData();
        TextView price = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price_center);
        // The row's price is expected to start with the leading digit of the registered product's
        // price; the text itself serves as the failure message.
        assertTrue(price.getText().toString(), price.getText().toString().startsWith("9"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(store.getString(R.string.dialog_purchase_fail_inapp_msg), shadowOf(failed).getMessage().toString());
        // Credits stay at 0 once the failure dialog is up.
        assertEquals(0, DataStorage.getInstance().getCurrentFirestoreUser().getCreditsBalance().intValue());
        assertEquals(lastPurchase, PlayBilling.lastPurchaseData());
    }

    @Test
    public void storeShowsTheServersOffersPricedByTheStore() throws Exception {
        ChatTest.signIn();
        ChatTest.open(null);
        PlayBilling.setProduct("credits_10", "10 crédits", 9990000, "EUR");
        PlayBilling.setProduct("credits_30", "30 crédits", 24990000, "EUR");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ViewPager offers = store.findViewById(R.id.store_viewpager);
        ChatTest.waitFor(() -> offers.getAdapter() != null && offers.getAdapter().getCount() == 2);
        // Index 0 holds credits_30 even though credits_10 was registered first, so the order
        // follows the offer list that DataStorage keeps, not the order of registration.
        Offer sold = DataStorage.getInstance().getListOffers().get(0);
        assertEquals("credits_30", sold.getStoreProductId());
        assertEquals("EUR", sold.getCurrency());
        // The left part "24" is what the credits_30 product registered with 24990000 is expected
        // to yield.
        assertEquals("24", sold.getLeftPartPrice());
    }

    @Test
    public void aPaidPurchaseFailsTheSignatureCheckWithoutTheLicenceKeyAndGrantsNothing() throws Exception {
        ChatTest.signIn();
        ChatTest.open(null);
        PlayBilling.setProduct("credits_10", "10 crédits", 9990000, "EUR");
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        RecyclerView list = store.findViewById(R.id.store_list_store);
        ChatTest.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        String before = PlayBilling.lastPurchaseData();
        // The paid flag is static stub state, so the finally block resets it to false even if the
        // wait fails, keeping later tests unpaid.
        PlayBilling.setPaid(true);
        try {
            list.findViewHolderForAdapterPosition(0).itemView.performClick();
            // Waiting for the purchase data to change confirms that the stub recorded this paid
            // purchase before its answer is delivered.
            ChatTest.waitFor(() -> PlayBilling.lastPurchaseData() != null && !PlayBilling.lastPurchaseData().equals(before));
        } finally {
            PlayBilling.setPaid(false);
        }
        // No dialog may appear yet, because the flow is still waiting for the store screen's
        // result.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
        // The store's screen answers with the purchase, signed by the store; the app holds no key to check it.
        Intent answer = new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", PlayBilling.lastPurchaseData()).putExtra("INAPP_DATA_SIGNATURE", "c2lnbmF0dXJl");
        // Delivers the answer on the request code of the last IntentSender launch, with RESULT_OK
        // and response code 0. The activity therefore treats it as a completed purchase and
        // reaches the signature check.
        shadowOf(store).callOnActivityResult(shadowOf(store).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, answer);

        ChatTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(store.getString(R.string.dialog_purchase_fail_inapp_msg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The refused purchase grants no credits.
        assertEquals(0, DataStorage.getInstance().getCurrentFirestoreUser().getCreditsBalance().intValue());
    }
}
