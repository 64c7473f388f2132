package fr.belvoto.horoscope;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EtudesAstroProductsTest {

    @Test
    public void studiesOpenInTheWebViewAndPurchasesStayUnpaid() throws Exception {
        SignTestSupport.api();
        EtudesAstroProducts screen = Robolectric.buildActivity(EtudesAstroProducts.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        SignTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        list.getAdapter().getView(0, null, list).performClick();
        Intent study = shadowOf(screen).getNextStartedActivity();
        assertTrue(study.getStringExtra("urlInside").endsWith("product_id=fr.belvoto.horoscope.product.free.horo2016"));
        EtudesAstroWebView page = Robolectric.buildActivity(EtudesAstroWebView.class, study).setup().get();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webkit)).getLastLoadedUrl().contains("&os=android&v="));

        list.getAdapter().getView(1, null, list).performClick();
        String unpaid = screen.getString(R.string.signs_purchase_unpaid);
        SignTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && unpaid.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
