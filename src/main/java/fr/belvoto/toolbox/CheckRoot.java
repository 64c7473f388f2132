/*
 * Reports a device as rooted when any of three checks passes, tried in order and stopping at the
 * first true. The checks are build tags containing "test-keys", one of several su paths existing,
 * and the ExecShell check_su_binary command returning at least one line.
 */
package fr.belvoto.toolbox;

import android.os.Build;

import java.io.File;
import java.util.ArrayList;

public class CheckRoot {

    public static boolean isDeviceRooted() {
        return checkBuildTags() || checkSuFiles() || checkSuBinary();
    }

    private static boolean checkBuildTags() {
        String buildTags = Build.TAGS;
        return buildTags != null && buildTags.contains("test-keys");
    }

    private static boolean checkSuFiles() {
        String[] paths = {"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/data/local/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    private static boolean checkSuBinary() {
        // A null result and an empty output both count as no su binary.
        ArrayList<String> lines = new ExecShell().executeCommand(ExecShell.SHELL_CMD.check_su_binary);
        return lines != null && !lines.isEmpty();
    }
}
