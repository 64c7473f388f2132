/*
 * A TextView that switches to the BenchNine Light font from the app's assets in every constructor,
 * whether it is built in code or inflated from XML, with or without a default style.
 */
package fr.belvoto.horoscope.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewBenchNineLight extends TextView {

    public TextViewBenchNineLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public TextViewBenchNineLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TextViewBenchNineLight(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Runs after super, so it replaces any typeface the XML attributes set.
     */
    private void applyFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "bench-nine/BenchNine-Light.ttf"));
    }
}
