package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the Permissions library (com.nabinbhandari.android:permissions), which no
 * reachable repository serves. When every permission is held the handler hears it at once;
 * otherwise PermissionsActivity asks the system for them and reports the answer. It shows no
 * rationale or settings dialog of its own.
 */
public class Permissions {

    static final String EXTRA_PERMISSIONS = "permissions";

    /** The handler of the request in progress, handed over to PermissionsActivity. */
    static PermissionHandler permissionHandler;

    /**
     * Rationale and options are ignored here, while the library shows them in its own dialogs.
     */
    public static void check(Context context, String[] permissions, String rationale, Options options,
                             PermissionHandler handler) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionHandler = handler;
                context.startActivity(new Intent(context, PermissionsActivity.class)
                        .putExtra(EXTRA_PERMISSIONS, permissions));
                return;
            }
        }
        handler.onGranted();
    }

    /** Dialog titles; this stand-in shows no dialogs, so it only keeps them. */
    public static class Options {
        String rationaleDialogTitle;
        String settingsDialogTitle;

        public Options setRationaleDialogTitle(String rationaleDialogTitle) {
            this.rationaleDialogTitle = rationaleDialogTitle;
            return this;
        }

        public Options setSettingsDialogTitle(String settingsDialogTitle) {
            this.settingsDialogTitle = settingsDialogTitle;
            return this;
        }
    }
}
