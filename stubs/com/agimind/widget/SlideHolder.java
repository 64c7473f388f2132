// Stand-in for com.agimind.widget.SlideHolder (AndroidSideMenu; no artifact is served): a side menu holder whose
// first child is the menu and second the content. Members carry the library's public names (isOpened, toggle,
// close, closeImmediately).
package com.agimind.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlideHolder extends FrameLayout {

    public interface OnSlideListener {
        void onSlideCompleted(boolean opened);
    }

    private boolean opened;
    private OnSlideListener listener;

    public SlideHolder(Context context) {
        super(context);
    }

    public SlideHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        show(false);
    }

    public void setOnSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void toggle() {
        if (opened) close(); else open();
    }

    public boolean open() {
        if (opened || !isEnabled()) return false;
        show(true);
        return true;
    }

    public boolean close() {
        if (!opened) return false;
        show(false);
        return true;
    }

    /**
     * Same as close here, since this stub never animates the slide.
     */
    public void closeImmediately() {
        close();
    }

    private void show(boolean open) {
        boolean changed = opened != open;
        opened = open;
        if (getChildCount() > 1) {
            View menu = getChildAt(0);
            menu.setVisibility(open ? VISIBLE : GONE);
            getChildAt(1).setTranslationX(open ? menu.getWidth() : 0);
        }
        if (changed && listener != null) listener.onSlideCompleted(open);
    }
}
