package fr.belvoto.telechat.firestore.tarotHelper;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** The view of one card of the draw; a clickable card tells its index when tapped. */
public class TestImage {

    private final ImageView mImageView;

    public TestImage(Context context, double coeffX, double coeffY, int index, Drawable drawable, boolean clickable,
                     TarotActivity.ListenerCard listener) {
        mImageView = new ImageView(context);
        mImageView.setImageDrawable(drawable);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (clickable && listener != null) {
            mImageView.setOnClickListener(v -> listener.getPosition(index));
        }
    }

    public ImageView getmImageView() {
        return mImageView;
    }
}
