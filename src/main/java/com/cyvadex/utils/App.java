/*
 * Runs once at process start. It publishes the application context and a writable database as
 * static fields, sets the default font, turns on the PIN lock screen and restores the launcher
 * badge. The context must be stored before the database helper is built, because that helper's
 * constructor reads App.context.
 */
package com.cyvadex.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;

import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.cyvadex.R;
import com.cyvadex.activity.PinActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class App extends Application {

    public static SQLiteDatabase DB;
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DB = new com.cyvadex.utils.DB().getWritableDatabase();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/IRANSansMobile_Medium.ttf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
        LockManager lockManager = LockManager.getInstance();
        lockManager.enableAppLock(this, PinActivity.class);
        lockManager.getAppLock().setLogoId(R.drawable.pass_logo);
        // The badge count lives in its own preferences file. A stored 0 or a missing key clears
        // the badge; any other value is shown as it is.
        SharedPreferences perf = getSharedPreferences("application_Badge_count", MODE_PRIVATE);
        if (perf.getInt("sms_count", 0) == 0) {
            ShortcutBadger.removeCount(this);
        } else {
            ShortcutBadger.applyCount(this, perf.getInt("sms_count", 0));
        }


    }
}
