/*
 * Defines a TextView whose three constructors all end by setting the Roboto-Light.ttf typeface
 * from assets; Store casts its promo title and text views to this type.
 */
package fr.belvoto.horoscope.libchat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoLight extends TextView {
	
	 public TextViewRobotoLight(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);

	        applyLightFont();
	    }

	    public TextViewRobotoLight(Context context, AttributeSet attrs) {
	        super(context, attrs);

	        applyLightFont();
	    }

	    public TextViewRobotoLight(Context context) {
	        super(context);

	        applyLightFont();
	    }

	    /**
	     * Apply Light Roboto Typeface
	     */
	    private void applyLightFont() {
	        // Runs after super, so this typeface overrides any set from XML attributes; a missing
	        // asset makes construction throw.
	        Typeface lightTF = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Light.ttf");
	        setTypeface(lightTF);
	    }
	
}
