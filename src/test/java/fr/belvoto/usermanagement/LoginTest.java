/*
 * Tests the login popup of ConnectionActivity against the TestApi stubs. Before each test, an
 * account is created with a random email, then the networking token and current user are cleared
 * so the popup performs a real login. The popup's content view is kept for submit to fill. The
 * tests cover a good login, a wrong password and the lost-password flow, in which the mail field
 * first takes the email and then the reset code.
 */
package fr.belvoto.usermanagement;

import android.view.View;
import android.widget.EditText;

import fr.belvoto.stubs.api.UserEndpoints;
import fr.belvoto.telenet.network.NetworkingHelper;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.response.UserResponse;
import fr.belvoto.usermanagement.views.ConnectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Each test instance gets a fresh random email, so its account creation does not meet a used
     * address.
     */
    private final String email = UUID.randomUUID() + "@example.com";
    private ConnectionActivity activity;
    private View popup;

    @Before
    public void accountThenLoginPopup() throws Exception {
        TestApi.start();
        Map<String, String> account = new HashMap<>();
        account.put("email", email);
        account.put("password", "secret1");
        TestApi.Result<UserResponse> created = new TestApi.Result<>();
        TLMQUser.createUser(account, created);
        TestApi.waitFor(created::done);
        NetworkingHelper.getInstance().cleanAuthToken();
        UserManagement.getInstance().cleanCurrentUser();

        activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        activity.findViewById(R.id.connection_login).performClick();
        // The latest popup window is the one that the login button tap just above opened.
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private void submit(String mail, String password) {
        ((EditText) popup.findViewById(R.id.edittext_mail)).setText(mail);
        ((EditText) popup.findViewById(R.id.edittext_password)).setText(password);
        popup.findViewById(R.id.connection_loginP).performClick();
    }

    @Test
    public void loginOpensTheNextScreen() throws Exception {
        submit(email, "secret1");
        TestApi.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // A queued next screen marks a finished login, after which the current user carries the
        // account's email.
        assertEquals(email, UserManagement.getInstance().getCurrentUser().getEmail());
    }

    @Test
    public void wrongPasswordShowsTheApiError() throws Exception {
        submit(email, "nope");
        TestApi.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast shows the API's error message word for word.
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lostPasswordCodeResetsThePassword() throws Exception {
        EditText mail = popup.findViewById(R.id.edittext_mail);
        // The tap switches the popup to the reset request, and the idle lets that switch settle
        // before the email is typed.
        popup.findViewById(R.id.lost_password).performClick();
        TestApi.idle(500);
        mail.setText(email);
        popup.findViewById(R.id.connection_loginP).performClick();
        // The mail field being emptied signals that the reset request was accepted and the popup
        // now waits for the code.
        TestApi.waitFor(() -> mail.getText().length() == 0);
        String code = UserEndpoints.lastResetCode();
        assertNotNull(code);

        // The reset code goes into the mail field and the new password into the password field.
        submit(code, "newSecret");
        TestApi.waitFor(() -> ((EditText) popup.findViewById(R.id.edittext_password)).getText().length() == 0);
        // Once the password field is cleared, the mail field holds the email again.
        assertEquals(email, mail.getText().toString());
        TestApi.Result<UserResponse> login = new TestApi.Result<>();
        // A direct API login with the new password confirms that the reset took effect.
        TLMQUser.loginUser(email, "newSecret", login);
        TestApi.waitFor(login::done);
        assertEquals(email, login.value.getUser().getEmail());
    }
}
