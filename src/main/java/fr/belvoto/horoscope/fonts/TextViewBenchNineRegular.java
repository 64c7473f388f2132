/*
 * A TextView that takes the BenchNine Regular font from the app's assets in each of its three
 * constructors, so views made in code and views inflated from layouts look alike.
 */
package fr.belvoto.horoscope.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewBenchNineRegular extends TextView {

    public TextViewBenchNineRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public TextViewBenchNineRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TextViewBenchNineRegular(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Called after super, so this font overrides any typeface the XML attributes applied.
     */
    private void applyFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "bench-nine/BenchNine-Regular.ttf"));
    }
}
