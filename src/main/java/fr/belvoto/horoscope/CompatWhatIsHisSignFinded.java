/*
 * Shows the found sign's title, picture and name, then wires two buttons. One moves on to the
 * compatibility results with both signs; the other goes back to the form carrying every extra this
 * screen received. Both buttons finish this screen, so it does not stay behind on the back stack.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Result of CompatWhatIsHisSign: shows the partner's sign found (extra compat_wihs_sign, 1..12)
 * and opens CompatResults for the two signs. "Change" reopens the form with the
 * compat_wihs_saved_* extras it was sent.
 */
public class CompatWhatIsHisSignFinded extends SuperActivity {

    private Integer[] signsText = {
            R.string.aries, R.string.taurus, R.string.gemini, R.string.cancer,
            R.string.leo, R.string.virgo, R.string.libra, R.string.scorpio, R.string.sagittarius,
            R.string.capricorn, R.string.aquarius, R.string.pisces};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_finded);

        // The sign is 1-based and must be 1..12: it gives drawable "s"+sign+"_wh" and name
        // signsText[sign - 1], so sign 3 gives s3_wh and R.string.gemini.
        final int sign = getIntent().getIntExtra("compat_wihs_sign", 0);
        ((TextView) findViewById(R.id.sign_finded_title)).setText(R.string.compat_wihs_finded_title);
        ((ImageView) findViewById(R.id.sign_finded_img)).setImageResource(getResources().getIdentifier("s" + sign + "_wh", "drawable", getPackageName()));
        ((TextView) findViewById(R.id.sign_finded_sign)).setText(signsText[sign - 1]);

        Button next = findViewById(R.id.sign_finded_next);
        next.setText(R.string.superact_see_compat);
        next.setOnClickListener(v -> {
            Intent i = new Intent(this, CompatResults.class);
            // The user's own sign is passed on as received, or -1 when the extra is absent.
            i.putExtra("compat_sign_me", getIntent().getIntExtra("compat_sign_me", -1));
            i.putExtra("compat_sign_you", sign);
            startActivity(i);
            finish();
        });
        findViewById(R.id.sign_finded_modify).setOnClickListener(v -> {
            // putExtras(getIntent()) copies every extra, including the saved form values, so the
            // form can refill itself.
            startActivity(new Intent(this, CompatWhatIsHisSign.class).putExtras(getIntent()));
            finish();
        });
    }
}
