/*
 * Supplies a plain ListView to the pull-to-refresh base and decides when a pull may start. A pull
 * counts only when the first item is the first visible one and its top edge is not scrolled above
 * the list's top, or when the list has no children yet. Scroll listeners are passed on to the
 * inner list.
 */
package fr.belvoto.horoscope.libchat.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** A pull-to-refresh ListView; its list has the id android:id/list so a ListActivity finds it. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        // This id lets a ListActivity's setListAdapter find the inner list.
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected boolean isReadyForPull() {
        return refreshableView.getFirstVisiblePosition() == 0
                && (refreshableView.getChildCount() == 0 || refreshableView.getChildAt(0).getTop() >= 0);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }
}
