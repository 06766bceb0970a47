package co.ronash.pushe.task;

import android.content.Context;
import android.content.Intent;

import co.ronash.pushe.notification.TaskExtras;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) task manager: builds the intent that runs a
 * task class with its extras.
 */
public class TaskManager {

    private final Context context;

    private TaskManager(Context context) {
        this.context = context;
    }

    public static TaskManager getInstance(Context context) {
        return new TaskManager(context);
    }

    public Intent createIntent(Class<?> taskClass, TaskExtras extras) {
        return new Intent(context, taskClass).putExtras(extras.toBundle());
    }
}
