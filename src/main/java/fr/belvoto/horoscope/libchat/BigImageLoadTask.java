/*
 * Fetches the photo on a worker thread. onPostExecute, on the main thread, stores it in
 * SessionManager before calling openBigImage, so the screen finds it there.
 */
package fr.belvoto.horoscope.libchat;

import android.graphics.Bitmap;
import android.os.AsyncTask;

/** Downloads the advisor's photo, hands it to the big-photo screen and opens it. */
public class BigImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private final FicheVoyant fiche;
    private final String url;

    public BigImageLoadTask(FicheVoyant fiche, String url) {
        this.fiche = fiche;
        this.url = url;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        // With no URL nothing is downloaded, yet a null bitmap is still stored and the big view is
        // still opened.
        return url == null ? null : FicheVoyant.downloadBitmap(url);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        SessionManager.getInstance().setVoyantImage(bitmap);
        fiche.openBigImage();
    }
}
