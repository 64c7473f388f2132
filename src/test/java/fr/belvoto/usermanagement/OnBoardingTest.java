/*
 * Runs OnBoardingActivity step by step for an anonymous user: gender, first name, birth date,
 * birth time, birth city picked from a search popup, then phone number, tapping next after each
 * step. A too-short number is refused without a dialog. A valid number saves the profile and shows
 * a success dialog whose confirmation starts ConfirmedPhoneCodeActivity. The current user is then
 * checked field by field.
 */
package fr.belvoto.usermanagement;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TimePicker;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.rilixtech.CountryCodePicker;

import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.onBoarding.ConfirmedPhoneCodeActivity;
import fr.belvoto.usermanagement.onBoarding.OnBoardingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {

    private Activity activity;

    /**
     * Idles the looper for one second on each side of the tap, since every step change goes
     * through this helper.
     */
    private void next() {
        TestApi.idle(1000);
        activity.findViewById(R.id.next).performClick();
        TestApi.idle(1000);
    }

    @Test
    public void sixStepsSaveTheProfileThenAskForThePhoneCode() throws Exception {
        TestApi.anonymous();
        activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        activity.findViewById(R.id.male).performClick();
        next();
        ((EditText) activity.findViewById(R.id.user_name)).setText("Alice");
        next();
        ((DatePicker) activity.findViewById(R.id.user_dob)).updateDate(1990, 6, 30);
        // Setting the date must also give the date image a drawable.
        assertNotNull(((ImageView) activity.findViewById(R.id.date)).getDrawable());
        next();
        ((TimePicker) activity.findViewById(R.id.user_tob)).setCurrentHour(10);
        ((TimePicker) activity.findViewById(R.id.user_tob)).setCurrentMinute(30);
        next();

        activity.findViewById(R.id.user_city).performClick();
        android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.editText_citybirth)).setText("Par");
        ListView cities = popup.findViewById(R.id.list_citybirth);
        TestApi.waitFor(() -> cities.getAdapter() != null && cities.isEnabled());
        // Picks the first city that the search for "Par" returns, which the profile later expects
        // to be Paris.
        cities.performItemClick(cities.getAdapter().getView(0, null, cities), 0, 0);
        next();

        ((CountryCodePicker) activity.findViewById(R.id.ccp)).setCountryForNameCode("FR");
        EditText phone = activity.findViewById(R.id.user_phone_number);
        phone.setText("12");
        // "12" is too short, so no dialog may appear and the flow stays on the phone step.
        next();
        assertNull(ShadowDialog.getLatestDialog());
        phone.setText("0612345678");
        next();
        TestApi.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getAlerType() == SweetAlertDialog.SUCCESS_TYPE);
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals(ConfirmedPhoneCodeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        TLMQUser user = UserManagement.getInstance().getCurrentUser();
        assertEquals("1", String.valueOf(user.getGender()));
        assertEquals("Alice", user.getFirstname());
        // DatePicker months start at 0, so the month 6 set above is stored as 07.
        assertEquals("1990-07-30", user.getBirthDate());
        assertEquals("10:30", user.getBirthTime());
        assertEquals("Paris", user.getCityOfBirthName());
        assertEquals(5, user.getZodiacSignId());
        // The typed digits come back grouped in pairs.
        assertEquals("06 12 34 56 78", user.getPhoneNumber());
    }
}
