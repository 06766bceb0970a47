/*
 * Robolectric tests check two parts of the Pushe SDK as this app uses them: EvernoteJobScheduler
 * on top of android-job, and PushNotificationBuilder. The scheduler tests schedule through the
 * SDK, read each job id back from PreferenceStore under its tag, and inspect the resulting
 * JobRequest in JobManager. One test runs a job end to end through the platform JobScheduler and
 * PlatformJobService. The notification tests fill a NotificationMessage and read the built
 * Notification's extras, flags and icons, with images served by a local HttpServer that answers
 * only /img.png. Native graphics mode lets Bitmap encode and decode real PNG pixels.
 */
package com.cyvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobApi;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

import co.ronash.pushe.core.exception.NotificationBuildException;
import co.ronash.pushe.core.storage.PreferenceStore;
import co.ronash.pushe.messages.model.NotificationMessage;
import co.ronash.pushe.notification.PushNotificationBuilder;
import co.ronash.pushe.task.job.EvernoteJobScheduler;
import co.ronash.pushe.task.job.TaskJob;
import co.ronash.pushe.task.model.TaskOptions;

/** The push SDK's scheduler on android-job, and PushNotificationBuilder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushTest {
    /**
     * Context for the scheduler, the job service and the notification builder.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void dropCachedProxies() {
        // android-job's JobApi enum caches a JobProxy holding an earlier test's Context (TestSupport.reset leaves it)
        for (JobApi api : JobApi.values()) api.invalidateCachedProxy();
        JobConfig.setCloseDatabase(true);
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void mainStartRegistersSchedulerThatMakesTaskJobs() throws Exception {
        // Permissions are granted before MainActivity starts, as in the other test classes.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // After this start JobManager must have an instance, so the request below can be
        // scheduled.
        TestSupport.startMain();
        assertNotNull(JobManager.instance());

        // A one-off request under tag "pushe_task", runnable between 1 and 60 seconds from now;
        // schedule returns its job id.
        int id = new JobRequest.Builder("pushe_task").setExecutionWindow(1_000L, 60_000L).build().schedule();
        // The id must be pending on the platform JobScheduler; its extras are reused to start the
        // job by hand.
        JobInfo info = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(id);
        assertNotNull("on the platform JobScheduler", info);
        PlatformJobService service = Robolectric.setupService(PlatformJobService.class);
        // Built with the platform constructor; true from onStartJob means the work goes on off the
        // main thread and finishes later.
        assertTrue(service.onStartJob(new JobParameters(null, null, id, info.getExtras(), null, null, 0,
                false, false, false, null, null, null)));
        Job job = null;
        // A ten-second wall-clock deadline for the polling loop.
        long end = System.currentTimeMillis() + 10_000;
        while (!shadowOf(service).getIsJobFinished()) {
            // The Job is fetched as soon as JobManager knows it, with one more try after the loop.
            if (job == null) job = JobManager.instance().getJob(id);
            assertTrue("job finished in time", System.currentTimeMillis() < end);
            // Idling the main looper lets callbacks posted there from the job thread run,
            // including the finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (job == null) job = JobManager.instance().getJob(id);
        // The job for this tag comes from the SDK's creator and must be a TaskJob.
        assertTrue("created by the SDK's scheduler: " + job, job instanceof TaskJob);
        assertEquals(Job.Result.SUCCESS, JobManager.instance().getAllJobResults().get(id));
        // A finished one-off request is removed from storage.
        assertNull("one-off request done", JobManager.instance().getJobRequest(id));
    }

    @Test
    public void oneOffTaskIsScheduledStoredAndCancelled() {
        // create maps a tag to a TaskJob.
        EvernoteJobScheduler scheduler = new EvernoteJobScheduler(app);
        assertTrue(scheduler.create("t") instanceof TaskJob);
        TaskOptions o = new TaskOptions();
        o.delay = 60_000L;
        o.flexTime = 30_000L;
        o.networkRequired = true;
        o.updateCurrent = true;
        scheduler.schedule(app, "one", o);
        // The scheduler stores each tag's job id in PreferenceStore; 0 is the default when the tag
        // is absent.
        int first = PreferenceStore.getInstance(app).getInt("one", 0);
        JobRequest r = JobManager.instance().getJobRequest(first);
        assertEquals("one", r.getTag());
        assertTrue(!r.isPeriodic() && r.isUpdateCurrent());
        // delay 60,000 and flexTime 30,000 give a window from 60,001 to 90,001 ms: start is delay
        // plus 1 and end adds the flex.
        assertEquals(60_001L, r.getStartMs());
        assertEquals(90_001L, r.getEndMs());
        // networkRequired true maps to CONNECTED.
        assertEquals(JobRequest.NetworkType.CONNECTED, r.requiredNetworkType());

        // update-current replaces the tag's request
        scheduler.schedule(app, "one", o);
        // A second schedule with updateCurrent gets a new id, and the first request is gone,
        // leaving one for the tag.
        int second = PreferenceStore.getInstance(app).getInt("one", 0);
        assertTrue(second != first);
        assertNull(JobManager.instance().getJobRequest(first));
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("one").size());

        o.networkRequired = false;
        o.updateCurrent = false;
        // With both flags off the request accepts ANY network and does not replace.
        scheduler.schedule(app, "two", o);
        JobRequest two = JobManager.instance().getJobRequest(PreferenceStore.getInstance(app).getInt("two", 0));
        assertEquals(JobRequest.NetworkType.ANY, two.requiredNetworkType());
        assertTrue(!two.isUpdateCurrent());

        // Cancelling a tag never scheduled leaves both requests.
        scheduler.cancel(app, "unknown");
        assertEquals(2, JobManager.instance().getAllJobRequests().size());
        // Cancel by tag removes only that tag's request.
        scheduler.cancel(app, "one");
        assertNull(JobManager.instance().getJobRequest(second));
        assertNotNull(JobManager.instance().getJobRequest(two.getJobId()));
    }

    @Test
    public void periodicTaskGetsJitteredInterval() {
        EvernoteJobScheduler scheduler = new EvernoteJobScheduler(app);
        TaskOptions o = new TaskOptions();
        // 20 minutes is 1,200,000 ms; the interval may grow by up to a quarter, to 1,500,000 ms,
        // but never shrink.
        o.period = 20 * 60_000L;
        scheduler.schedule(app, "periodic", o);
        JobRequest r = JobManager.instance().getJobRequest(PreferenceStore.getInstance(app).getInt("periodic", 0));
        assertTrue(r.isPeriodic());
        assertTrue("interval " + r.getIntervalMs(), r.getIntervalMs() >= o.period && r.getIntervalMs() <= o.period * 5 / 4);
        // Cancel leaves no request at all.
        scheduler.cancel(app, "periodic");
        assertTrue(JobManager.instance().getAllJobRequests().isEmpty());
    }

    @Test
    public void notificationWithDownloadedImagesButtonsAndSettings() throws Exception {
        HttpServer server = serve();
        try {
            // Port picked by the OS when the server bound.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
            NotificationMessage m = message();
            m.imageUrl = url;
            m.bigIconUrl = url;
            m.iconUrl = url;
            m.bigTitle = "big title";
            m.summary = "summary";
            NotificationMessage.Button b = new NotificationMessage.Button();
            b.id = 1;
            b.text = "Open";
            b.icon = "ic_check";
            m.buttons = Collections.singletonList(b);
            m.ledColor = 0xFF00FF00;
            m.ledOnTime = 500;
            m.ledOffTime = 1000;
            // A sound URL is set, yet the check below expects the default notification sound.
            m.soundUrl = "http://127.0.0.1/sound.mp3";
            // no channel id: support 28 drops sound and LED from a notification with a channel on O+
            m.ongoing = true;
            m.priority = Notification.PRIORITY_HIGH;
            // build downloads the images before returning and throws NotificationBuildException
            // when one fails, as the later test shows.
            Notification n = new PushNotificationBuilder(app, m, 7).build();

            assertEquals("title", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
            assertEquals("content", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
            assertEquals("big title", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG)));
            assertEquals("summary", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT)));
            Bitmap picture = n.extras.getParcelable(Notification.EXTRA_PICTURE);
            // Width 4 shows the picture is the served 4x4 PNG.
            assertEquals(4, picture.getWidth());
            assertNotNull("big icon", n.extras.get(Notification.EXTRA_LARGE_ICON_BIG));
            assertNotNull("large icon", n.getLargeIcon());
            assertEquals(1, n.actions.length);
            assertEquals("Open", String.valueOf(n.actions[0].title));
            assertEquals(0xFF00FF00, n.ledARGB);
            assertEquals(500, n.ledOnMS);
            assertEquals(1000, n.ledOffMS);
            assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, n.sound);
            // ongoing sets FLAG_ONGOING_EVENT.
            assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
            assertEquals(Notification.PRIORITY_HIGH, n.priority);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void bigTextAndSmallIconChoices() throws Exception {
        NotificationMessage m = message();
        m.bigContent = "the whole text";
        m.usePusheIcon = true;
        m.channelId = "news";
        Notification n = new PushNotificationBuilder(app, m, 1).build();
        // bigContent gives big-text style; with no bigTitle set, the big title falls back to
        // title.
        assertEquals("the whole text", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT)));
        assertEquals("title", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE_BIG)));
        // usePusheIcon picks the SDK's own ic_pushe as the small icon.
        assertEquals(co.ronash.pushe.R.drawable.ic_pushe, n.getSmallIcon().getResId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) == 0);
        assertEquals("news", n.getChannelId());

        n = new PushNotificationBuilder(app, message(), 2).build();
        assertTrue(app.getApplicationInfo().icon != 0);
        // With no icon choice the small icon is the app's launcher icon; the non-zero check above
        // keeps this comparison meaningful.
        assertEquals(app.getApplicationInfo().icon, n.getSmallIcon().getResId());

        m = message();
        m.smallIcon = "ic_check";
        // A smallIcon name resolves against the app's drawables; an unknown name falls back to the
        // app icon.
        assertEquals(R.drawable.ic_check, new PushNotificationBuilder(app, m, 3).build().getSmallIcon().getResId());
        m.smallIcon = "no_such_icon";
        assertEquals(app.getApplicationInfo().icon, new PushNotificationBuilder(app, m, 4).build().getSmallIcon().getResId());
    }

    @Test
    public void imageThatCannotBeDownloadedFailsTheBuild() throws Exception {
        HttpServer server = serve();
        try {
            String missing = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png";
            // Four cases with one failing image field each: picture, big icon (with a good picture
            // so only it fails), icon and background.
            for (int i = 0; i < 4; i++) {
                NotificationMessage m = message();
                if (i == 0) m.imageUrl = missing;
                if (i == 1) { m.imageUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png"; m.bigIconUrl = missing; }
                if (i == 2) m.iconUrl = missing;
                if (i == 3) m.backgroundImageUrl = missing;
                try {
                    new PushNotificationBuilder(app, m, 3).build();
                    // A build that does not throw reaches fail and reports its case number.
                    fail("built without image " + i);
                } catch (NotificationBuildException expected) {
                }
            }
        } finally {
            server.stop(0);
        }
    }

    private static NotificationMessage message() {
        // Only id, title and content are set; every other field keeps its default.
        NotificationMessage m = new NotificationMessage();
        m.messageId = "m1";
        m.title = "title";
        m.content = "content";
        return m;
    }

    /** /img.png is a 4x4 PNG; anything else answers 404. */
    private static HttpServer serve() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 4x4 ARGB PNG at quality 100 becomes the response body.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] body = png.toByteArray();
        // Bound to loopback on port 0 so the OS picks a free port; backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/img.png");
            // Length -1 sends a 404 with no body; a 200 sends the exact byte count.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) try (OutputStream os = exchange.getResponseBody()) { os.write(body); }
            // close ends the exchange in both cases.
            exchange.close();
        });
        // Serves on its own thread until the caller stops it in finally.
        server.start();
        return server;
    }
}
