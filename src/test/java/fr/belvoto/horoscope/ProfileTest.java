/*
 * Drives the Profile form under Robolectric, opened with a "next" extra that names
 * AstroProfileActivity. One test fills the form in through SignTestSupport and waits for the
 * confirmation dialog. It checks the sign named in the dialog and the stored user, then taps the
 * dialog's positive button and expects the next screen to start. The other test validates an empty
 * form: the name field animates, no dialog shows and no activity starts.
 */
package fr.belvoto.horoscope;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import fr.belvoto.usermanagement.UserManagement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * setup() runs create, start and resume, so the form's views exist and can be clicked.
     */
    private Profile open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Profile.class).putExtra("next", "AstroProfileActivity");
        return Robolectric.buildActivity(Profile.class, intent).setup().get();
    }

    @Test
    public void savesTheProfileAndOpensNext() throws Exception {
        SignTestSupport.anonymous();
        Profile profile = open();
        SignTestSupport.fillIn(profile);
        // The exact class check skips AlertDialog subclasses such as the DatePickerDialog that
        // pickDate leaves behind. Only the profile's own confirmation counts, and it may take time
        // to appear because the API answers on other threads.
        SignTestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().getClass() == AlertDialog.class);
        AlertDialog saved = ShadowAlertDialog.getLatestAlertDialog();
        // The form gives 5 March 1990, which falls in Pisces, so the message must name that sign.
        assertEquals(profile.getString(R.string.av_com2_validprofil_txt, "Pisces"), shadowOf(saved).getMessage().toString());
        assertEquals("Anna", DataStorage.getInstance().getCurrentUser().getFirstname());
        assertEquals("1990-03-05", DataStorage.getInstance().getCurrentUser().getBirthDate());

        saved.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts its work to the main looper, and idling runs that work before the
        // started activity is read.
        ShadowLooper.idleMainLooper();
        assertEquals(AstroProfileActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyNameShakesItsFieldAndSendsNothing() {
        // With no current user and no API set, validation must stop at the empty name field.
        UserManagement.getInstance().cleanCurrentUser();
        Profile profile = open();
        profile.findViewById(R.id.profil_validate).performClick();
        assertNotNull(profile.findViewById(R.id.profil_name_layout).getAnimation());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
