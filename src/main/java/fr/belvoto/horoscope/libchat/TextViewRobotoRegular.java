/*
 * Defines a TextView that sets Roboto-Regular.ttf from the app's assets in each of its three
 * constructors, after the superclass has applied any XML attributes.
 */
package fr.belvoto.horoscope.libchat;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRobotoRegular extends TextView {
	
	 public TextViewRobotoRegular(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);

	        applyRegularFont();
	    }

	    public TextViewRobotoRegular(Context context, AttributeSet attrs) {
	        super(context, attrs);

	        applyRegularFont();
	    }

	    public TextViewRobotoRegular(Context context) {
	        super(context);

	        applyRegularFont();
	    }

	    /**
	     * Apply Regular Roboto Typeface
	     */
	    private void applyRegularFont() {
	        // A new Typeface is created for each view, with no caching here, and a missing asset
	        // file makes the constructor throw.
	        Typeface regularTF = Typeface.createFromAsset(getContext().getAssets(), "Roboto-Regular.ttf");
	        setTypeface(regularTF);
	    }
	
}
