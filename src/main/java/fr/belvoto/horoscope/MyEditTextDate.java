/*
 * giveImageView stores the tick and error views and adds a watcher that revalidates on each edit.
 * It also checks once right away for text already present. validateAndUpdate parses the text
 * strictly, compares it with the current time minus 18 years, and sets both views.
 */
package fr.belvoto.horoscope;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Birth date field ("dd-MM-yyyy"): a tick beside it for a date of someone 18 or older, and the
 * error band for a younger one.
 */
public class MyEditTextDate extends android.widget.EditText {

    private ImageView validView;
    private RelativeLayout errorLayout;

    public MyEditTextDate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void giveImageView(Activity activity, ImageView imageView, RelativeLayout errorLayout) {
        this.validView = imageView;
        this.errorLayout = errorLayout;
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
        Date date = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            format.setLenient(false);
            String text = getText().toString().trim();
            // The pattern gates the parse, so partial text such as 12-3 is skipped without an
            // error. Non-lenient parsing rejects impossible days such as 31-02.
            if (text.matches("\\d{1,2}-\\d{1,2}-\\d{4}")) date = format.parse(text);
        } catch (ParseException e) {
            // empty or partial text: neither tick nor error
        }
        Calendar adult = Calendar.getInstance();
        adult.add(Calendar.YEAR, -18);
        // Only a date strictly before this moment 18 years ago passes, so someone whose 18th
        // birthday is tomorrow fails.
        boolean valid = date != null && date.before(adult.getTime());
        if (validView != null) validView.setVisibility(valid ? View.VISIBLE : View.INVISIBLE);
        // The error band shows only for a full, real date that is too recent; empty or partial
        // text hides it with GONE.
        if (errorLayout != null) errorLayout.setVisibility(date != null && !valid ? View.VISIBLE : View.GONE);
    }
}
