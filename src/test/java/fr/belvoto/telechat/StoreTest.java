package fr.belvoto.telechat;

import android.app.AlertDialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vending.billing.PlayBilling;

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
        ChatTest.open(null);
        PlayBilling.setProduct("credits_10", "10 crédits", 9990000, "EUR");
        PlayBilling.setProduct("credits_30", "30 crédits", 24990000, "EUR");

        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        RecyclerView list = store.findViewById(R.id.store_list_store);
        ChatTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2
                && list.findViewHolderForAdapterPosition(0) != null);
        TextView price = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.price_center);
        assertTrue(price.getText().toString(), price.getText().toString().startsWith("9"));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChatTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(store.getString(R.string.dialog_purchase_fail_inapp_msg), shadowOf(failed).getMessage().toString());
        assertEquals(0, DataStorage.getInstance().getCurrentFirestoreUser().getCreditsBalance().intValue());
        assertTrue(PlayBilling.lastPurchaseData() == null);
    }
}
