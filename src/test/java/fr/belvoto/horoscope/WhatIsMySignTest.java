/*
 * Fills the sign finder's form with 1 August 1985, an unknown birth hour and Lyon, then validates
 * it. The started intent must carry sign 5 with the saved hour "12", and WhatIsMySignFinded built
 * from that intent must show "Leo".
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WhatIsMySignTest {

    @Test
    public void findsTheSignOfTheBirthDataAndShowsIt() throws Exception {
        SignTestSupport.api();
        WhatIsMySign form = Robolectric.buildActivity(WhatIsMySign.class).setup().get();
        // pickDate takes months 1-12 and subtracts one for the picker, so 8 is August.
        SignTestSupport.pickDate(form.findViewById(R.id.wims_dob), 1985, 8, 1);
        // With the hour unknown, the result carries "12" as the saved hour, as asserted below.
        form.findViewById(R.id.wims_hob_unknown_layout).performClick();
        SignTestSupport.pickCity(form, form.findViewById(R.id.wims_cob), "Lyon");
        form.findViewById(R.id.wims_validate).performClick();

        ShadowActivity shadow = shadowOf(form);
        // The sign comes from the API on other threads, so the test waits for the result screen to
        // be started.
        SignTestSupport.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent found = shadow.getNextStartedActivity();
        assertEquals(5, found.getIntExtra("wims_sign", 0));
        assertEquals("12", found.getStringExtra("wims_saved_hob_hour"));

        WhatIsMySignFinded result = Robolectric.buildActivity(WhatIsMySignFinded.class, found).setup().get();
        assertEquals("Leo", ((TextView) result.findViewById(R.id.sign_finded_sign)).getText().toString());
    }
}
