package com.nabinbhandari.android.permissions;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the Permissions library's (com.nabinbhandari.android:permissions) callback, which
 * no reachable repository serves: told whether the permissions asked for were granted.
 */
public abstract class PermissionHandler {

    public abstract void onGranted();

    /**
     * Abstract in this stub, unlike the library, which gives it a default body.
     */
    public abstract void onDenied(Context context, ArrayList<String> deniedPermissions);
}
