/*
 * Places each card on a circle whose radius is the view width and whose centre lies below the
 * bottom edge, at i * INTERVAL - offset degrees from the top. offset is the turn in degrees;
 * horizontal scrolling changes it at PIXELS_PER_DEGREE pixels per degree, clamped so the first and
 * last cards can each reach the top. Each layout and scroll detaches all cards and lays the
 * visible ones again from scratch.
 */
package fr.belvoto.telechat.firestore.tarotHelper;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays the cards on an arc at the bottom of the list, one every INTERVAL degrees; a horizontal
 * scroll turns the arc. Only the cards within the shown degree range are laid out.
 */
public class CircleLayoutManager extends RecyclerView.LayoutManager {

    private static final float INTERVAL = 10f;
    /** Pixels of scroll for one degree of turn. */
    private static final float PIXELS_PER_DEGREE = 8f;

    private final Context context;
    /**
     * Current turn in degrees, from 0 to (count - 1) * INTERVAL; offset 20 puts card 2 at the top.
     */
    private float offset;
    private int minDegree = -90;
    private int maxDegree = 90;
    /**
     * Position to restore on the next layout; 0 means none, so position 0 can't be restored this
     * way.
     */
    private int oldPosition;

    public CircleLayoutManager(Context context) {
        this.context = context;
    }

    public void setDegreeRangeWillShow(int min, int max) {
        minDegree = min;
        maxDegree = max;
    }

    /** The card at the centre of the arc. */
    public int getCurrentPosition() {
        if (getItemCount() == 0) return 0;
        // Rounds the turn to the nearest card and clamps it to the list: offset 24 gives 2.4, so
        // card 2.
        return Math.max(0, Math.min(getItemCount() - 1, Math.round(offset / INTERVAL)));
    }

    /** Keeps the card that was at the centre when the list changes. */
    public void setOldPosition(int position) {
        oldPosition = position;
    }

    int getOffsetToCenter() {
        // Pixels to scroll so the nearest card sits at 0 degrees: offset 24 gives (2 * 10 - 24) *
        // 8 = -32.
        return (int) ((getCurrentPosition() * INTERVAL - offset) * PIXELS_PER_DEGREE);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        // Applied once, then cleared, so later layouts keep the scrolled offset.
        if (oldPosition > 0) {
            offset = Math.min(oldPosition, getItemCount() - 1) * INTERVAL;
            oldPosition = 0;
        }
        layout(recycler);
    }

    private void layout(RecyclerView.Recycler recycler) {
        detachAndScrapAttachedViews(recycler);
        // With width 800 and height 600, centerY is 1000, so a card at 0 degrees is centred at x
        // 400, y 1000 - 800 = 200.
        int radius = getWidth();
        int centerX = getWidth() / 2;
        int centerY = getHeight() + radius / 2;
        for (int i = 0; i < getItemCount(); i++) {
            float degree = i * INTERVAL - offset;
            // Skips cards outside [minDegree, maxDegree]; the defaults keep the upper half circle.
            if (degree < minDegree || degree > maxDegree) continue;
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int w = getDecoratedMeasuredWidth(view);
            int h = getDecoratedMeasuredHeight(view);
            int x = (int) (centerX + radius * Math.sin(Math.toRadians(degree))) - w / 2;
            int y = (int) (centerY - radius * Math.cos(Math.toRadians(degree))) - h / 2;
            layoutDecorated(view, x, y, x + w, y + h);
            // Tilts each card by its angle so it points away from the circle's centre.
            view.setRotation(degree);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        float max = (getItemCount() - 1) * INTERVAL;
        // Converts dx to degrees and clamps the result. At either end, consumed is less than dx,
        // which tells RecyclerView that the edge is reached: with offset 0 and dx -40, target
        // stays 0 and consumed is 0.
        float target = Math.max(0, Math.min(max, offset + dx / PIXELS_PER_DEGREE));
        int consumed = (int) ((target - offset) * PIXELS_PER_DEGREE);
        offset = target;
        layout(recycler);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        // Clamps to the list; an empty list gives max(0, -1) = 0.
        offset = Math.max(0, Math.min(getItemCount() - 1, position)) * INTERVAL;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(context) {
            @Override
            public int calculateDxToMakeVisible(View view, int snapPreference) {
                // The scroller moves by the negative of this value: a card at 30 degrees with
                // offset 10 gives -160 here, which becomes a scroll of +160 pixels.
                return (int) ((offset - getPosition(view) * INTERVAL) * PIXELS_PER_DEGREE);
            }

            @Override
            public android.graphics.PointF computeScrollVectorForPosition(int targetPosition) {
                // Gives only the direction: +1 while the target card lies beyond the current turn,
                // otherwise -1.
                return new android.graphics.PointF(targetPosition * INTERVAL > offset ? 1 : -1, 0);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
