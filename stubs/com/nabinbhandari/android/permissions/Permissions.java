/*
 * Stand-in for nabinbhandari's Android Permissions library (not served): when every permission is
 * granted, onGranted() at once; else the missing ones are asked of the system (when the context is
 * an Activity) and onDenied gets them.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;

public class Permissions {

    static final int REQUEST_CODE = 6739;

    public static void check(Context context, String[] permissions, String rationale,
                             Options options, PermissionHandler handler) {
        ArrayList<String> denied = new ArrayList<>();
        for (String permission : permissions)
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        if (denied.isEmpty()) {
            handler.onGranted();
            return;
        }
        if (context instanceof Activity)
            ((Activity) context).requestPermissions(denied.toArray(new String[0]), REQUEST_CODE);
        handler.onDenied(context, denied);
    }

    /** The dialog titles; this stand-in shows no dialog of its own. */
    public static class Options {

        public Options setRationaleDialogTitle(String title) {
            return this;
        }

        public Options setSettingsDialogTitle(String title) {
            return this;
        }
    }
}
