package co.ronash.pushe.task.scheduler;

import android.content.Context;

import co.ronash.pushe.task.model.TaskOptions;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) task scheduler interface: schedules and cancels
 * tasks by tag.
 */
public interface TaskScheduler {

    void schedule(Context context, String tag, TaskOptions options);

    void cancel(Context context, String tag);
}
