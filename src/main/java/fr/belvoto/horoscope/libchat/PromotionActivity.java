/*
 * Builds a vertical screen in code from the session's promotion title and text, with one button
 * below them. Tapping the button opens the Store activity and finishes this one, so going back
 * from the store skips the promotion. Both texts come from the init answer through SessionManager
 * and are empty strings when their keys are missing.
 */
package fr.belvoto.horoscope.libchat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.belvoto.horoscope.R;

/** Shows the chat's current promotion; its button opens the credit store. */
public class PromotionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(SessionManager.getInstance().getPromoTitle());
        TextView text = new TextView(this);
        text.setText(SessionManager.getInstance().getPromoText());
        Button store = new Button(this);
        store.setText(R.string.store);
        layout.addView(title);
        layout.addView(text);
        layout.addView(store);
        setContentView(layout);
        store.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PromotionActivity.this, Store.class));
                finish();
            }
        });
    }
}
