package co.ronash.pushe;

import android.content.Context;

import co.ronash.pushe.task.job.EvernoteJobScheduler;

/**
 * Stand-in for the entry point of the Pushe push-notification SDK (co.ronash.pushe), whose
 * library and server can't be had here. It contacts no server: it only registers the SDK's job
 * scheduler with android-job.
 */
public final class Pushe {

    private Pushe() {
    }

    public static void initialize(Context context, boolean showDialog) {
        new EvernoteJobScheduler(context.getApplicationContext());
    }
}
