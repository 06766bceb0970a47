/*
 * Robolectric tests that drive MainActivity's navigation drawer by position and check what each
 * item does. Items 5 and 6 (backup and restore) show an upgrade offer while the version preference
 * is limited, and the full version gets an encrypted backup round trip. The tests also cover the
 * support, help and about items and the exit dialog that back opens. State passes between steps
 * through the app's SharedPreferences, its database, the backup folder and the billing test flag;
 * tearDown clears the flag and calls TestSupport.reset. The helpers idle the main looper before
 * reading the latest dialog or popping the next started intent, so work posted by a click has run
 * first.
 */
package com.cyvadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaCodec;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvadex.activity.*;
import com.cyvadex.date.DateConvertor;
import com.cyvadex.models.Card;
import com.cyvadex.utils.CryptoUtils;
import com.cyvadex.utils.DB;
import com.cyvadex.utils.dbQuery;
import com.mikepenz.materialdrawer.Drawer;
import com.nononsenseapps.filepicker.FilePickerActivity;

import billing.StoreBilling;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * The Robolectric application; preferences read through it are the same ones the activities
     * write, so tests can check and preset app state directly.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Runs before every test because the backup is written under external storage and the
        // restore picks a file from there.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The paid flag is static, so a test that turned it on would otherwise leave later tests
        // in the full version.
        StoreBilling.setPaidForTest(false);
        TestSupport.reset();
    }

    @Test
    public void limitedBackupAndRestoreOfferTheUpgradeWhosePaidAnswerUnlocksThem() {
        // Both drawer items go through the same upgrade dialog and pay screen start, but only item
        // 6 continues into the purchase, so the pay flow runs once while both gates are checked.
        for (int item : new int[]{5, 6}) {
            MainActivity main = TestSupport.startMain();
            drawer(main).setSelectionAtPosition(item);
            MaterialDialog upgrade = latest();
            assertEquals("محدودیت در نگارش رایگان", upgrade.getTitleView().getText().toString());
            // The neutral action is the upgrade answer: the test expects MainActivity to finish
            // and start PayActivityHp with starter_activity naming it.
            upgrade.getActionButton(DialogAction.NEUTRAL).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(main.isFinishing());
            Intent pay = next(main, PayActivityHp.class);
            assertEquals("MainActivity", pay.getStringExtra("starter_activity"));
            if (item == 6) {
                PayActivityHp screen = Robolectric.buildActivity(PayActivityHp.class, pay).setup().get();
                View buy = screen.findViewById(R.id.btn_buy);
                TextView status = screen.findViewById(R.id.txt_pay_status);
                // The first buy runs with the paid flag off and must leave the version preference
                // at its default; only the second click, after the flag is set, writes "full".
                buy.performClick();
                assertEquals("پرداخت انجام نشد. برنامه در نگارش رایگان باقی ماند.", status.getText().toString());
                assertEquals("limited", version());
                StoreBilling.setPaidForTest(true);
                buy.performClick();
                assertEquals("نگارش ویژه با موفقیت فعال شد.", status.getText().toString());
                assertEquals("full", version());
                // Back from the pay screen must return to MainActivity with enteredPass true, and
                // that relaunched activity is then used to show the unlock.
                screen.findViewById(R.id.img_back).performClick();
                assertTrue(screen.isFinishing());
                Intent back = next(screen, MainActivity.class);
                assertTrue(back.getBooleanExtra("enteredPass", false));
                // unlocked: restore now opens the file picker
                MainActivity again = Robolectric.buildActivity(MainActivity.class, back).setup().get();
                drawer(again).setSelectionAtPosition(6);
                // Request code 20 is the file picker request, the same one the full restore test
                // checks, so reaching it proves restore is no longer gated.
                assertEquals(20, shadowOf(again).getNextStartedActivityForResult().requestCode);
            }
        }
        // A pay screen started with starter_activity "AddNewCardActivity" must return there on
        // back, showing the extra selects the return target.
        PayActivityHp fromCard = Robolectric.buildActivity(PayActivityHp.class,
                new Intent(app, PayActivityHp.class).putExtra("starter_activity", "AddNewCardActivity")).setup().get();
        fromCard.onBackPressed();
        next(fromCard, AddNewCardActivity.class);
    }

    @Test
    public void fullBackupIsEncryptedAndRestoreGivesTheDatabaseBack() throws Exception {
        // Written before MainActivity starts so the drawer's backup and restore items run in full
        // mode with no upgrade dialog.
        app.getSharedPreferences("app_version", 0).edit().putString("version", "full").commit();
        MainActivity main = TestSupport.startMain();
        File db = main.getDatabasePath(DB.DB_NAME);
        drawer(main).setSelectionAtPosition(5);
        // The neutral button starts the backup, and the database bytes are read right after it as
        // the reference image for the restore check.
        latest().getActionButton(DialogAction.NEUTRAL).performClick();
        byte[] atBackup = Files.readAllBytes(db.toPath());
        // The backup file is named from the current time, so names are computed before and after
        // the wait and either is accepted in case the clock crosses a boundary meanwhile.
        String name0 = DateConvertor.garegorianTimestampToPersianDateLongText(System.currentTimeMillis());
        waitForProgress();
        String name1 = DateConvertor.garegorianTimestampToPersianDateLongText(System.currentTimeMillis());
        // Exactly one file must exist in this folder, so earlier runs must not leave backups
        // behind.
        File[] files = new File(Environment.getExternalStorageDirectory(), "cardBankHamrah/backup").listFiles();
        assertEquals(1, files.length);
        File backup = files[0];
        assertTrue(backup.getName(), backup.getName().equals(name0) || backup.getName().equals(name1));
        byte[] encrypted = Files.readAllBytes(backup.toPath());
        // Any difference from the plain database shows the file is not a raw copy; the exact
        // format is left to CryptoUtils.
        assertFalse(Arrays.equals(atBackup, encrypted));
        ((MaterialDialog) latest()).getCustomView().findViewById(R.id.btn_close).performClick();

        // Changing the database after the backup makes the later restore observable: without it
        // the final comparison would pass even if restore did nothing.
        dbQuery.cardSave(new Card("6037991234567890", "x", "", "", "", "", "", "", 0, 1));
        assertFalse(Arrays.equals(atBackup, Files.readAllBytes(db.toPath())));

        drawer(main).setSelectionAtPosition(6);
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FilePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(20, pick.requestCode);
        // The picker result is a content URI built with the "com.cyvadex.provider" authority,
        // matching how a real picker returns a file, and MainActivity must resolve it to the
        // backup.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(FileProvider.getUriForFile(main, "com.cyvadex.provider", backup)));
        ShadowLooper.idleMainLooper();
        MaterialDialog confirm = latest();
        // The confirm dialog's title must show the picked file's name before anything is
        // overwritten.
        assertEquals(backup.getName(), confirm.getTitleView().getText().toString());
        confirm.getActionButton(DialogAction.NEUTRAL).performClick();
        waitForProgress();
        // Restore must bring back the database exactly as it was when the backup ran, dropping the
        // card saved afterwards.
        assertArrayEquals(atBackup, Files.readAllBytes(db.toPath()));
    }

    @Test
    public void supportHelpAndAboutOpenTheirPages() {
        MainActivity main = TestSupport.startMain();
        // Item 8 must start a chooser whose wrapped intent is ACTION_SENDTO with a mailto address.
        drawer(main).setSelectionAtPosition(8);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());

        // Item 9 and the toolbar view imageView15 must both open HelpActivity; item 10 opens
        // AboutActivity.
        drawer(main).setSelectionAtPosition(9);
        Intent help = next(main, HelpActivity.class);
        main.findViewById(R.id.imageView15).performClick();
        next(main, HelpActivity.class);
        drawer(main).setSelectionAtPosition(10);
        Intent about = next(main, AboutActivity.class);

        HelpActivity helpPage = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        // The length thresholds only check that each page loaded real text rather than an empty
        // view.
        assertTrue(((TextView) helpPage.findViewById(R.id.txt_help)).getText().length() > 50);
        helpPage.findViewById(R.id.img_back).performClick();
        assertTrue(helpPage.isFinishing());
        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertTrue(((TextView) aboutPage.findViewById(R.id.txt_about)).getText().length() > 20);
        aboutPage.findViewById(R.id.img_back).performClick();
        assertTrue(aboutPage.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogThatCountsRatesAndFinishes() {
        // Read before MainActivity starts; the first exit through the dialog must count once, turn
        // exit_dialog off and start a market view intent.
        SharedPreferences setting = app.getSharedPreferences("application_setting", 0);
        MainActivity main = TestSupport.startMain();
        Dialog exit = exitViaDialog(main);
        assertEquals(1, setting.getInt("exit_dialog_count", 0));
        assertFalse(setting.getBoolean("exit_dialog", true));
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.cyvadex", rate.getDataString());

        // With exit_dialog now false, a fresh activity's back must finish it directly: no new
        // dialog, so the latest is still the earlier one, and nothing started.
        MainActivity third = TestSupport.startMain();
        // Drops intents queued while starting this activity so the later null check only sees what
        // back starts.
        shadowOf(app).clearNextStartedActivities();
        third.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(third.isFinishing());
        assertSame(exit, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(third).getNextStartedActivity());
    }

    @Test
    public void rules() throws Exception {
        // another key does not give the database back: decrypt throws, so its caller can tell, and writes nothing
        File db = app.getDatabasePath(DB.DB_NAME);
        File enc = new File(app.getCacheDir(), "enc"), out = new File(app.getCacheDir(), "out");
        // Both keys are 16-character strings; only the key used to encrypt may give the plain
        // bytes back.
        CryptoUtils.encrypt("0123456789abcdef", db, enc, app);
        assertThrows(MediaCodec.CryptoException.class, () -> CryptoUtils.decrypt("fedcba9876543210", enc, out, app));
        // The failed decrypt must leave no output file, so a half-written database can never be
        // picked up.
        assertFalse(out.exists());
        byte[] plain = Files.readAllBytes(db.toPath());
        CryptoUtils.decrypt("0123456789abcdef", enc, out, app);
        assertArrayEquals(plain, Files.readAllBytes(out.toPath()));

        // the exit dialog's "no" closes it without counting
        MainActivity stay = TestSupport.startMain();
        stay.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(stay.isFinishing());
        assertFalse(exit.isShowing());
        assertEquals(0, app.getSharedPreferences("application_setting", 0).getInt("exit_dialog_count", 0));
    }

    /**
     * Leaves the activity through the dialog's confirm button (button2) and returns the dialog so
     * callers can check later backs do not show a new one.
     */
    private Dialog exitViaDialog(MainActivity main) {
        main.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The dialog alone must not finish the activity; only the confirm click does.
        assertFalse(main.isFinishing());
        exit.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        return exit;
    }

    /**
     * Falls back to "limited" when the preference is absent, which is the state tearDown returns
     * to.
     */
    private String version() {
        return app.getSharedPreferences("app_version", 0).getString("version", "limited");
    }

    /**
     * MainActivity keeps its drawer in the private field "result", so reflection is the only way
     * to select items by position.
     */
    private static Drawer drawer(MainActivity main) {
        return ReflectionHelpers.getField(main, "result");
    }

    /**
     * Idles first so a dialog posted by the last click exists; the cast fails if the latest dialog
     * is not a MaterialDialog.
     */
    private static MaterialDialog latest() {
        ShadowLooper.idleMainLooper();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return (MaterialDialog) d;
    }

    /**
     * Pops the next started intent and checks its target class, returning it so callers can read
     * extras or launch it; if nothing was started the intent is null and the check throws.
     */
    private static Intent next(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    // the progress thread steps the circle to 100 in ~8 s of real time through the main looper
    private static void waitForProgress() throws InterruptedException {
        View close = ((MaterialDialog) latest()).getCustomView().findViewById(R.id.btn_close);
        for (int i = 0; i < 400 && close.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(View.VISIBLE, close.getVisibility());
    }
}
