/*
 * Tests ConfirmedPhoneCodeActivity. Setup gives an anonymous user a French phone number through
 * updateUser, reads the code the UserEndpoints stub sent, and opens the screen, keeping its pin
 * field. Typing the right code validates the phone and grants the bonus credits, while a wrong
 * code shows the API's message. The missing-code and wrong-number dialogs each cause a new code to
 * be sent. A screen opened after a fresh start shows an error, and backing out closes it.
 */
package fr.belvoto.usermanagement;

import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.poovam.pinedittextfield.SquarePinField;

import fr.belvoto.stubs.api.UserEndpoints;
import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.response.UserResponse;
import fr.belvoto.usermanagement.onBoarding.ConfirmedPhoneCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PhoneCodeTest {

    private SquarePinField pin;
    private String code;

    @Before
    public void userWithAPhoneNumberOnTheCodeScreen() throws Exception {
        TestApi.anonymous();
        Map<String, String> phone = new HashMap<>();
        phone.put("phoneNumber", "06 12 34 56 78");
        phone.put("phoneNumberRegionCode", "FR");
        TestApi.Result<UserResponse> saved = new TestApi.Result<>();
        // The update carries the device's Android id, and once it completes the code is read back
        // from the stub.
        TLMQUser.updateUser(phone, UserManagement.getInstance().getDeviceInfo().getAndroidID(), saved);
        TestApi.waitFor(saved::done);
        code = UserEndpoints.lastPhoneCode();
        pin = Robolectric.buildActivity(ConfirmedPhoneCodeActivity.class).setup().get().findViewById(R.id.confidential);
    }

    @Test
    public void theSentCodeValidatesThePhoneAndGivesTheCredits() throws Exception {
        // Typing the full code into the pin field is enough to submit it, with no button tapped.
        pin.setText(code);
        TestApi.waitFor(() -> UserManagement.getInstance().getCurrentUser().getPhoneNumberValidated());
        TLMQUser user = UserManagement.getInstance().getCurrentUser();
        assertEquals(10, user.getCreditsBalance());
        assertTrue(user.asBonus(TLMQUser.PHONE_NUMBER_BONUS));
    }

    @Test
    public void wrongCodeShowsError1015sMessage() throws Exception {
        // Chooses a code that always differs from the one sent: "111111" if the sent code happens
        // to be "000000".
        pin.setText(code.equals("000000") ? "111111" : "000000");
        TestApi.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && "Wrong validation code".equals(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()));
        assertFalse(UserManagement.getInstance().getCurrentUser().getPhoneNumberValidated());
    }

    @Test
    public void resendSendsANewCode() throws Exception {
        pin.getRootView().findViewById(R.id.missingCode).performClick();
        // The neutral button of the dialog opened by the missing-code link asks for a resend.
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogNeutral).performClick();
        TestApi.waitFor(() -> !code.equals(UserEndpoints.lastPhoneCode()));
    }

    @Test
    public void changeNumberSavesItAndSendsANewCode() throws Exception {
        pin.getRootView().findViewById(R.id.wrongPhoneNumber).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.user_phone_number)).setText("0623456789");
        ShadowDialog.getLatestDialog().findViewById(R.id.btDialogYes).performClick();
        // The new number comes back formatted in pairs, and a new code must also have been sent.
        TestApi.waitFor(() -> "06 23 45 67 89".equals(UserManagement.getInstance().getCurrentUser().getPhoneNumber()));
        assertNotEquals(code, UserEndpoints.lastPhoneCode());
    }

    @Test
    public void backAfterTheNoUserErrorClosesTheScreen() throws Exception {
        // A second screen opened after TestApi.start shows an error dialog. Backing out of the
        // dialog and then the screen must finish the activity.
        TestApi.start();
        ConfirmedPhoneCodeActivity activity = Robolectric.buildActivity(ConfirmedPhoneCodeActivity.class).setup().get();
        ShadowDialog.getLatestDialog().onBackPressed();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
