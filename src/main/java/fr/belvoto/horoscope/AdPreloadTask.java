package fr.belvoto.horoscope;

import android.os.AsyncTask;

import com.nostra13.universalimageloader.core.ImageLoader;

/** Loads the advert image into the image cache ahead of time, so that the advert overlay shows at once. */
class AdPreloadTask extends AsyncTask<Void, Void, Void> {
    private final MySherlockActivity activity;

    AdPreloadTask(MySherlockActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        PreferencesManager pm = PreferencesManager.getInstance();
        if (pm.isAdFree(activity) || !ImageLoader.getInstance().isInited()) return null;
        String url = "fr".equalsIgnoreCase(activity.currentLanguage) ? pm.getAdImageFr() : pm.getAdImageOther();
        if (url.length() > 0) {
            ImageLoader.getInstance().loadImageSync(url);
        }
        return null;
    }
}
