/*
 * Stand-in for the android-wheel change listener (OnWheelChangedListener), under its public name:
 * onChanged(wheel, oldValue, newValue) runs each time the wheel's current item changes.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
