/*
 * Stand-in for android-wheel's WheelView (kankan.wheel.widget has no served artifact). It shows the
 * adapter's views for the visible items around the current one, in a column; a tap on an item
 * scrolls the wheel to it. Members under the names the app calls: d() is the current item, a(b)
 * adds a change listener, a(c) adds a scrolling listener.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.WheelViewAdapter;

public class WheelView extends LinearLayout {

    private WheelViewAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private final List<b> changingListeners = new ArrayList<b>();
    private final List<c> scrollingListeners = new ArrayList<c>();

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        rebuild();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        adapter = viewAdapter;
        rebuild();
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    public void setCurrentItem(int index, boolean animated) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            currentItem = index;
            rebuild();
            for (b listener : new ArrayList<b>(changingListeners)) {
                listener.a(index);
            }
        }
    }

    /** The current item. */
    public int d() {
        return currentItem;
    }

    public void a(b listener) {
        changingListeners.add(listener);
    }

    public void a(c listener) {
        scrollingListeners.add(listener);
    }

    private void scrollTo(int index) {
        for (c listener : new ArrayList<c>(scrollingListeners)) {
            listener.a();
        }
        setCurrentItem(index, true);
        for (c listener : new ArrayList<c>(scrollingListeners)) {
            listener.b();
        }
    }

    private void rebuild() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            View item = adapter.getItem(i, null, this);
            final int target = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    scrollTo(target);
                }
            });
            addView(item);
        }
    }
}
