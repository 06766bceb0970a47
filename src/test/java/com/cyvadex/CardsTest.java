/*
 * Robolectric tests for card management. AddNewCardActivity is opened from the drawer or from
 * buttons in actionFragment, and the "cart_preview" setting decides whether saving goes through a
 * preview dialog first. The tests cover the two-card limit of the free version and its upgrade
 * offer, edit, reorder and delete from SortFragment's list, the form checks on number, year and
 * month, and CartNumberChecker's check digit. Helpers store cards straight through dbQuery, and
 * the order of getCardList is read as the order the sort tab shows.
 */
package com.cyvadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvadex.activity.*;
import com.cyvadex.fragment.*;
import com.cyvadex.models.Card;
import com.cyvadex.utils.CartNumberChecker;
import com.cyvadex.utils.dbQuery;
import com.mikepenz.materialdrawer.Drawer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.util.*;

/** Card management: add, edit, sort tab and the add checks. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    /**
     * All three pass the Luhn check; for A, doubling every second digit from the right gives
     * 6→12→3, 3→6, 9→18→9, and the sum 3+6+7+9+9+6 = 40 is a multiple of 10.
     */
    static final String A = "6037990000000006", B = "6104331234567890", C = "6037991234567893";
    /**
     * In these dialogs button1 cancels and button2 confirms, as the delete and exit tests show.
     */
    static final int NIFTY1 = com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1;
    static final int NIFTY2 = com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button2;

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void addCardFromDrawerThroughPreviewDialog() {
        MainActivity main = main();
        // Opens the drawer and lets it settle over ten frames before the add card item at position
        // 1 is clicked.
        main.findViewById(R.id.imageView).performClick();
        TestSupport.frames(main, 10);
        Drawer drawer = ReflectionHelpers.getField(main, "result");
        drawer.getRecyclerView().findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(main.isFinishing());
        AddNewCardActivity add = launch(started(main, AddNewCardActivity.class));
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(3);
        // Year and month are kept as separate fields and stored joined as "1403/5".
        fill(add, A, "1403", "5");
        type(add, R.id.input_person_name, "Ali");
        save(add);
        MaterialDialog preview = dialog();
        // The preview shows the number in groups of four separated by double spaces, and nothing
        // is saved until its neutral button is pressed.
        assertEquals("6037  9900  0000  0006", ((TextView) preview.findViewById(R.id.textView1)).getText().toString());
        assertEquals(0, dbQuery.getCardCount());
        ((CheckBox) preview.findViewById(R.id.checkBox_preview)).setChecked(false);
        // Unchecking the box writes the setting at once, before the dialog closes.
        assertFalse(prefs().getBoolean("cart_preview", true));
        click(preview, DialogAction.NEUTRAL);
        List<Card> cards = dbQuery.getCardList();
        assertEquals(1, cards.size());
        Card c = cards.get(0);
        // The stored bank id comes from spinner position 3, which matches getBankList index 3.
        assertEquals(A + "|Ali|1403/5|" + dbQuery.getBankList().get(3).getId(),
                c.getCartNumber() + "|" + c.getPersonName() + "|" + c.getDate() + "|" + c.getBank_id());
        assertTrue(add.isFinishing());
        // After saving, the form finishes and restarts MainActivity with enteredPass true.
        assertTrue(started(add, MainActivity.class).getBooleanExtra("enteredPass", false));
    }

    @Test
    public void addCardWithPreviewOffSavesAtOnce() {
        MainActivity main = main(); // its first run sets cart_preview true
        prefs().edit().putBoolean("cart_preview", false).commit();
        frag(main, actionFragment.class).getView().findViewById(R.id.img_add_card).performClick();
        AddNewCardActivity add = launch(started(main, AddNewCardActivity.class));
        // Empty year and month are both accepted; only one of the two being set is refused.
        fill(add, A, "", "");
        // Counting the shown dialogs before and after the save proves no preview appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        save(add);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(A, dbQuery.getCardList().get(0).getCartNumber());
        assertEquals(1, dbQuery.getCardCount());
        assertTrue(started(add, MainActivity.class).getBooleanExtra("enteredPass", false));
    }

    @Test
    public void freeVersionRefusesThirdCardOnBothPathsAndOffersUpgrade() {
        // Two stored cards reach the free limit, so the third must be refused on both the direct
        // and the preview path.
        store(A, "a");
        store(B, "b");
        MainActivity main = main();
        frag(main, actionFragment.class).getView().findViewById(R.id.fab_add_card).performClick();
        AddNewCardActivity add = launch(started(main, AddNewCardActivity.class));
        fill(add, C, "", "");
        // Set after the form opened, so the setting is read at save time and not when the form
        // starts.
        prefs().edit().putBoolean("cart_preview", false).commit();
        save(add);
        MaterialDialog upgrade = dialog();
        assertEquals("خرید نگارش ویژه", upgrade.getActionButton(DialogAction.NEUTRAL).getText().toString());
        // The positive action only dismisses the offer; nothing is saved and the form stays open.
        click(upgrade, DialogAction.POSITIVE);
        assertFalse(upgrade.isShowing());
        assertEquals(2, dbQuery.getCardCount());
        prefs().edit().putBoolean("cart_preview", true).commit();
        save(add);
        // With preview on, the limit is checked only after the preview is confirmed, so the
        // upgrade dialog comes second.
        click(dialog(), DialogAction.NEUTRAL);
        upgrade = dialog();
        assertEquals(2, dbQuery.getCardCount());
        // The neutral action on the offer finishes the form and starts PayActivityHp with
        // starter_activity "AddNewCardActivity".
        click(upgrade, DialogAction.NEUTRAL);
        assertTrue(add.isFinishing());
        assertEquals("AddNewCardActivity", started(add, PayActivityHp.class).getStringExtra("starter_activity"));
        assertEquals(2, dbQuery.getCardCount());
    }

    @Test
    public void editFromSortTabKeepsOneRowOnBothPaths() {
        store(A, "old");
        // Runs the edit once with preview on and once with it off, each on a fresh MainActivity,
        // against the same stored row.
        for (boolean preview : new boolean[]{true, false}) {
            MainActivity main = main();
            prefs().edit().putBoolean("cart_preview", preview).commit();
            row(main, 0).findViewById(R.id.btn_edit).performClick();
            assertTrue(main.isFinishing());
            Intent edit = started(main, AddNewCardActivity.class);
            assertEquals("edit", edit.getStringExtra("frm_mode"));
            AddNewCardActivity add = launch(edit);
            assertEquals(A, ((EditText) add.findViewById(R.id.input_cart_number)).getText().toString());
            // The stored date "1403/5" must be split back into the year and month fields.
            assertEquals("5", ((EditText) add.findViewById(R.id.input_date_month)).getText().toString());
            type(add, R.id.input_person_name, "new" + preview);
            save(add);
            if (preview) click(dialog(), DialogAction.NEUTRAL);
            List<Card> cards = dbQuery.getCardList();
            // Editing must update the existing row, not add one, on either path.
            assertEquals(1, cards.size());
            assertEquals("new" + preview + " " + A + " 1403/5",
                    cards.get(0).getPersonName() + " " + cards.get(0).getCartNumber() + " " + cards.get(0).getDate());
            assertTrue(add.isFinishing());
        }
    }

    @Test
    public void sortTabMovesCardDownAndUp() {
        store(A, "a");
        store(B, "b");
        MainActivity main = main();
        // The up arrow is hidden on the first row and the down arrow on the last.
        assertEquals(View.GONE, row(main, 0).findViewById(R.id.cart_sort_top).getVisibility());
        assertEquals(View.GONE, row(main, 1).findViewById(R.id.cart_sort_bottom).getVisibility());
        row(main, 0).findViewById(R.id.cart_sort_bottom).performClick();
        // Moving row 0 down swaps the two cards in the stored order, read here as B followed by A.
        assertEquals(B + A, numbers());
        // Two frames let the list rebind, so row 1 now shows card A's name "a".
        TestSupport.frames(main, 2);
        assertEquals("a", ((TextView) row(main, 1).findViewById(R.id.textView2)).getText().toString());
        row(main, 1).findViewById(R.id.cart_sort_top).performClick();
        assertEquals(A + B, numbers());
    }

    @Test
    public void sortTabDeletesOnlyAfterConfirming() throws Exception {
        store(A, "a");
        store(B, "b");
        MainActivity main = main();
        row(main, 0).findViewById(R.id.btn_delete).performClick();
        Dialog nifty = ShadowDialog.getLatestDialog();
        assertEquals("حذف کن", ((TextView) nifty.findViewById(NIFTY2)).getText().toString());
        // Cancelling the confirm dialog closes it and leaves both cards.
        nifty.findViewById(NIFTY1).performClick();
        assertFalse(nifty.isShowing());
        assertEquals(A + B, numbers());
        row(main, 0).findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(NIFTY2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(B, numbers());
        // After a confirmed delete the pager must be on page 1.
        assertEquals(1, main.viewPager.getCurrentItem());

        // the list may be reloaded from a background thread: an emptied one shows the panel
        SortFragment sort = frag(main, SortFragment.class);
        dbQuery.deleteCard(dbQuery.getCardList().get(0).getId());
        // An exception thrown on the other thread would not fail the test by itself, so it is kept
        // here and checked after join.
        Throwable[] failure = new Throwable[1];
        Thread reload = new Thread(() -> {
            try { sort.notifyDataSetChanged(); } catch (Throwable e) { failure[0] = e; }
        });
        reload.start();
        reload.join();
        // Idling the main looper runs UI work the background call posted before the panel's
        // visibility is checked.
        ShadowLooper.idleMainLooper();
        assertNull(failure[0]);
        assertEquals(View.VISIBLE, sort.getView().findViewById(R.id.layout_no_card).getVisibility());
    }

    @Test
    public void addChecksRefuseEachCaseWithNothingSaved() {
        MainActivity main = main();
        prefs().edit().putBoolean("cart_preview", false).commit();
        frag(main, actionFragment.class).getView().findViewById(R.id.img_add_card).performClick();
        AddNewCardActivity add = launch(started(main, AddNewCardActivity.class));
        // The cases are an empty number, 15 digits, a failed check digit, a year with no month, a
        // month with no year, month 0 and month 13.
        String[][] cases = {{"", "", ""}, {"603799000000000", "", ""}, {"6037990000000007", "", ""},
                {A, "1403", ""}, {A, "", "5"}, {A, "1403", "0"}, {A, "1403", "13"}};
        List<String> toasts = new ArrayList<>();
        for (String[] c : cases) {
            // Cleared each round so the toast checked is the one this case produced.
            ShadowToast.reset();
            fill(add, c[0], c[1], c[2]);
            save(add);
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], 0, dbQuery.getCardCount());
            assertNotNull(ShadowToast.getTextOfLatestToast());
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        // The seven cases give six distinct messages because months 0 and 13 share one range
        // message.
        assertEquals(6, new HashSet<>(toasts).size());
        assertEquals(toasts.get(5), toasts.get(6));
        // Month 12 is the highest accepted and is saved as "1403/12".
        fill(add, A, "1403", "12");
        save(add);
        assertEquals("1403/12", dbQuery.getCardList().get(0).getDate());
    }

    @Test
    public void luhnCheckDigit() {
        for (String good : new String[]{A, B, C})
            assertTrue(good, CartNumberChecker.checkCartDigit(good));
        // The first two change A's and C's last digit by one, the third swaps C's last two digits,
        // and for the last only the leading 1 is doubled, giving a sum of 2.
        for (String bad : new String[]{"6037990000000007", "6037991234567894", "6037991234567839", "1000000000000000"})
            assertFalse(bad, CartNumberChecker.checkCartDigit(bad));
    }

    private static MainActivity main() {
        // Permissions are granted before MainActivity starts, as in the other test classes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return TestSupport.startMain();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("application_setting", 0);
    }

    /** A stored card of the first bank (banks are filled on MainActivity's first start, ids from 1). */
    private static void store(String number, String name) {
        // Stores the date "1403/5", the color 0xff000000 and bank id 1, the values the edit test
        // expects back in the form.
        dbQuery.cardSave(new Card(number, name, "", "", "", "", "", "1403/5", 0xff000000, 1));
    }

    private static Intent started(Activity from, Class<?> cls) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    private static AddNewCardActivity launch(Intent i) {
        // The looper is idled after setup so work the form posts while starting has run before
        // fields are typed.
        AddNewCardActivity a = Robolectric.buildActivity(AddNewCardActivity.class, i).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void fill(Activity a, String number, String year, String month) {
        type(a, R.id.input_cart_number, number);
        type(a, R.id.input_date_year, year);
        type(a, R.id.input_date_month, month);
    }

    private static void save(Activity a) {
        // Idling after the click lets the save, its dialogs and toasts settle before the caller
        // checks them.
        a.findViewById(R.id.cart_save_fab).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(MaterialDialog d, DialogAction which) {
        d.getActionButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the first fragment of the given type that MainActivity holds, failing the test with
     * an AssertionError when none is attached.
     */
    private static <T extends Fragment> T frag(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls);
    }

    private static View row(MainActivity main, int pos) {
        // Reads rows from SortFragment's list; a position that is not laid out has no holder and
        // throws.
        RecyclerView rv = frag(main, SortFragment.class).getView().findViewById(R.id.recyclerView);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static String numbers() {
        // Concatenates the stored numbers in list order, so a string like B followed by A shows
        // the card order in one comparison.
        StringBuilder s = new StringBuilder();
        for (Card c : dbQuery.getCardList()) s.append(c.getCartNumber());
        return s.toString();
    }
}
