/*
 * giveImageView ties the field to its tick view and adds a watcher that rechecks after each edit.
 * It also checks once right away, so text already present shows the tick.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Form field that shows a tick in the ImageView beside it while it holds text.
 */
public class MyEditText extends android.widget.EditText {

    private ImageView validView;

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void giveImageView(Activity activity, ImageView imageView) {
        validView = imageView;
        addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) {
                validateAndUpdate();
            }
        });
        validateAndUpdate();
    }

    public void validateAndUpdate() {
        // Until giveImageView has run there is no tick view, so the check does nothing.
        if (validView != null) {
            // Whitespace-only text counts as empty, so three spaces hide the tick.
            validView.setVisibility(getText().toString().trim().length() > 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
