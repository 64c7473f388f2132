package fr.belvoto.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import fr.belvoto.horoscope.PreferencesManager;

/** Pixel conversions and the contact mail shared by the screens. */
public class DensityUtils {

    public static int dpToPx(Context context, int dp) {
        return fr.belvoto.toolbox.Utils.dpToPx(context, dp);
    }

    /** Corner radius that rounds a square image of this size into a circle. */
    public static int scaleSize(int size) {
        return size / 2;
    }

    /** Opens the mail composer to the support, with the user's request number for the reply. */
    public static void openContact(Activity activity, AppInfo appInfo, String app, String begin, String requestNumber) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getString(fr.belvoto.horoscope.R.string.help_contact)});
        intent.putExtra(Intent.EXTRA_SUBJECT, app + " (Android " + appInfo.versionName + ", " + appInfo.locale + ")");
        intent.putExtra(Intent.EXTRA_TEXT, begin + "\n\n" + requestNumber + PreferencesManager.getInstance().getRequestNumber(activity));
        activity.startActivity(Intent.createChooser(intent, app));
    }
}
