/*
 * Stand-in for the android-wheel change listener (OnWheelChangedListener), under the name the app
 * calls: a(newValue) runs each time the wheel's current item changes.
 */
package kankan.wheel.widget;

public interface b {
    void a(int newValue);
}
