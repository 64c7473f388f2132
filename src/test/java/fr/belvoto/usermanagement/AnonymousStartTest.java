/*
 * Checks the anonymous start path of TLMQUser.getUserIdToStart through the TestApi helpers. A
 * first start yields an anonymous user with a stored token. A later start without a token logs the
 * same user back in. A stored id whose password fails leads to a new anonymous user, whose id
 * replaces the stored one.
 */
package fr.belvoto.usermanagement;

import android.content.Context;

import fr.belvoto.telenet.helpers.AuthTokenHelper;
import fr.belvoto.telenet.helpers.KeystoreHelper;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.usermanagement.model.TLMQUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class AnonymousStartTest {

    @Test
    public void startGetsAnAnonymousUserAndLogsItBackIn() throws Exception {
        TLMQUser user = TestApi.anonymous();
        Context context = UserManagement.getInstance().getContext();
        assertFalse(user.hasAccount());
        assertFalse(AuthTokenHelper.getAuthToken(context).isEmpty());

        // Next start without a token: the stored id and password log the same user in.
        NetworkingHelper.getInstance().cleanAuthToken();
        AuthTokenHelper.cleanAuthToken(context);
        UserManagement.getInstance().cleanCurrentUser();
        TLMQUser.getUserIdToStart(context);
        // getUserIdToStart finishes asynchronously, and the current user being set marks its end.
        TestApi.waitFor(() -> UserManagement.getInstance().getCurrentUser() != null);
        assertEquals(user.getId(), UserManagement.getInstance().getCurrentUser().getId());
    }

    @Test
    public void wrongStoredPasswordMakesANewAnonymousUser() throws Exception {
        Context context = TestApi.start();
        AuthTokenHelper.setUserId("someone-else", context);
        // The password is encrypted with KeystoreHelper before it is stored.
        AuthTokenHelper.setPassword(KeystoreHelper.encryptString(context, "wrong"), context);
        TLMQUser.getUserIdToStart(context);
        TestApi.waitFor(() -> UserManagement.getInstance().getCurrentUser() != null);
        String id = UserManagement.getInstance().getCurrentUser().getId();
        assertNotEquals("someone-else", id);
        // The new id is also written back as the stored user id.
        assertEquals(id, AuthTokenHelper.getUserId(context));
    }
}
