package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;

/**
 * Stand-in for the Permissions library's (com.nabinbhandari.android:permissions) request screen,
 * which no reachable repository serves: a translucent activity that asks the system for the
 * permissions, hands the answer to the waiting PermissionHandler and finishes.
 */
public class PermissionsActivity extends Activity {

    private static final int REQUEST_CODE = 6739;

    private String[] permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        permissions = getIntent().getStringArrayExtra(Permissions.EXTRA_PERMISSIONS);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        // An empty answer means the request was interrupted: every permission counts as refused
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        PermissionHandler handler = Permissions.permissionHandler;
        Permissions.permissionHandler = null;
        if (handler != null) {
            if (denied.isEmpty()) {
                handler.onGranted();
            } else {
                handler.onDenied(this, denied);
            }
        }
        finish();
    }
}
