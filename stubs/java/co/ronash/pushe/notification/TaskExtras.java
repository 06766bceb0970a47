package co.ronash.pushe.notification;

import android.os.Bundle;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) extras of a task intent: string pairs handed to
 * the intent as a Bundle.
 */
public class TaskExtras {

    private final Bundle bundle = new Bundle();

    public void put(String key, String value) {
        bundle.putString(key, value);
    }

    public Bundle toBundle() {
        return bundle;
    }
}
