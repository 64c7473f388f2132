/*
 * Attaches an ItemTouchHelper to the given list that allows only left swipes and no drags. While a
 * row slides, onChildDraw asks the subclass for that row's buttons, paints them in the space
 * uncovered on the right and caps the slide at their total width. When a swipe completes, onSwiped
 * records the row in swipedPos and keeps its buttons. A touch listener on the list then matches
 * the next ACTION_UP against each button's clickRegion, closes the row and runs the button's
 * action with the row position.
 */
package fr.belvoto.telechat.firestore.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** Swiping a row to the left uncovers buttons under it; a tap on a button runs its action for that row. */
public abstract class SwipeHelper extends ItemTouchHelper.SimpleCallback {

    /**
     * Width in pixels of one button. It caps how far a row slides and sets the swipe threshold.
     */
    private static final int BUTTON_WIDTH = 200;

    private final Context context;
    private final RecyclerView recyclerView;
    private final List<UnderlayButton> buttons = new ArrayList<>();
    /**
     * Adapter position of the row left open, or -1 when no row is open; buttons holds only that
     * row's buttons.
     */
    private int swipedPos = -1;

    public SwipeHelper(Context context, RecyclerView recyclerView) {
        super(0, ItemTouchHelper.LEFT);
        this.context = context;
        this.recyclerView = recyclerView;
        // Any ACTION_UP while a row is open closes it. If the touch lands inside a button's drawn
        // area, the action runs after the close, so the position is saved first because close()
        // resets swipedPos to -1.
        recyclerView.setOnTouchListener((v, event) -> {
            if (swipedPos < 0 || event.getAction() != MotionEvent.ACTION_UP) return false;
            for (UnderlayButton button : buttons) {
                if (button.clickRegion != null && button.clickRegion.contains(event.getX(), event.getY())) {
                    int pos = swipedPos;
                    close();
                    button.listener.onClick(pos);
                    return true;
                }
            }
            // A tap outside every button still closes the row but returns false, so the list
            // handles the touch as usual.
            close();
            return false;
        });
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtons);

    /** Whether a row is swiped open. */
    public boolean getHasSwipe() {
        return swipedPos >= 0;
    }

    private void close() {
        int pos = swipedPos;
        swipedPos = -1;
        buttons.clear();
        // notifyItemChanged rebinds the row, which redraws it in its resting place instead of
        // leaving it slid open.
        if (pos >= 0 && recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyItemChanged(pos);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getAdapterPosition();
        // When a second row is swiped open, the previously open row is rebound first, so only one
        // row shows buttons at a time.
        if (swipedPos != pos && swipedPos >= 0 && recyclerView.getAdapter() != null) recyclerView.getAdapter().notifyItemChanged(swipedPos);
        swipedPos = pos;
        buttons.clear();
        instantiateUnderlayButton(viewHolder, buttons);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows other than the open one get a fresh list filled by the subclass, which leaves the
        // shared buttons list untouched. The threshold is half the buttons' total width as a
        // fraction of the row width: two buttons on a 1000 px row give 0.5*2*200/1000 = 0.2.
        List<UnderlayButton> rowButtons = viewHolder.getAdapterPosition() == swipedPos ? buttons : new ArrayList<>();
        if (rowButtons.isEmpty()) instantiateUnderlayButton(viewHolder, rowButtons);
        return 0.5f * rowButtons.size() * BUTTON_WIDTH / viewHolder.itemView.getWidth();
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        float translationX = dX;
        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> drawn = viewHolder.getAdapterPosition() == swipedPos ? buttons : new ArrayList<>();
            if (drawn.isEmpty()) instantiateUnderlayButton(viewHolder, drawn);
            // dX is negative when sliding left, so max stops the row at the buttons' total width.
            // With two buttons and dX of -600, the row stops at -400.
            translationX = Math.max(dX, -drawn.size() * BUTTON_WIDTH);
            float right = itemView.getRight();
            // Each button gets an equal share of the uncovered width, and buttons are laid out
            // from the row's right edge leftward. Math.max(1, ...) avoids a division by zero when
            // there are no buttons.
            float width = -translationX / Math.max(1, drawn.size());
            for (UnderlayButton button : drawn) {
                float left = right - width;
                button.draw(context, c, new RectF(left, itemView.getTop(), right, itemView.getBottom()));
                right = left;
            }
        }
        // The clamped translation goes to super, so the row itself moves only as far as the
        // buttons reach.
        super.onChildDraw(c, recyclerView, viewHolder, translationX, dY, actionState, isCurrentlyActive);
    }

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public static class UnderlayButton {
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener listener;
        private RectF clickRegion;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener listener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.listener = listener;
        }

        void draw(Context context, Canvas c, RectF rect) {
            Paint p = new Paint();
            p.setColor(color);
            c.drawRect(rect, p);
            Drawable icon = ContextCompat.getDrawable(context, imageResId);
            // The icon side is a third of the button rectangle's shorter side. The icon is centred
            // horizontally with its bottom at the vertical centre, and the text is drawn 40 px
            // below the centre.
            int size = (int) Math.min(rect.width(), rect.height()) / 3;
            if (icon != null) {
                int left = (int) (rect.centerX() - size / 2f);
                int top = (int) (rect.centerY() - size);
                icon.setBounds(left, top, left + size, top + size);
                icon.draw(c);
            }
            p.setColor(0xFFFFFFFF);
            p.setTextSize(30);
            p.setTextAlign(Paint.Align.CENTER);
            c.drawText(text, rect.centerX(), rect.centerY() + 40, p);
            // The last rectangle drawn becomes the hit area the list's touch listener tests. It is
            // built from itemView's bounds, so it is in the list's coordinates, the same as the
            // touch event.
            clickRegion = rect;
        }
    }
}
