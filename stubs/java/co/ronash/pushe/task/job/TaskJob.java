package co.ronash.pushe.task.job;

import android.support.annotation.NonNull;

import com.evernote.android.job.Job;

/**
 * Stand-in for the Pushe SDK's (co.ronash.pushe) android-job Job that runs the task of one tag.
 * The SDK's tasks aren't here, so the job has nothing to run and reports success.
 */
public class TaskJob extends Job {

    private final String tag;

    public TaskJob(String tag) {
        this.tag = tag;
    }

    @NonNull
    @Override
    protected Result onRunJob(@NonNull Params params) {
        return Result.SUCCESS;
    }
}
