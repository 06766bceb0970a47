/*
 * Robolectric tests drive the app's data side through its public entry points. A MainActivity
 * start seeds the bank table and the settings files. A crafted SMS_RECEIVED broadcast must end up
 * as an sms row, badge counts, a notification and a row in the message tab. Direct calls cover
 * notifications, autocomplete lists, card, bank and SMS queries, and Persian date conversion.
 * Storage permissions are granted before each test body, and TestSupport.reset runs after it. The
 * assertions open SharedPreferences files by the names the app writes, so renaming a file or key
 * breaks them.
 */
package com.cyvadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.cyvadex.activity.MainActivity;
import com.cyvadex.date.DateConvertor;
import com.cyvadex.date.PersianCalendar;
import com.cyvadex.fragment.messageFragment;
import com.cyvadex.models.Bank;
import com.cyvadex.models.Card;
import com.cyvadex.models.Sms;
import com.cyvadex.utils.App;
import com.cyvadex.utils.AutoCompleteData;
import com.cyvadex.utils.CustomNotification;
import com.cyvadex.utils.DC;
import com.cyvadex.utils.dbQuery;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.List;
import java.util.TimeZone;

/** First run, incoming bank SMS, notifications, autocomplete, data layer and Persian dates. */
@RunWith(RobolectricTestRunner.class)
public class DataTest {
    /**
     * Application whose preferences, resources and notification service every helper below reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        // Granted before each test body, since several tests start MainActivity or call the data
        // layer with these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Later tests depend on this, for example the empty autocomplete list expected at the
        // start of autoCompleteSkipsDuplicatesAndUnknownLists.
        TestSupport.reset();
    }

    @Test
    public void firstRunFillsBanksOnceAndWritesSettings() {
        // The first start seeds the bank table: 25 rows, with "603799" as the first prefix.
        TestSupport.startMain();
        List<Bank> banks = dbQuery.getBankList();
        assertEquals(25, banks.size());
        assertEquals("603799", banks.get(0).getPishShomare());
        for (Bank b : banks) {
            // getIdentifier returns 0 for a name with no drawable, so each bank's two image names
            // must resolve; the name itself is the failure message.
            assertNotEquals(b.getImage(), 0, drawable(b.getImage()));
            assertNotEquals(b.getCardImage(), 0, drawable(b.getCardImage()));
        }
        assertTrue(prefs("app_data").getBoolean("data_exist", false));
        SharedPreferences s = prefs("application_setting");
        assertEquals("pin", s.getString("login_type", null));
        assertTrue(s.getBoolean("exit_dialog", false) && s.getBoolean("cart_preview", false));
        // The default equals the expected value, so this passes both when the key is absent and
        // when it holds "limited".
        assertEquals("limited", prefs("app_version").getString("version", "limited"));

        // A second start must see data_exist and not insert the banks again; a repeat would give
        // 50.
        TestSupport.startMain();
        assertEquals(25, dbQuery.getBankList().size());
    }

    @Test
    public void bankSmsIsStoredListedCountedAndNotified() {
        MainActivity main = TestSupport.startMain();
        Bank bank = dbQuery.getBankList().get(2);
        // Sender entries are separated by a comma; 9820008766 ends in 20008766 while 9121234567
        // ends in neither, so only one row is expected below.
        bank.smsNumbers = "3000717,20008766";
        bank.Update();
        // The PDU timestamp built in receive must convert to exactly this epoch value for the date
        // check below.
        long when = Instant.parse("2024-03-20T08:30:00Z").toEpochMilli(); // 12:00 Tehran

        // A number the bank does not list must leave no row, no badge and no notification.
        receive("9121234567", "other");
        receive("9820008766", "برداشت 50000");

        assertEquals(1, DatabaseUtils.queryNumEntries(App.DB, "sms"));
        Sms sms = dbQuery.getMessageList(bank.getId()).get(0);
        // The stored number carries a leading plus that receive never wrote as a digit.
        assertEquals("+9820008766", sms.getPhoneNumber());
        assertEquals("برداشت 50000", sms.getMessage());
        // The date column holds epoch milliseconds as text, taken from the PDU's timestamp and not
        // from the arrival time.
        assertEquals(String.valueOf(when), sms.getDate());
        assertEquals("", sms.getHesabNumber());
        SharedPreferences badge = prefs("application_Badge_count");
        // Two counters move: a global sms_count and one per bank, keyed by the bank id appended to
        // the name.
        assertEquals(1, badge.getInt("sms_count", 0));
        assertEquals(1, badge.getInt("bank_sms_count" + bank.getId(), 0));
        ShadowNotificationManager nm = notifications();
        assertEquals(1, nm.size());
        // The notification is looked up by the bank id, which the app uses as its id.
        Notification n = nm.getNotification((int) bank.getId());
        assertEquals("برداشت 50000", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        main.viewPager.setCurrentItem(0);
        // Frames let the pager lay out and the fragment create its views before they are looked
        // up.
        TestSupport.frames(main, 3);
        View tab = null;
        // The tab's view is found by fragment type rather than by pager position.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof messageFragment) tab = f.getView();
        }
        ((Spinner) tab.findViewById(R.id.spinner)).setSelection(2);
        // Frames again, so the spinner's selection callback reloads the list before the adapter is
        // read.
        TestSupport.frames(main, 3);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("برداشت 50000", ((TextView) row.findViewById(R.id.textView12)).getText().toString());
        // Noon Tehran time on 20 March 2024 is the first day of 1403, shown in the long form with
        // the time.
        assertEquals("1 فروردین 1403 ساعت 12:00", ((TextView) row.findViewById(R.id.textView_date)).getText().toString());
    }

    @Test
    public void notificationsCancelAndAutoCompleteKeepsLists() {
        TestSupport.startMain();
        // Ids 1, 3 and 25 are posted with a drawable name and title each; the id decides which
        // entry cancelNotification removes.
        CustomNotification.ShowNotification(app, 1, "bank_melli", "ملی ایران", "a");
        CustomNotification.ShowNotification(app, 3, "bank_mellat", "ملت", "b");
        CustomNotification.ShowNotification(app, 25, "bank_tosee_saderat", "توسعه صادرات", "c");
        ShadowNotificationManager nm = notifications();
        assertEquals(3, nm.size());
        // Only id 3 goes; the other two stay until cancelAll.
        CustomNotification.cancelNotification(app, 3);
        assertNull(nm.getNotification(3));
        assertEquals(2, nm.size());
        CustomNotification.cancelAll(app);
        assertEquals(0, nm.size());

        AutoCompleteData.add(app, "charge_phone_number", "09121111111");
        AutoCompleteData.add(app, "charge_phone_number", "09122222222");
        AutoCompleteData.add(app, "cart_person_name", "علی");
        assertArrayEquals(new String[]{"09121111111", "09122222222"}, AutoCompleteData.get(app, "charge_phone_number"));
        assertArrayEquals(new String[]{"علی"}, AutoCompleteData.get(app, "cart_person_name"));
        // ckeckValue is false when the value is already in that list and true when it is not.
        assertFalse(AutoCompleteData.ckeckValue(app, "charge_phone_number", "09122222222"));
        assertTrue(AutoCompleteData.ckeckValue(app, "cart_person_name", "09122222222"));
    }

    @Test
    public void autoCompleteSkipsDuplicatesAndUnknownLists() {
        assertEquals(0, AutoCompleteData.get(app, "cart_person_name").length);
        AutoCompleteData.add(app, "cart_person_name", "Ali");
        // A repeated value is not appended twice.
        AutoCompleteData.add(app, "cart_person_name", "Ali");
        assertArrayEquals(new String[]{"Ali"}, AutoCompleteData.get(app, "cart_person_name"));
        // A list name the class does not know reports true and never stores: add is ignored and
        // get returns null, not an empty array.
        assertTrue(AutoCompleteData.ckeckValue(app, "other", "Ali"));
        AutoCompleteData.add(app, "other", "x");
        assertNull(AutoCompleteData.get(app, "other"));
        // No key was written for "other"; the file holds only the two entries these calls left.
        assertEquals(2, prefs("autoComplete").getAll().size());
    }

    @Test
    public void cardBankAndSmsQueries() {
        DC.excute();
        // 0xFF112233 is negative as an int and -1 has every bit set, so the colour round trip
        // checks the sign survives storage.
        Card a = card("Ali", 0xFF112233), b = card("Sara", 7), c = card("Ali", -1);
        a.save();
        b.save();
        c.save();
        // Each save assigns a larger id than the one before.
        assertTrue(a.getId() > 0 && b.getId() > a.getId() && c.getId() > b.getId());
        assertEquals(3, dbQuery.getCardCount());
        assertEquals(0xFF112233, dbQuery.getCardWithId(String.valueOf(a.getId())).getTextColor());
        List<Card> ali = dbQuery.getCardListWithPersonName("Ali");
        assertEquals(2, ali.size());
        // Matches come back in id order: c was saved last.
        assertEquals(c.getId(), ali.get(1).getId());

        long ia = a.getId(), ib = b.getId(); // the sort tab's move: swap ids, update both
        a.setId(ib);
        b.setId(ia);
        a.Update();
        b.Update();
        List<Card> cards = dbQuery.getCardList();
        assertEquals("Sara", cards.get(0).getPersonName());
        assertEquals("Ali", cards.get(1).getPersonName());
        assertEquals(0xFF112233, cards.get(1).getTextColor());
        // After the swap the row with id ia holds Sara, so this deletes Sara: two cards remain and
        // ia no longer resolves.
        dbQuery.deleteCard(ia);
        assertEquals(2, dbQuery.getCardCount());
        assertNull(dbQuery.getCardWithId(String.valueOf(ia)));

        // Updating only the phone must keep the other columns, checked through the name.
        Bank bank = dbQuery.getBankWithId(5);
        bank.phoneNumber = "02164081";
        bank.Update();
        assertEquals("02164081", dbQuery.getBankWithId(5).getPhoneNumber());
        assertEquals(bank.getName(), dbQuery.getBankWithId(5).getName());

        Sms s1 = new Sms("+98700", "1", "m1", "", 5), s2 = new Sms("+98700", "2", "m2", "", 5);
        s1.save();
        s2.save();
        new Sms("+98701", "3", "m3", "", 6).save();
        // A new Sms given s1's id; smsUpdate overwrites that row, here changing its message to
        // "note".
        Sms edit = new Sms("+98700", "1", "note", "", 5);
        edit.setId(s1.getId());
        dbQuery.smsUpdate(edit);
        dbQuery.deleteSms(s2.getId());
        List<Sms> msgs = dbQuery.getMessageList(5);
        assertEquals(1, msgs.size());
        assertEquals("note", msgs.get(0).getMessage());
        // getBank on a listed message yields bank 5 itself, compared by name.
        assertEquals(bank.getName(), msgs.get(0).getBank().getName());
        // Bank 6's message is untouched by the edits on bank 5.
        assertEquals(1, dbQuery.getMessageList(6).size());
    }

    @Test
    public void persianDatesInTehranZone() {
        // The default zone is set to UTC and restored in finally; the results still follow Tehran
        // time, and restoring keeps the change away from other tests.
        TimeZone saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            // Adding Tehran's +3:30 puts this at noon on 20 March, the first day of 1403.
            assertEquals("1 فروردین 1403", DateConvertor.garegorianTimestampToPersianDateText(ms("2024-03-20T08:30:00Z")));
            // 21:00 UTC on the 19th is 00:30 on the 20th in Tehran, already 1 Farvardin.
            assertEquals("1 فروردین 1403", DateConvertor.garegorianTimestampToPersianDateText(ms("2024-03-19T21:00:00Z")));
            // 20:29 UTC is 23:59 in Tehran, one minute short of the new year, so still 29 Esfand
            // 1402.
            assertEquals("29 اسفند 1402", DateConvertor.garegorianTimestampToPersianDateText(ms("2024-03-19T20:29:00Z")));
            // 09:35 UTC plus 3:30 gives 13:05 on the second day of the year.
            assertEquals("2 فروردین 1403 ساعت 13:05", DateConvertor.garegorianTimestampToPersianDateLongText(ms("2024-03-21T09:35:00Z")));
            // 22 October 2024 is the first day of month 8 of 1403; months count from 1.
            PersianCalendar aban = new PersianCalendar(ms("2024-10-22T12:00:00Z"));
            assertEquals(1403, aban.getPersianYear());
            assertEquals(8, aban.getPersianMonth());
            assertEquals(1, aban.getPersianDay());
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /**
     * Epoch milliseconds of an ISO-8601 instant with a Z suffix.
     */
    private static long ms(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    /**
     * Cards differ only in name and colour, so queries are told apart by name and id.
     */
    private static Card card(String name, int color) {
        return new Card("6037991111111111", name, "", "", "", "", "", "1403/5", color, 1);
    }

    /**
     * Resource id of the drawable with this name in the app's package, or 0 when there is none.
     */
    private int drawable(String name) {
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private ShadowNotificationManager notifications() {
        // The shadow counts the posted notifications and finds them by id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** SMS_RECEIVED as the system sends it: one 3GPP SMS-DELIVER PDU, UCS-2 body, sent 2024-03-20 12:00 +03:30. */
    private void receive(String internationalNumber, String body) {
        // Bytes are appended in SMS-DELIVER field order, which a receiver decoding with the 3gpp
        // format reads in sequence.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: 10 for "9121234567".
        pdu.write(internationalNumber.length());
        pdu.write(0x91);
        // Digits are packed two per byte with the second of each pair in the high nibble, so "91"
        // becomes 0x19; the loop reads pairs and needs an even digit count.
        for (int i = 0; i < internationalNumber.length(); i += 2) {
            pdu.write((internationalNumber.charAt(i + 1) - '0') << 4 | (internationalNumber.charAt(i) - '0'));
        }
        pdu.write(0); // PID
        pdu.write(0x08); // UCS-2
        // These seven bytes set the sending time that becomes the stored date.
        byte[] scts = {0x42, 0x30, 0x02, 0x21, 0x00, 0x00, 0x41};
        pdu.write(scts, 0, scts.length);
        // UTF-16 big endian matches the UCS-2 scheme above; "other" takes 10 bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The user-data length is a byte count held in a single byte.
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{pdu.toByteArray()})
                .putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        // sendBroadcast only queues the intent; idling the main looper runs the receiver before
        // the caller's asserts.
        ShadowLooper.idleMainLooper();
    }
}
