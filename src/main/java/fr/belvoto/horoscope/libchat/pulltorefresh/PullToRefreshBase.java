/*
 * Stacks a hidden header above a view created by the subclass and watches touches. A down event
 * while that view is at its top records its y. A later move more than 80 dp below that point
 * starts a refresh, shows the header and tells the listener. The refresh lasts until
 * onRefreshComplete hides the header. While refreshing, touches still reach the child unless
 * scrolling while refreshing has been disabled.
 */
package fr.belvoto.horoscope.libchat.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** A view that refreshes when it is pulled down from its top: a header above the wrapped view. */
public abstract class PullToRefreshBase<V extends View> extends LinearLayout {
    /**
     * Multiplied by the screen density, so on a density-2 screen a pull must exceed 80 × 2.0 = 160
     * px.
     */
    private static final float PULL_DISTANCE_DP = 80;
    protected final V refreshableView;
    private final LoadingLayout header;
    private OnRefreshListener<V> listener;
    private PullMode mode = PullMode.PULL_FROM_START;
    private boolean refreshing, scrollingWhileRefreshing = true;
    /**
     * -1 means that no pull is being tracked.
     */
    private float downY = -1;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LoadingLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Called from the constructor, so the subclass's createRefreshableView runs before the
        // subclass's own fields are initialised.
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract V createRefreshableView(Context context, AttributeSet attrs);

    /** True when the wrapped view shows its first row at the top. */
    protected abstract boolean isReadyForPull();

    public final V getRefreshableView() {
        return refreshableView;
    }

    /** The header's label (the library's getLoadingLayoutProxy). */
    public final LoadingLayout getLoadingLayoutProxy() {
        return header;
    }

    public final void setOnRefreshListener(OnRefreshListener<V> listener) {
        this.listener = listener;
    }

    public final void setMode(PullMode mode) {
        this.mode = mode;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshing = enabled;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    public final void onRefreshComplete() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false lets the child keep scrolling; returning true sends the gesture to
        // onTouchEvent, which consumes it while refreshing.
        if (refreshing) return !scrollingWhileRefreshing;
        if (mode != PullMode.PULL_FROM_START) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A down event away from the top clears the start point, so a later move cannot start
            // a refresh from the middle of the list.
            downY = isReadyForPull() ? event.getY() : -1;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && downY >= 0) {
            // Only downward distance counts: with a down at y=100 on a density-2 screen, the
            // refresh starts once y passes 260.
            if (event.getY() - downY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density) {
                // Reset so that one gesture starts only one refresh.
                downY = -1;
                refreshing = true;
                header.setVisibility(VISIBLE);
                if (listener != null) listener.onRefresh(this);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes touches only during a refresh.
        return refreshing;
    }
}
