/*
 * Turns raw gesture callbacks into abstract touch and horizontal-swipe events for a subclass,
 * holding the single view given at construction. A confirmed single tap is passed back to that
 * view as a touch event, a tap-up calls onTouch, and a fling is first sorted by direction and
 * distance before onTouch decides what the detector receives.
 */
package fr.belvoto.usermanagement.onBoarding;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class CustomGestureListener extends GestureDetector.SimpleOnGestureListener {


    private final View mView;

    public CustomGestureListener(final View pView) {
        mView = pView;
    }

    public abstract boolean onTouch(final View v);

    public abstract boolean onSwipeRight();

    public abstract boolean onSwipeLeft();

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mView != null)
            mView.onTouchEvent(e);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(final MotionEvent e) {
        onTouch(mView);
        // Returning false tells the detector the tap-up was not consumed, whatever onTouch did.
        return false;
    }

    // Determines the fling velocity and then fires the appropriate swipe event accordingly
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            final float diffY = e2.getY() - e1.getY();
            final float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                // Both distance and horizontal velocity must exceed 100: a fling moving 150 px
                // right at 300 px/s fires onSwipeRight, while an 80 px move fires nothing.
                if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 100) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Runs for every fling, swipe or not, and its result becomes the fling's return value.
        return onTouch(mView);
    }


    public View getView() {
        return mView;
    }
}
