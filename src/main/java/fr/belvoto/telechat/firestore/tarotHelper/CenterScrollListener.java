package fr.belvoto.telechat.firestore.tarotHelper;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** When the list stops, brings the nearest card to the centre of the arc. */
public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && recyclerView.getLayoutManager() instanceof CircleLayoutManager) {
            int offset = ((CircleLayoutManager) recyclerView.getLayoutManager()).getOffsetToCenter();
            if (offset != 0) recyclerView.smoothScrollBy(offset, 0);
        }
    }
}
