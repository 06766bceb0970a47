package com.cyvadex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvadex.activity.MainActivity;
import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

/** Shared steps of the tests. */
final class TestSupport {

    /** MainActivity as the lock screens open it. */
    static MainActivity startMain() {
        // The extra the lock screens send after a right PIN; without it MainActivity goes to the
        // PIN screen and finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("enteredPass", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the tasks posted during start-up before the caller looks at the screen.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Robolectric lays views out but never draws them by itself: advance the clock and draw. */
    static void frames(Activity activity, int n) {
        View decor = activity.getWindow().getDecorView();
        // One bitmap serves all n frames; the decor view needs a non-zero size first.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < n; i++) {
            // Each frame moves the clock 100 ms, so n = 10 covers 1 s of animation.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
    }

    /** android-job's singleton outlives a test (one class loader): drop it. */
    static void reset() {
        // With the field null, the next test builds a new JobManager for its own Application
        // instead of reusing this one.
        ReflectionHelpers.setStaticField(JobManager.class, "instance", null);
        // Restores android-job's static settings to their defaults.
        JobConfig.reset();
    }
}
