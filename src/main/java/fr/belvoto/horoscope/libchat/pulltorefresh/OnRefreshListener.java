package fr.belvoto.horoscope.libchat.pulltorefresh;

import android.view.View;

/** Told when the user pulled the list down far enough. */
public interface OnRefreshListener<V extends View> {
    void onRefresh(PullToRefreshBase<V> refreshView);
}
