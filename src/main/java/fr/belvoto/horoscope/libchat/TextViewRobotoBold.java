/*
 * Defines a TextView that, in each of its three constructors, replaces its typeface with
 * Roboto-Bold.ttf loaded from the app's assets, so XML-inflated and code-built instances look the
 * same.
 */
package fr.belvoto.horoscope.libchat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoBold extends TextView {

    public TextViewRobotoBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyBoldFont();
    }

    public TextViewRobotoBold(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyBoldFont();
    }

    public TextViewRobotoBold(Context context) {
        super(context);

        applyBoldFont();
    }

    /**
     * Apply Bold Roboto Typeface
     */
    private void applyBoldFont() {
        // createFromAsset reads the file on every construction and throws if the asset is missing.
        Typeface boldTF = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Bold.ttf");
        setTypeface(boldTF);
    }

}
