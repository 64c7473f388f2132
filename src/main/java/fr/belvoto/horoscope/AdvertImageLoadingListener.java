/*
 * Reacts only when the advert image has loaded. Then it shows the overlay, saves the show time and
 * marks the advert as shown. Start, failure and cancel do nothing, so an image that fails to load
 * leaves the overlay and the saved time as they were.
 */
package fr.belvoto.horoscope;

import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

final class AdvertImageLoadingListener implements ImageLoadingListener {
    final MySherlockActivity activity;
    final private View overlay;

    AdvertImageLoadingListener(MySherlockActivity activity, View overlay) {
        this.activity = activity;
        this.overlay = overlay;
    }

	@Override
	public final void onLoadingStarted(final String imageUri, final View view)
	{
	}

	@Override
	public final void onLoadingFailed(final String imageUri, final View view, final FailReason failReason)
	{
	}

	@Override
	public final void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage)
	{
		overlay.setVisibility(View.VISIBLE);
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("horoscope_advert_timestamp_lastshow", String.valueOf(System.currentTimeMillis() / 1000)).commit();
		MySherlockActivity.markWasShown(activity, true);
	}

	@Override
	public final void onLoadingCancelled(final String imageUri, final View view)
	{
	}
}
