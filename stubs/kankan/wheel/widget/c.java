/*
 * Stand-in for the android-wheel scrolling listener (OnWheelScrollListener), under the names the
 * app calls: a() when a scroll starts, b() when it ends.
 */
package kankan.wheel.widget;

public interface c {
    void a();

    void b();
}
