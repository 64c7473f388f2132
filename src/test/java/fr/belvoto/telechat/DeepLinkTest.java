/*
 * Checks that chat deep links start the expected screens with the expected extras. Each link is
 * stored as the last deep link on DeepLinkManager and then executed. The activity started from the
 * first chat screen is read back and compared by class name and extras.
 */
package fr.belvoto.telechat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import fr.belvoto.telechat.firestore.views.MessageListActivity;
import fr.belvoto.telechat.views.PsychicProfileActivity;
import fr.belvoto.telechat.views.StoreActivity;
import fr.belvoto.toolbox.DeepLink.DeepLinkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void linksOpenTheirScreens() throws Exception {
        ChatTest.signIn();
        Activity list = ChatTest.open(null);

        // The profile link carries the psychic id in its path, and it arrives as
        // selectedPsychicId.
        Intent profile = follow(list, "tlmq://open/chat/psychics/psy-1/profile");
        assertEquals(PsychicProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("psy-1", profile.getStringExtra("selectedPsychicId"));

        Intent conversation = follow(list, "tlmq://open/chat/psychics/psy-1/conversation");
        assertEquals(MessageListActivity.class.getName(), conversation.getComponent().getClassName());
        assertEquals("psy-1", conversation.getStringExtra("PSYCHIC_ID"));
        // A false default makes a missing NOTIF extra fail the check.
        assertTrue(conversation.getBooleanExtra("NOTIF", false));

        Intent store = follow(list, "tlmq://open/chat/store/products?android_id=2");
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        // The android_id query value arrives as the products extra, as the string "2".
        assertEquals("2", store.getStringExtra("products"));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only what its own
     * link started.
     */
    private static Intent follow(Activity shown, String link) throws InterruptedException {
        DeepLinkManager.getInstance().setLastDeepLinkUri(Uri.parse(link));
        DeepLinkManager.getInstance().executeLastDeepLink();
        ChatTest.waitFor(() -> shadowOf(shown).peekNextStartedActivity() != null);
        return shadowOf(shown).getNextStartedActivity();
    }
}
