/*
 * Stand-in for androidx.percentlayout's PercentRelativeLayout (not served): a plain RelativeLayout,
 * without the percent sizes, so the tablet rows of HomePageTab inflate.
 */
package androidx.percentlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
