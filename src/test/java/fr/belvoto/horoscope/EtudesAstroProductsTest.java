/*
 * Checks the astrology studies list, which loads three products asynchronously. The free study, at
 * position 0, opens straight into the web view with the product id and OS in its URL. The paid
 * study, at position 1, shows the purchase outcome in an alert: when billing is marked paid, the
 * dialog's positive button opens the study, and otherwise only an unpaid message appears and no
 * screen starts.
 */
package fr.belvoto.horoscope;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import fr.belvoto.horoscope.billing.BillingHelper;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EtudesAstroProductsTest {

    /**
     * BillingHelper.paid is static and outlives each test, so it is reset here. The unpaid test
     * relies on it being false.
     */
    @After
    public void unpaid() {
        BillingHelper.paid = false;
    }

    @Test
    public void aPaidStudyIsBoughtAndOpens() throws Exception {
        SignTestSupport.api();
        EtudesAstroProducts screen = Robolectric.buildActivity(EtudesAstroProducts.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The list is filled only after the API answers, with exactly three studies.
        SignTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Set before the click, so the purchase started by the tap succeeds.
        BillingHelper.paid = true;
        list.getAdapter().getView(1, null, list).performClick();
        String success = screen.getString(R.string.purchase_success);
        SignTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && success.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the dialog button, which is what starts the study screen.
        ShadowLooper.idleMainLooper();
        Intent study = shadowOf(screen).getNextStartedActivity();
        assertTrue(study.getStringExtra("urlInside").endsWith("product_id=fr.belvoto.horoscope.product.astro.love"));
        EtudesAstroWebView page = Robolectric.buildActivity(EtudesAstroWebView.class, study).setup().get();
        // The web view loads the study URL with the product and an os=android parameter added.
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webkit)).getLastLoadedUrl().contains("astro.love&os=android"));
    }

    @Test
    public void studiesOpenInTheWebViewAndPurchasesStayUnpaid() throws Exception {
        SignTestSupport.api();
        EtudesAstroProducts screen = Robolectric.buildActivity(EtudesAstroProducts.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        SignTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // Position 0 is the free study. It opens at once, with no purchase dialog.
        list.getAdapter().getView(0, null, list).performClick();
        Intent study = shadowOf(screen).getNextStartedActivity();
        assertTrue(study.getStringExtra("urlInside").endsWith("product_id=fr.belvoto.horoscope.product.free.horo2016"));
        EtudesAstroWebView page = Robolectric.buildActivity(EtudesAstroWebView.class, study).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webkit)).getLastLoadedUrl().contains("&os=android&v="));

        list.getAdapter().getView(1, null, list).performClick();
        String unpaid = screen.getString(R.string.signs_purchase_unpaid);
        SignTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && unpaid.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // An unpaid purchase starts no screen at all.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
