/*
 * A TextView that loads the Source Sans Pro Light font from the app's assets in all three
 * constructors, covering creation in code, from XML, and from XML with a default style.
 */
package fr.belvoto.horoscope.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewSourceSansProLight extends TextView {

    public TextViewSourceSansProLight(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public TextViewSourceSansProLight(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TextViewSourceSansProLight(Context context) {
        super(context);
        applyFont();
    }

    /**
     * Applied after super has read the attributes, so it overrides any typeface given in XML.
     */
    private void applyFont() {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "source-sans-pro/SourceSansPro-Light.ttf"));
    }
}
