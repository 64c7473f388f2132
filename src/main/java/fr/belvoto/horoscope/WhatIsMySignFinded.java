/*
 * Displays one found sign taken from the launching Intent and offers to close or to go back to the
 * form. The sign number picks both a drawable named by pattern and a text from signsText.
 */
package fr.belvoto.horoscope;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Result of WhatIsMySign: shows the sign found (extra wims_sign, 1..12). "Change" reopens the
 * form with the wims_saved_* extras it was sent, so the form comes back filled.
 */
public class WhatIsMySignFinded extends SuperActivity {

    private Integer[] signsText = {
            R.string.aries, R.string.taurus, R.string.gemini, R.string.cancer,
            R.string.leo, R.string.virgo, R.string.libra, R.string.scorpio, R.string.sagittarius,
            R.string.capricorn, R.string.aquarius, R.string.pisces};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_finded);

        // Sign 3, for example, loads the drawable s3_wh and the text signsText[2], gemini; the
        // array is zero-based, hence sign - 1.
        int sign = getIntent().getIntExtra("wims_sign", 0);
        ((TextView) findViewById(R.id.sign_finded_title)).setText(R.string.wims_finded_title);
        ((ImageView) findViewById(R.id.sign_finded_img)).setImageResource(getResources().getIdentifier("s" + sign + "_wh", "drawable", getPackageName()));
        ((TextView) findViewById(R.id.sign_finded_sign)).setText(signsText[sign - 1]);

        Button next = findViewById(R.id.sign_finded_next);
        next.setText(R.string.ok);
        next.setOnClickListener(v -> finish());
        findViewById(R.id.sign_finded_modify).setOnClickListener(v -> {
            // Every extra of this Intent is copied, the saved form values included, and this
            // screen finishes so that back does not return to it.
            startActivity(new Intent(this, WhatIsMySign.class).putExtras(getIntent()));
            finish();
        });
    }
}
