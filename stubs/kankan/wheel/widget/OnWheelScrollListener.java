/*
 * Stand-in for the android-wheel scrolling listener (OnWheelScrollListener), under its public
 * names: onScrollingStarted when a scroll starts, onScrollingFinished when it ends.
 */
package kankan.wheel.widget;

public interface OnWheelScrollListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
