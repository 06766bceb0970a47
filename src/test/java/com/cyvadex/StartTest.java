/*
 * Runs the app's start the way Android does and checks what each stage leaves behind. Each test
 * sees the application object already created with its database open and its app lock on. The
 * first test follows the launcher intent to MainActivity, then to the PIN screen it starts, and
 * saves a PNG of that screen. The second test opens the unlocked main screen through TestSupport
 * and checks its pager tabs and its drawer.
 */
package com.cyvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.cyvadex.activity.MainActivity;
import com.cyvadex.activity.PinActivity;
import com.cyvadex.utils.App;
import com.cyvadex.utils.dbQuery;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.mikepenz.materialdrawer.Drawer;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

/** The start: App.onCreate, then the manifest's launcher activity, as Android does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @After
    public void tearDown() {
        // Runs after every test, so the next test starts without the previous test's JobManager
        // instance.
        TestSupport.reset();
    }

    @Test
    public void firstStartOpensThePinScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertTrue(App.DB.isOpen());
        // The lock is already on at application start, before any activity exists.
        assertTrue(LockManager.getInstance().isAppLockEnabled());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertEquals(25, dbQuery.getBankList().size());
        // This launch carries no enteredPass extra, unlike TestSupport.startMain, and MainActivity
        // is already finishing once setup returns.
        assertTrue(main.isFinishing());

        // the storage permission request comes last; the PIN screen before it
        shadowOf(main).getNextStartedActivity();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), next.getComponent().getClassName());
        PinActivity pin = Robolectric.buildActivity(PinActivity.class, next).setup().get();
        // Runs the PIN screen's posted work before it is drawn.
        ShadowLooper.idleMainLooper();
        // The path is relative to the working directory; FileOutputStream throws if the target
        // folder is missing.
        save(pin, new File("target/start.png"));
    }

    @Test
    public void unlockedMainScreenShowsTabsAndDrawer() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = TestSupport.startMain();
        SmartTabLayout tabs = main.findViewById(R.id.viewpagertab);
        assertEquals(3, main.viewPager.getAdapter().getCount());
        assertEquals("پیام", main.viewPager.getAdapter().getPageTitle(0));
        // Index 2 is the last of the three pages, so the screen opens on that page.
        assertEquals(2, main.viewPager.getCurrentItem());
        assertNotNull(tabs.getTabAt(2));
        // The drawer lives in the private field "result", read by reflection; renaming that field
        // breaks this test.
        Drawer drawer = ReflectionHelpers.getField(main, "result");
        assertEquals(10, drawer.getDrawerItems().size());
        main.findViewById(R.id.imageView).performClick();
        // Ten frames of 100 ms advance the clock by one second and draw each step, so the drawer's
        // opening animation can finish.
        TestSupport.frames(main, 10);
        assertTrue(drawer.isDrawerOpen());
        assertTrue(!main.isFinishing());
    }

    static void save(Activity activity, File out) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the activity must already be laid out,
        // which setup does.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Lets pre-draw listeners run first, as they would in a real frame.
        decor.getViewTreeObserver().dispatchOnPreDraw();
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect; compress returns false on
            // failure, and the test then fails.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
    }
}
