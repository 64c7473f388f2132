/*
 * Checks PremiumHelp once the purchase is marked completed. The status reads "Actif" and the
 * expiry date matches AppManager's. The first help row opens PremiumHelpContent with the first
 * title and the second text hidden. The third row opens InsideBrowser with a fixed address in the
 * "urlInside" extra.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PremiumHelpTest {

    @Test
    public void helpShowsStatusTextsAndOnlineHelp() {
        // The purchase is marked completed before the screen is built, so the status and date
        // shown are those of an active purchase.
        AppManager.getInstance().setPurchaseCompleted(true);
        PremiumHelp help = Robolectric.buildActivity(PremiumHelp.class).setup().get();
        assertEquals("Actif", ((TextView) help.findViewById(R.id.granted_text)).getText().toString());
        assertEquals(AppManager.getInstance().getExpirationDate(), ((TextView) help.findViewById(R.id.premium_help_date_exp)).getText().toString());
        ShadowActivity shadow = shadowOf(help);

        help.findViewById(R.id.premium_help_layout_1).performClick();
        PremiumHelpContent content = Robolectric.buildActivity(PremiumHelpContent.class, shadow.getNextStartedActivity()).setup().get();
        assertEquals(help.getString(R.string.premium_help_title_1), ((TextView) content.findViewById(R.id.premium_help_content1_title)).getText().toString());
        // For the first help entry the second text block is GONE, not merely empty.
        assertEquals(View.GONE, content.findViewById(R.id.premium_help_content2_text).getVisibility());

        help.findViewById(R.id.premium_help_layout_3).performClick();
        // Unlike the first row, the third row starts the in-app browser instead of the content
        // screen.
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(fr.belvoto.horoscope.libchat.InsideBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://redirect.example/r?36", browser.getStringExtra("urlInside"));
    }
}
