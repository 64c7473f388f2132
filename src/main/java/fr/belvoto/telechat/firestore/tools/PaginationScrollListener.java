/*
 * Turns scroll events into requests for more items when the user scrolls up while the first item
 * is visible; subclasses supply the loading flag and the fetch.
 */
package fr.belvoto.telechat.firestore.tools;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Asks for older items when the list is scrolled up to its first item. */
public abstract class PaginationScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;

    public PaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy < 0 means an upward scroll. onScrolled fires on every scroll step, so the isLoading
        // check is what prevents a second fetch from starting while one is still running.
        if (dy < 0 && !isLoading() && layoutManager.findFirstVisibleItemPosition() == 0) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();

    public abstract boolean isLoading();
}
