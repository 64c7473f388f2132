package fr.belvoto.horoscope;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import fr.belvoto.common.AppInfo;

/** Run when the app comes back to the foreground: offers the update when a newer version is published. */
class ForegroundCheckTask extends AsyncTask<Void, Void, Boolean> {
    private final MySherlockActivity activity;

    ForegroundCheckTask(MySherlockActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        int latest = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).getInt("latest_version_code", 0);
        return latest > AppInfo.getInstance(activity, activity).version;
    }

    @Override
    protected void onPostExecute(Boolean updateAvailable) {
        if (updateAvailable && !activity.isFinishing()) {
            activity.showUpdateOverlay();
        }
    }
}
