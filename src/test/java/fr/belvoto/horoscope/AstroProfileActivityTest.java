/*
 * Robolectric test that saves birth data for an anonymous user through the real update call, then
 * opens AstroProfileActivity and checks the sign, ascendant, Chinese sign and decan it shows.
 */
package fr.belvoto.horoscope;

import android.view.View;
import android.widget.TextView;

import fr.belvoto.usermanagement.model.TLMQUser;
import fr.belvoto.usermanagement.model.response.UserResponse;
import fr.belvoto.telenet.model.ActivityCallback;
import fr.belvoto.telenet.model.Error;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AstroProfileActivityTest {

    @Test
    public void showsTheAstroProfileOfTheUsersBirthData() throws Exception {
        SignTestSupport.anonymous();
        Map<String, String> birth = new HashMap<>();
        birth.put("birthDate", "1985-08-05");
        birth.put("birthTime", "09:30");
        birth.put("cityOfBirthId", "3");
        // A one-slot array lets the anonymous callback hand the response back to the test thread.
        final UserResponse[] saved = new UserResponse[1];
        TLMQUser.updateUser(birth, DataStorage.getInstance().getDeviceInfo().getAndroidID(), new ActivityCallback<UserResponse>() {
            public void onResponse(UserResponse response) { saved[0] = response; }
            public void onError(Error error) { }
        });
        // Only onResponse fills the slot, so a failed update never satisfies this condition.
        SignTestSupport.waitFor(() -> saved[0] != null);

        AstroProfileActivity screen = Robolectric.buildActivity(AstroProfileActivity.class).setup().get();
        // Waiting for the parent view to turn visible keeps the checks from reading the texts too
        // early.
        SignTestSupport.waitFor(() -> screen.findViewById(R.id.astro_profile_parent).getVisibility() == View.VISIBLE);
        // Leo, Ox and second decan follow from 5 August 1985 alone; the Virgo ascendant also
        // depends on the 09:30 time and city 3.
        assertEquals("Leo", text(screen, R.id.astro_profile_titltext_sign));
        assertEquals("Virgo", text(screen, R.id.meteo_ascendant_txt));
        assertEquals("Ox", text(screen, R.id.astro_profile_titltext_chinois));
        assertEquals("Second decan", text(screen, R.id.astro_profile_titltext_decan));
    }

    private static String text(AstroProfileActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
