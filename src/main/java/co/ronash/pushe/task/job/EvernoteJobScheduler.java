/*
 * Connects the app's TaskScheduler interface to the job library. The constructor sets up
 * JobManager, turns off logcat output and the GCM backend, allows API 14, and registers itself as
 * JobCreator so create() turns each job tag into a TaskJob. schedule() builds a one-off or
 * periodic JobRequest from TaskOptions and stores the returned job id in PreferenceStore under the
 * tag. cancel() later reads that stored id to cancel the job.
 */
package co.ronash.pushe.task.job;

import android.content.Context;

import co.ronash.pushe.core.storage.PreferenceStore;
import co.ronash.pushe.task.model.TaskOptions;
import co.ronash.pushe.task.scheduler.TaskScheduler;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

public class EvernoteJobScheduler implements TaskScheduler, JobCreator {

    public EvernoteJobScheduler(Context context){
        JobManager.create(context);
        JobConfig.setLogcatEnabled(false);

        JobConfig.setForceAllowApi14(true);
        JobConfig.setApiEnabled(JobApi.GCM, false);

        JobManager.instance().addJobCreator(this);
    }

    private static void applyOptions(JobRequest.Builder builder, TaskOptions options){
        builder.setUpdateCurrent(options.updateCurrent);

        builder.setRequiredNetworkType(options.networkRequired ? JobRequest.NetworkType.CONNECTED : JobRequest.NetworkType.ANY);
    }

    @Override
    public final void cancel(Context context, String tag) {
        // Only a tag with a stored positive id is cancelled; an unknown tag or an id of 0 does
        // nothing.
        PreferenceStore database = PreferenceStore.getInstance(context);
        if (database.preferences.contains(tag)){
            int jobId = database.getInt(tag, 0);
            if (jobId > 0){
                JobManager.create(context).cancel(jobId);
            }
        }
    }

    @Override
    public final void schedule(Context context, String tag, TaskOptions options) {
        // Assertions are usually off at runtime, so a null period instead fails on unboxing in the
        // next comparison.
        assert options.period != null;

        JobRequest request;
        // A period of zero or less means a one-off job. Example: delay 5000 and flexTime 2000 give
        // a window from 5001 to 7001 ms.
        if (options.period <= 0) {
            JobRequest.Builder builder = new JobRequest.Builder(tag);
            applyOptions(builder, options);

            builder.setExecutionWindow(options.delay + 1L, options.delay + 1L + options.flexTime);

            request = builder.build();
        } else {
            long period = options.period;
            // Random extra time of up to a quarter of the period spreads runs. Example: a period
            // of 3600000 ms gets jitter from 0 up to 900000.
            long maxJitter = period / 4;
            long jitter = (int) (Math.random() * maxJitter);

            JobRequest.Builder builder = new JobRequest.Builder(tag);
            applyOptions(builder, options);

            builder.setPeriodic(period + jitter);

            request = builder.build();
        }

        // Storing the id under the tag lets cancel find it; rescheduling the same tag overwrites
        // the stored id.
        int id = request.schedule();
        PreferenceStore.getInstance(context).putInt(tag, id);
    }

    /**
     * The job library calls this for each tag it runs, and every tag gets a TaskJob with no
     * filtering.
     */
    @Override
    public Job create(String tag) {
        return new TaskJob(tag);
    }
}
