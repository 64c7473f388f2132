/*
 * Drives CreateAccountActivity. fill waits for the form, ticks the checkbox in its last row,
 * enters an email and password, and saves. With an anonymous user signed in, saving turns that
 * user into an account with the same id, starts onboarding instead of the preset next screen, and
 * records the terms consent. With an email already taken, a warning leads to ConnectionActivity,
 * which opens its login popup.
 */
package fr.belvoto.usermanagement;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import fr.belvoto.stubs.api.UserEndpoints;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.response.UserResponse;
import fr.belvoto.usermanagement.onBoarding.StartOnBoardingActivity;
import fr.belvoto.usermanagement.views.ConnectionActivity;
import fr.belvoto.usermanagement.views.CreateAccountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {

    private CreateAccountActivity fill(String email) throws Exception {
        // ConnectionActivity is set as the next screen so the first test can show that account
        // creation starts onboarding instead.
        UserManagement.getInstance().setNextActivity(ConnectionActivity.class);
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        LinearLayout layout = activity.findViewById(R.id.layout);
        // The form's last row is added later. Waiting until it is a LinearLayout ensures the
        // checkbox at its index 0 exists before it is ticked.
        TestApi.waitFor(() -> layout.getChildAt(layout.getChildCount() - 1) instanceof LinearLayout);
        ((CheckBox) ((LinearLayout) layout.getChildAt(layout.getChildCount() - 1)).getChildAt(0)).setChecked(true);
        ((EditText) activity.findViewById(R.id.edittext_mail)).setText(email);
        ((EditText) activity.findViewById(R.id.edittext_password)).setText("secret1");
        activity.findViewById(R.id.profile_save).performClick();
        return activity;
    }

    @Test
    public void anonymousUserBecomesAnAccountThenOnboardingStarts() throws Exception {
        String id = TestApi.anonymous().getId();
        // A random address keeps the email unused in each run.
        String email = UUID.randomUUID() + "@example.com";
        CreateAccountActivity activity = fill(email);
        // peekNextStartedActivity leaves the intent queued for getNextStartedActivity below.
        TestApi.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(StartOnBoardingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserManagement.getInstance().getCurrentUser().hasAccount());
        assertEquals(id, UserManagement.getInstance().getCurrentUser().getId());
        // The terms consent must reach the UserEndpoints stub under this email.
        TestApi.waitFor(() -> UserEndpoints.consentsOf(email).contains("mobile/create-account:terms"));
    }

    @Test
    public void usedEmailLeadsToTheLoginPopup() throws Exception {
        String email = UUID.randomUUID() + "@example.com";
        TestApi.start();
        Map<String, String> account = new HashMap<>();
        account.put("email", email);
        account.put("password", "other1");
        TestApi.Result<UserResponse> created = new TestApi.Result<>();
        // An account is first created with this email and a different password, so the form's save
        // meets an email that is already taken.
        TLMQUser.createUser(account, created);
        TestApi.waitFor(created::done);

        TestApi.start();
        CreateAccountActivity activity = fill(email);
        TestApi.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.WARNING_TYPE);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ConnectionActivity.class.getName(), next.getComponent().getClassName());
        // The SHOW_CONNECTION extra must be true; building the activity with this intent below
        // then checks that its popup shows.
        assertTrue(next.getBooleanExtra("SHOW_CONNECTION", false));

        Robolectric.buildActivity(ConnectionActivity.class, next).setup();
        // Gives the popup half a second of idle time to appear before it is checked.
        TestApi.idle(500);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
