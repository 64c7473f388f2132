/*
 * Reads the "message" and "fromConnectionView" extras from its intent, shows the message when
 * there is one, and when the button is pressed passes the flag on to OnBoardingActivity.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import fr.belvoto.usermanagement.R;

/**
 * The welcome screen after the account creation: shows the API's message and starts the onboarding.
 */
public class StartOnBoardingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_on_boarding);

        final boolean fromConnectionView = getIntent().getBooleanExtra("fromConnectionView", false);
        String message = getIntent().getStringExtra("message");
        // An empty or missing message leaves the layout's own text in place.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) findViewById(R.id.start_onboarding_message)).setText(message);
        }

        findViewById(R.id.start_onboarding_button).setOnClickListener(v -> {
            Intent intent = new Intent(this, OnBoardingActivity.class);
            intent.putExtra("fromConnectionView", fromConnectionView);
            startActivity(intent);
            // Finishing removes this screen, so going back from the onboarding does not return
            // here.
            finish();
        });
    }
}
