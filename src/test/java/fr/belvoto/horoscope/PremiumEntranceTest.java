/*
 * Checks that PremiumEntrance grants premium only when BillingHelper sells. With
 * BillingHelper.paid false, a click on the single offer shows the purchase-failed toast and
 * premium stays off. With it true, a confirmation dialog appears, and its positive button turns
 * premium on and opens PremiumListProfiles.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import fr.belvoto.horoscope.billing.BillingHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumEntranceTest {

    @After
    public void unpaid() {
        // paid is static and would outlive this test, so it is put back to false for every later
        // test in the same process.
        BillingHelper.paid = false;
    }

    @Test
    public void purchaseStaysUnpaidUntilBillingSells() {
        PremiumEntrance entrance = Robolectric.buildActivity(PremiumEntrance.class).setup().get();
        assertEquals("Produit inactif", ((TextView) entrance.findViewById(R.id.premium_text_valid)).getText().toString());
        GridView offers = (GridView) entrance.findViewById(R.id.myGridPremium);
        assertEquals(1, offers.getAdapter().getCount());

        offers.getAdapter().getView(0, null, offers).performClick();
        // Runs what the click posted to the main looper before the toast and premium state are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(entrance.getString(R.string.premium_purchase_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(AppManager.getInstance().isPremiumActive());

        // The same offer is clicked again with billing set to succeed, so only the flag differs
        // from the first attempt.
        BillingHelper.paid = true;
        offers.getAdapter().getView(0, null, offers).performClick();
        ShadowLooper.idleMainLooper();
        // Premium is turned on and the list opened only after this confirmation is accepted.
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(AppManager.getInstance().isPremiumActive());
        assertEquals(PremiumListProfiles.class.getName(), shadowOf(entrance).getNextStartedActivity().getComponent().getClassName());
    }
}
