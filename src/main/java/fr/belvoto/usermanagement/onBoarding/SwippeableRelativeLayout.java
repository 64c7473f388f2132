/*
 * Gives a GestureDetector a look at the touch events the layout intercepts, while their delivery
 * still follows the normal RelativeLayout rules.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that shows every touch, its children's too, to a gesture detector (the onboarding swipes).
 */
public class SwippeableRelativeLayout extends RelativeLayout {

    private GestureDetector gestureDetector;

    /**
     * Only the XML-inflation constructor is declared, so the view is created from a layout.
     */
    public SwippeableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        // The detector's answer is ignored and the parent's result returned, so children keep
        // getting their touches; with no detector set nothing changes.
        return super.onInterceptTouchEvent(event);
    }
}
