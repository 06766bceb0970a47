/*
 * Robolectric tests for bank management and the messages tab. Drawer item 2 opens
 * ManageBankActivity as a list for result; picking a row makes MainActivity reopen it as an edit
 * form that saves a bank's SMS numbers. The messages tab, MainActivity's first pager page, lists
 * the SMS of the bank chosen in its spinner. Opening a bank there clears its unseen count in the
 * "application_Badge_count" preferences and pushes the new total to the launcher badge. setUp
 * swaps ShortcutBadger's static badger for a recorder so each pushed count can be asserted, and
 * tearDown removes it.
 */
package com.cyvadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvadex.activity.MainActivity;
import com.cyvadex.activity.ManageBankActivity;
import com.cyvadex.models.Bank;
import com.cyvadex.models.Sms;
import com.cyvadex.utils.dbQuery;
import com.mikepenz.materialdrawer.Drawer;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import me.leolin.shortcutbadger.Badger;
import me.leolin.shortcutbadger.ShortcutBadger;

/** Bank list and form, messages tab, SMS rows. */
@RunWith(RobolectricTestRunner.class)
public class BanksTest {

    /** 13:05 on 25 Dey 1401, Tehran time. */
    private static final long T = 1673775300000L;
    /**
     * Badge counts in the order the code pushed them; the last entry is the badge currently shown.
     */
    private final List<Integer> badges = new ArrayList<>();

    @Before
    public void setUp() {
        // Storage permissions are granted because MainActivity's start may need them in these
        // tests as in the others.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // stands for the launcher: records the badge counts
        ReflectionHelpers.setStaticField(ShortcutBadger.class, "sShortcutBadger", new Badger() {
            // Records every count instead of drawing a badge; getSupportLaunchers can return null
            // because the recorder is installed directly and never chosen by launcher.
            public void executeBadge(Context c, ComponentName n, int count) { badges.add(count); }
            public List<String> getSupportLaunchers() { return null; }
        });
    }

    @After
    public void tearDown() {
        // The badger is static and would otherwise keep recording into this test's list after it
        // ends.
        ReflectionHelpers.setStaticField(ShortcutBadger.class, "sShortcutBadger", null);
        TestSupport.reset();
    }

    @Test
    public void drawerManageBanksPicksABankAndSavesItsNewSmsNumber() {
        MainActivity main = TestSupport.startMain();
        Drawer drawer = ReflectionHelpers.getField(main, "result");
        // Item 2 must start ManageBankActivity for result with request code 10.
        drawer.setSelectionAtPosition(2);
        ShadowActivity.IntentForResult list = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10, list.requestCode);
        assertEquals(ManageBankActivity.class.getName(), list.intent.getComponent().getClassName());

        ManageBankActivity banks = Robolectric.buildActivity(ManageBankActivity.class, list.intent).setup().get();
        RecyclerView rv = banks.findViewById(R.id.recyclerView);
        // Adapter position 2 is the third bank of getBankList, the same one fetched below, so the
        // list and the database share one order.
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertTrue(banks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(banks).getResultCode());

        // Handing the list's result back to MainActivity must start the edit form with bank_id as
        // a String extra and smsProtect "true".
        shadowOf(main).receiveResult(list.intent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
        Intent edit = shadowOf(main).getNextStartedActivity();
        Bank mellat = dbQuery.getBankList().get(2);
        assertEquals(String.valueOf(mellat.getId()), edit.getStringExtra("bank_id"));
        assertEquals("true", edit.getStringExtra("smsProtect"));

        ManageBankActivity form = Robolectric.buildActivity(ManageBankActivity.class, edit).setup().get();
        assertEquals("ملت", text(form, R.id.input_bank_name));
        assertEquals("610433", text(form, R.id.input_pish_shomare));
        assertTrue(((CheckBox) form.findViewById(R.id.checkBox_sms_protect)).isChecked());
        ((EditText) form.findViewById(R.id.input_sms_numbers)).setText("3000720");
        // Only the SMS number is changed; the asserts below check that name, USSD code and protect
        // flag come through the save unchanged.
        form.findViewById(R.id.btn_save_bank).performClick();

        Bank saved = dbQuery.getBankWithId(mellat.getId());
        assertEquals("3000720", saved.getSmsNumbers());
        assertEquals("ملت", saved.getName());
        assertEquals("*720#", saved.getUssd());
        assertEquals("true", saved.getsmsProtect());

        // After saving, the form starts MainActivity; its messages tab, on the same bank, has no
        // SMS, so the alert text must name the new number.
        Intent again = shadowOf(form).getNextStartedActivity();
        View tab = messages(Robolectric.buildActivity(MainActivity.class, again).setup().get(), 2);
        assertTrue(text(tab, R.id.txt_alert).contains("3000720"));
    }

    @Test
    public void editBankLinkOpensTheFormOfTheSpinnersBank() {
        MainActivity main = TestSupport.startMain();
        Bank tejarat = dbQuery.getBankList().get(3);
        // Fields are set and saved directly so the form can only show them if it reads the stored
        // bank.
        tejarat.phoneNumber = "02184061";
        tejarat.smsNumbers = "3000724";
        tejarat.Update();
        View tab = messages(main, 3);
        tab.findViewById(R.id.txt_edit_bank).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(ManageBankActivity.class.getName(), edit.getComponent().getClassName());
        // From the messages tab the id arrives as a Long extra, unlike the String sent on the
        // drawer path, and the form must accept both.
        assertEquals(tejarat.getId(), edit.getExtras().get("bank_id")); // a Long

        ManageBankActivity form = Robolectric.buildActivity(ManageBankActivity.class, edit).setup().get();
        assertEquals("تجارت", text(form, R.id.input_bank_name));
        assertEquals("02184061", text(form, R.id.input_phone_number));
        assertEquals("3000724", text(form, R.id.input_sms_numbers));
        assertEquals("*724#", text(form, R.id.input_ussd));
    }

    @Test
    public void messagesTabShowsTheBanksSmsAndClearsItsUnseenCount() {
        MainActivity main = TestSupport.startMain();
        Bank saderat = dbQuery.getBankList().get(4);
        // Two SMS one minute apart (T and T + 60000 ms) from the same sender, so the list order
        // and the date text can both be checked.
        new Sms("3000719", "" + T, "واریز 100", "0101", saderat.getId()).save();
        new Sms("3000719", "" + (T + 60000), "برداشت 50", "0101", saderat.getId()).save();
        // Per-bank unseen 3 and total 7: opening the bank must clear its count to 0 and lower the
        // total to 7 - 3 = 4, and push 4 to the badge.
        badge().edit().putInt("bank_sms_count" + saderat.getId(), 3).putInt("sms_count", 7).commit();
        View tab = messages(main, 4);

        RecyclerView rv = tab.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, tab.findViewById(R.id.layout_empty_alert).getVisibility());
        assertEquals(2, rv.getAdapter().getItemCount());
        // Rows run newest first: row 0 is the T + 60000 message and row 1 the older one sent at T.
        View older = row(rv, 1);
        assertEquals("واریز 100", text(older, R.id.textView12));
        assertEquals("25 دی 1401 ساعت 13:05", text(older, R.id.textView_date));
        assertEquals("برداشت 50", text(row(rv, 0), R.id.textView12));
        assertEquals("صادرات ایران", dbQuery.getMessageList(saderat.getId()).get(0).getBank().getName());

        // A -1 default makes a missing key fail, so the count must really be written as 0.
        assertEquals(0, badge().getInt("bank_sms_count" + saderat.getId(), -1));
        assertEquals(4, badge().getInt("sms_count", -1));
        assertEquals(4, (int) badges.get(badges.size() - 1));
    }

    @Test
    public void smsRowDeleteShareAndEdit() {
        MainActivity main = TestSupport.startMain();
        long bank = dbQuery.getBankList().get(1).getId();
        // Both SMS share one timestamp; the second saved is returned first by getMessageList and
        // is the row at position 0.
        new Sms("3000", "" + T, "اول", "", bank).save();
        new Sms("3000", "" + T, "دوم", "", bank).save();
        long id = dbQuery.getMessageList(bank).get(0).getId();
        RecyclerView rv = messages(main, 1).findViewById(R.id.recyclerView);

        // Share must wrap an intent in a chooser whose EXTRA_TEXT is the row's message.
        row(rv, 0).findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("دوم", send.getStringExtra(Intent.EXTRA_TEXT));

        row(rv, 0).findViewById(R.id.btn_edit).performClick();
        // An empty note is refused with a toast and the stored message stays; the dialog opens
        // again, so the next confirmNote reaches a live dialog.
        confirmNote("");
        assertEquals("متن یادداشت نمیتواند خالی باشد.", ShadowToast.getTextOfLatestToast());
        assertEquals("دوم", dbQuery.getMessageList(bank).get(0).getMessage());
        confirmNote("دوم: اجاره"); // the dialog opened again
        assertEquals("دوم: اجاره", dbQuery.getMessageList(bank).get(0).getMessage());
        // The edit must update the existing row in place: same id and still two messages.
        assertEquals(id, dbQuery.getMessageList(bank).get(0).getId());
        assertEquals(2, dbQuery.getMessageList(bank).size());

        rv = messages(main, 1).findViewById(R.id.recyclerView);
        // Deleting only schedules the removal: the row stays in the database until the snackbar
        // action is clicked.
        row(rv, 0).findViewById(R.id.btn_delete).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, dbQuery.getMessageList(bank).size());
        main.findViewById(android.support.design.R.id.snackbar_action).performClick();
        ShadowLooper.idleMainLooper();
        List<Sms> left = dbQuery.getMessageList(bank);
        assertEquals(1, left.size());
        assertEquals("اول", left.get(0).getMessage());
        // After the action the adapter must also drop the row, leaving only the first message.
        assertEquals(1, rv.getAdapter().getItemCount());
    }

    @Test
    public void badgeAndAlertRules() {
        MainActivity main = TestSupport.startMain();
        long maskan = dbQuery.getBankList().get(6).getId();
        new Sms("3000", "" + T, "پیام", "", maskan).save();
        // Per-bank 2 against a total of 0 would give -2 by plain subtraction; the test expects 0
        // in the preference and on the badge.
        badge().edit().putInt("bank_sms_count" + maskan, 2).putInt("sms_count", 0).commit();
        Bank melli = dbQuery.getBankList().get(0);
        // Bank 0 gets an SMS number so its alert shows the number, while bank 1 keeps none and
        // shows the placeholder.
        melli.smsNumbers = "3000717";
        melli.Update();

        // a total of zero stays zero and removes the badge
        messages(main, 6);
        assertEquals(0, badge().getInt("sms_count", -1));
        assertEquals(0, (int) badges.get(badges.size() - 1));

        // no SMS number: the notice stands for it
        View tab = messages(main, 1);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_empty_alert).getVisibility());
        assertEquals("ویرایش اطلاعات بانک » سپه", text(tab, R.id.txt_edit_bank));
        assertEquals("هنوز پیامکی از بانک سپه دریافت نشده است. شماره پیامک این بانک [ شماره پیامک ثبت نشده است ] است.",
                text(tab, R.id.txt_alert));
        // the templates are read again for the next bank
        messages(main, 0);
        // The same tab view is reused, so both texts must be rebuilt from their templates for bank
        // 0, not left with bank 1's name.
        assertEquals("ویرایش اطلاعات بانک » ملی ایران", text(tab, R.id.txt_edit_bank));
        assertEquals("هنوز پیامکی از بانک ملی ایران دریافت نشده است. شماره پیامک این بانک 3000717 است.",
                text(tab, R.id.txt_alert));
    }

    /** The messages tab, with the bank at spinner position pos chosen. */
    private static View messages(MainActivity main, int pos) {
        // Returns page 0's fragment view; the spinner lives there, and TestSupport.frames runs
        // around each change so the view exists and the selection has been handled before the
        // caller reads it.
        main.viewPager.setCurrentItem(0);
        TestSupport.frames(main, 2);
        View tab = ((FragmentPagerItemAdapter) main.viewPager.getAdapter()).getPage(0).getView();
        ((Spinner) tab.findViewById(R.id.spinner)).setSelection(pos);
        TestSupport.frames(main, 2);
        return tab;
    }

    /** Types the note into the latest edit dialog and confirms it. */
    private static void confirmNote(String note) {
        // Fails with a ClassCastException if the latest dialog is not the MaterialDialog the edit
        // button opened.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) d.getCustomView().findViewById(R.id.editText_sms)).setText(note);
        d.getActionButton(DialogAction.NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Works only for rows already laid out; an off-screen position gives no holder and throws.
     */
    private static View row(RecyclerView rv, int i) {
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Accepts an Activity or a View so one helper reads text from forms and from tab or row views;
     * the target must be a TextView.
     */
    private static String text(Object o, int id) {
        View v = o instanceof Activity ? ((Activity) o).findViewById(id) : ((View) o).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /**
     * The preferences that hold the total "sms_count" and one "bank_sms_count" key per bank id.
     */
    private static SharedPreferences badge() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("application_Badge_count", Context.MODE_PRIVATE);
    }
}
