/*
 * setWindowFlag sets or clears the given WindowManager flag bits on an Activity's window and
 * leaves the other bits unchanged. It then writes the attributes back so the change takes effect.
 */
package fr.belvoto.usermanagement;

import android.app.Activity;
import android.view.WindowManager;

public class Tools {

    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        if (on) {
            params.flags |= bits;
        } else {
            params.flags &= ~bits;
        }
        activity.getWindow().setAttributes(params);
    }
}
