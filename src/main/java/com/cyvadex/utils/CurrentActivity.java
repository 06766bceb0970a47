/*
 * A static holder for one MainActivity reference. getmActivity returns null until setmActivity is
 * called, and the last value set wins.
 */
package com.cyvadex.utils;

import com.cyvadex.activity.MainActivity;

public class CurrentActivity {
    private static MainActivity mActivity;

    public static void setmActivity(MainActivity mActivity) {
        CurrentActivity.mActivity = mActivity;
    }

    public static MainActivity getmActivity() {
        return mActivity;
    }
}
