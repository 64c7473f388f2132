/*
 * Looks up each package name in a fixed list through PackageManager. It returns true at the first
 * name that resolves, and false only when every lookup throws NameNotFoundException.
 */
package fr.belvoto.toolbox;

import android.content.Context;
import android.content.pm.PackageManager;

/** Tells whether an in-app purchase cracking tool is installed. */
public class CheckPaymentHack {

    /**
     * Checked in this order; the first installed package ends the search.
     */
    private static final String[] PACKAGES = {
            "com.chelpus.lackypatch",
            "com.dimonvideo.luckypatcher",
            "com.forpda.lp",
            "com.android.vending.billing.InAppBillingService.LUCK",
            "com.android.vending.billing.InAppBillingService.CLON",
            "com.android.vending.billing.InAppBillingService.LACK",
            "uret.jasi2169.patcher",
            "zone.jasi2169.uretpatcher",
            "cc.madkite.freedom",
            "cc.cz.madkite.freedom"
    };

    public static boolean isInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String name : PACKAGES) {
            try {
                // getPackageInfo throws for an absent package, so reaching the return means the
                // package is installed.
                pm.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
