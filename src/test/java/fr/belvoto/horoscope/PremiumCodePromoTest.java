/*
 * Checks the two stages of PremiumCodePromo's code check. A code refused locally sets the French
 * invalid-code subtitle at once. A code that passes goes to the server, which refuses it: the
 * subtitle names the code, upper-cased and without its spaces, and premium stays off.
 */
package fr.belvoto.horoscope;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class PremiumCodePromoTest {

    @Test
    public void codeIsCheckedHereThenByTheServer() throws Exception {
        SignTestSupport.api();
        PremiumCodePromo promo = Robolectric.buildActivity(PremiumCodePromo.class).setup().get();
        EditText code = (EditText) promo.findViewById(R.id.editText_promocode);
        TextView subtitle = (TextView) promo.findViewById(R.id.subtitle_promocode);

        code.setText("été2024");
        promo.findViewById(R.id.button_valid_promocode).performClick();
        // This refusal is asserted without any wait, so it comes from the screen's own check
        // before the server is involved.
        assertEquals("Code invalide, merci de réessayer.", subtitle.getText().toString());

        code.setText(" noel24 ");
        promo.findViewById(R.id.button_valid_promocode).performClick();
        SignTestSupport.waitFor(() -> subtitle.getText().toString().startsWith("Le code"));
        // " noel24 " is shown as NOEL24, so the surrounding spaces were dropped and the letters
        // upper-cased before the server's answer was displayed.
        assertEquals("Le code NOEL24 n'est pas valable.", subtitle.getText().toString());
        assertFalse(AppManager.getInstance().isPremiumActive());
    }
}
