/*
 * Robolectric tests walk the lock flow as a user would. A launcher start of MainActivity without
 * enteredPass finishes and starts a lock screen. The PinActivity or PatternActivity is built from
 * that started intent, and a correct entry finishes it and starts MainActivity with enteredPass
 * set true. Settings are reached through the main screen's drawer, and their effects are read back
 * from the application_setting and application_login preference files. Lollipin's lock manager is
 * a process-wide singleton, so its passcode is cleared before each test and TestSupport.reset runs
 * after. Input arrives as touches or clicks on views found by resource name, with the main looper
 * idled so posted work runs first.
 */
package com.cyvadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyvadex.activity.*;
import com.github.orangegangsters.lollipin.lib.managers.AppLock;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Lock screens, settings, theme. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    /**
     * Context used to build intents and open preference files.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Taken from lollipin's singleton; its state persists across tests, hence the clearing in
     * setUp.
     */
    private final AppLock lock = LockManager.getInstance().getAppLock();

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        lock.setPasscode(null); // lollipin's singleton outlives a test
    }

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void firstRunSetsPinTwiceAndReachesMain() {
        // Type 0 in the intent is the lock mode, which opens as ENABLE_PINLOCK when no passcode is
        // stored.
        PinActivity pin = launch(locked(), PinActivity.class);
        assertEquals(0, pin.getIntent().getIntExtra("type", -1));
        assertEquals(AppLock.ENABLE_PINLOCK, pin.getType()); // no PIN stored: set one
        type(pin, "1111");
        assertEquals(AppLock.CONFIRM_PIN, pin.getType());
        type(pin, "2222"); // the two entries differ: refused, back to the first step
        assertFalse(lock.isPasscodeSet());
        assertEquals("رمزها یکسان نیستند، دوباره وارد کنید.", ShadowToast.getTextOfLatestToast());
        assertEquals(AppLock.ENABLE_PINLOCK, pin.getType());
        // A refused confirmation starts nothing.
        assertNull(next(pin));
        // Two matching entries store the PIN, finish the screen and start MainActivity unlocked.
        type(pin, "1234");
        type(pin, "1234");
        assertTrue(lock.checkPasscode("1234"));
        assertTrue(pin.isFinishing());
        assertUnlocked(next(pin));
    }

    @Test
    public void laterStartUnlocksWithTheRightPinOnly() {
        // With a passcode already stored, the same lock intent opens in unlock mode.
        lock.setPasscode("1234");
        PinActivity pin = launch(locked(), PinActivity.class);
        assertEquals(AppLock.UNLOCK_PIN, pin.getType()); // a PIN is stored: unlock
        type(pin, "4321");
        // A wrong PIN neither finishes the screen nor starts anything; it only shows the toast.
        assertFalse(pin.isFinishing() || next(pin) != null);
        assertEquals("رمز عبور اشتباه است.", ShadowToast.getTextOfLatestToast());
        type(pin, "1234");
        assertTrue(pin.isFinishing());
        assertUnlocked(next(pin));
    }

    @Test
    public void patternLoginUnlocksWithTheRightPatternOnly() {
        next(locked()); // first run: first settings written, its PIN screen left
        // Switching login_type to pattern and storing "0-4-8-5", dot indices joined by '-', makes
        // the next launcher start show PatternActivity.
        prefs("application_setting").edit().putString("login_type", "pattern").commit();
        prefs("application_login").edit().putString("pattern_value", "0-4-8-5").commit();
        PatternActivity pad = launch(locked(), PatternActivity.class);
        assertEquals(0, pad.getIntent().getIntExtra("type", -1));
        // Three of the four dots, then OK: a prefix of the stored pattern is refused.
        tapDots(pad, 0, 4, 8);
        assertFalse(pad.isFinishing() || next(pad) != null);
        assertEquals("الگو اشتباه است.", ShadowToast.getTextOfLatestToast());
        drag(pad, 0, 4, 8, 5); // a finger drawn across the pad
        // The drag only records the dots; OK submits them.
        pad.findViewById(R.id.btn_pattern_ok).performClick();
        assertTrue(pad.isFinishing());
        assertUnlocked(next(pad));
    }

    @Test
    public void settingsChangeEachStoredValue() {
        SettingActivity settings = openSettings();
        SharedPreferences s = prefs("application_setting");
        assertTrue(s.getBoolean("exit_dialog", false) && s.getBoolean("cart_preview", false));
        // Each switch click flips its stored boolean from true to false.
        settings.findViewById(R.id.switch_exit_dialog).performClick();
        settings.findViewById(R.id.switch_cart_preview).performClick();
        assertFalse(s.getBoolean("exit_dialog", true) || s.getBoolean("cart_preview", true));

        // pattern login without a stored pattern: set one first
        settings.findViewById(R.id.radio_login_pattern).performClick();
        // With no pattern stored, choosing pattern opens PatternActivity in set mode (type 1) and
        // keeps login_type "pin" until a result comes back.
        Intent set = next(settings);
        assertEquals(PatternActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(1, set.getIntExtra("type", -1));
        assertEquals("pin", s.getString("login_type", ""));
        PatternActivity pad = Robolectric.buildActivity(PatternActivity.class, set).setup().get();
        // Two identical drawings confirm the pattern, store "2-1-0-3" and finish with RESULT_OK.
        tapDots(pad, 2, 1, 0, 3);
        tapDots(pad, 2, 1, 0, 3);
        assertEquals("2-1-0-3", prefs("application_login").getString("pattern_value", ""));
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        // Handing that result back to settings is what switches login_type to pattern.
        shadowOf(settings).receiveResult(set, Activity.RESULT_OK, null);
        assertEquals("pattern", s.getString("login_type", ""));

        settings.findViewById(R.id.radio_login_pin).performClick();
        assertEquals("pin", s.getString("login_type", ""));
        settings.findViewById(R.id.radio_login_pattern).performClick(); // now stored: no pad
        assertEquals("pattern", s.getString("login_type", ""));
        assertNull(next(settings));
    }

    @Test
    public void themeTapStoresColourMovesCheckAndColoursToolbar() {
        SettingActivity settings = openSettings();
        SharedPreferences s = prefs("application_setting");
        settings.findViewById(R.id.txt_select_theme).performClick();
        SelectThemeActivity themes = launch(settings, SelectThemeActivity.class);
        ListView list = themes.findViewById(R.id.listView_theme);
        list.getChildAt(0).performClick(); // the heading row selects nothing
        assertEquals("", s.getString("app_default_theme", ""));
        assertEquals(-1, checkedRow(list));
        // Row 3 stores "#1976D2" and gets the single visible check mark.
        list.getChildAt(3).performClick();
        // Frames let the click's preference write and the list redraw finish.
        TestSupport.frames(themes, 2);
        assertEquals("#1976D2", s.getString("app_default_theme", ""));
        assertEquals(3, checkedRow(list));
        // Row 5 replaces the stored colour, and the check leaves row 3.
        list.getChildAt(5).performClick();
        TestSupport.frames(themes, 2);
        assertEquals("#D32F2F", s.getString("app_default_theme", ""));
        assertEquals(5, checkedRow(list));

        themes.findViewById(R.id.img_back).performClick();
        settings.findViewById(R.id.img_back).performClick(); // MainActivity starts again
        MainActivity main = launch(settings, MainActivity.class);
        ColorDrawable bg = (ColorDrawable) main.findViewById(R.id.layout_toolbar).getBackground();
        // The stored "#D32F2F" reaches the toolbar as the opaque colour 0xFFD32F2F.
        assertEquals(0xFFD32F2F, bg.getColor());
    }

    @Test
    public void patternSetWithTwoDifferentDrawingsIsRefused() {
        Intent set = new Intent(app, PatternActivity.class).putExtra("type", 1);
        PatternActivity pad = Robolectric.buildActivity(PatternActivity.class, set).setup().get();
        pad.findViewById(R.id.btn_pattern_ok).performClick(); // nothing drawn
        assertEquals("ابتدا الگو را رسم کنید.", ShadowToast.getTextOfLatestToast());
        tapDots(pad, 0, 1, 2);
        // A second drawing that differs from the first is refused, and setup returns to its first
        // step.
        tapDots(pad, 0, 1, 5);
        assertEquals("الگوها یکسان نیستند، دوباره رسم کنید.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("application_login").contains("pattern_value") || pad.isFinishing());
        tapDots(pad, 0, 1, 5); // a fresh first drawing, not a match for the refused one
        assertFalse(pad.isFinishing());
        // A single drawing stores nothing.
        assertFalse(prefs("application_login").contains("pattern_value"));
    }

    /** The launcher start without enteredPass: MainActivity finishes, a lock screen follows. */
    private MainActivity locked() {
        // The package's launch intent carries no enteredPass extra, so MainActivity must finish at
        // once; its next started intent is the lock screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertTrue(main.isFinishing());
        return main;
    }

    /**
     * Consumes the next intent started by from, checks its target class, builds the activity
     * through setup, then idles the main looper so work posted during startup has run.
     */
    private <T extends Activity> T launch(Activity from, Class<T> cls) {
        Intent intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /**
     * Each call consumes one started intent; null when none is left.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * An unlocked start targets MainActivity with enteredPass true.
     */
    private static void assertUnlocked(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("enteredPass", false));
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Drawer item 3 of the unlocked main screen. */
    private SettingActivity openSettings() {
        MainActivity main = TestSupport.startMain();
        // The click on imageView opens the drawer; ten frames let its animation and item binding
        // finish.
        main.findViewById(R.id.imageView).performClick();
        TestSupport.frames(main, 10);
        // The Drawer sits in MainActivity's private field "result", read by reflection, so
        // renaming that field breaks this helper.
        Drawer drawer = ReflectionHelpers.getField(main, "result");
        drawer.getRecyclerView().findViewHolderForAdapterPosition(3).itemView.performClick();
        ShadowLooper.idleMainLooper();
        return launch(main, SettingActivity.class);
    }

    /** Real finger taps on lollipin's keyboard, each followed by the ripple's end. */
    private static void type(Activity pin, String digits) {
        for (char c : digits.toCharArray()) {
            View key = find(pin, "pin_code_button_" + c);
            View r = key.findViewById(com.github.orangegangsters.lollipin.lib.R.id.pin_code_keyboard_button_ripple);
            // The ripple child's centre, in the key's own coordinates, since the events go to the
            // key itself.
            float x = r.getLeft() + r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            // Up 50 ms after down at the same spot makes a tap.
            key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
            // Advancing the looper 500 ms lets the ripple end before the next key is pressed.
            shadowOf(pin.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    private static void tapDots(PatternActivity pad, int... dots) {
        // Dots are clicked in the given order, then OK submits them.
        for (int d : dots) find(pad, "pattern_dot_" + d).performClick();
        pad.findViewById(R.id.btn_pattern_ok).performClick();
    }

    /**
     * Ids are looked up by name at run time; an unknown name gives id 0 and so a null view.
     */
    private static View find(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    /** One finger: down on the first dot, moved over the others, lifted. */
    private static void drag(PatternActivity pad, int... dots) {
        // All events share one down time; move times step by 20 ms.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            View v = find(pad, "pattern_dot_" + dots[i]);
            int[] at = new int[2];
            // Screen positions of each dot's centre, since the events go to the activity and must
            // pass over the dot views.
            v.getLocationOnScreen(at);
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        // The lift position does not matter; only the gesture's end does.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** The one row whose check mark shows, or -1. */
    private static int checkedRow(ListView list) {
        int found = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.img_submit).getVisibility() == View.VISIBLE) {
                // A second visible check mark fails the test rather than picking one.
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }
}
