/*
 * Robolectric tests that drive MainActivity's card carousel over a real first-run database. start
 * seeds the banks through DC, gives the first bank a phone number, a USSD code and three links,
 * saves zero to three cards, sets the full or limited version, and captures the current pager
 * page. The helpers tap tiles on that page, read the latest MaterialDialog and press its neutral
 * button, each time draining the main looper. The checks go through the Current_card_info
 * preferences, the next started intent, toasts and a file on external storage.
 */
package com.cyvadex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cyvadex.activity.ChargeActivity;
import com.cyvadex.activity.MainActivity;
import com.cyvadex.activity.WebViewActivity;
import com.cyvadex.fragment.actionFragment;
import com.cyvadex.models.Bank;
import com.cyvadex.models.Card;
import com.cyvadex.utils.AutoCompleteData;
import com.cyvadex.utils.Charge;
import com.cyvadex.utils.DC;
import com.cyvadex.utils.dbQuery;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The carousel: the centred card, its action tiles and the top-up. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActionsTest {
    /**
     * A starts with the prefix of the first seeded bank, and B with that of the third, which are
     * the banks they are saved under. W is the base of the three bank links.
     */
    static final String A = "6037991234567893", B = "6104339876543210", W = "https://bank.test/";
    MainActivity main;
    View page;

    @After
    public void tearDown() {
        // After each test, cleanup is handed to TestSupport.reset.
        TestSupport.reset();
    }

    /** The banks as the first run stores them, the first one's contacts set, n cards, the cards tab. */
    private void start(int n, boolean full) {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front because the card-image test writes a PNG to
        // external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // These are the first-run calls the app itself uses, so bank order and ids follow the
        // BANKS table.
        DC.excute();
        DC.initSetting(app);
        app.getSharedPreferences("app_data", 0).edit().putBoolean("data_exist", true).commit();
        Bank b = dbQuery.getBankList().get(0);
        // Only the first bank gets contacts and links. The bank of card B keeps the seeded empty
        // strings.
        b.phoneNumber = "02164200";
        b.ussd = "*717#";
        b.receivingLink = W + "mojodi";
        b.transferLink = W + "kart";
        b.shebaLink = W + "sheba";
        b.Update();
        // Cards are saved as A for Ali, then, when n is above 2, a bare second A card, then B for
        // Reza. With three cards, B is therefore third in id order, which cardImageIsSharedAsPng
        // relies on when it scrolls by two.
        if (n > 0) new Card(A, "Ali", "77", "", "", "", "123", "", Color.BLACK, b.getId()).save();
        if (n > 2) new Card(A, "", "", "", "", "", "", "", Color.BLACK, b.getId()).save();
        if (n > 1) new Card(B, "Reza", "", "", "", "", "", "", Color.BLACK, dbQuery.getBankList().get(2).getId()).save();
        // The limited value makes the paid tiles show the upgrade dialog instead of acting.
        app.getSharedPreferences("app_version", 0).edit().putString("version", full ? "full" : "limited").commit();
        main = TestSupport.startMain();
        // This is the view of whichever pager item is current at launch. Every tap and lookup in
        // these tests searches inside it.
        page = ((FragmentPagerItemAdapter) main.viewPager.getAdapter()).getPage(main.viewPager.getCurrentItem()).getView();
    }

    private void tap(int id) {
        page.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as showing a dialog or starting an activity,
        // before the test looks for it.
        ShadowLooper.idleMainLooper();
    }

    private static MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static TextView in(MaterialDialog d, int id) {
        return d.getCustomView().findViewById(id);
    }

    private static void press(MaterialDialog d) {
        // The forms under test confirm on the neutral button, not the positive one.
        d.getActionButton(DialogAction.NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String current(String key) {
        return main.getSharedPreferences("Current_card_info", 0).getString(key, null);
    }

    private Intent next() {
        // Each call pops one started intent, so repeated calls walk the launches in order and
        // return null once none are left.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertCall(String action, String uri, Intent i) {
        assertEquals(action, i.getAction());
        assertEquals(uri, i.getDataString());
    }

    /** Scrolls the carousel by n cards and lets CenterScrollListener settle it. */
    private RecyclerView scroll(int n) {
        RecyclerView rv = page.findViewById(R.id.recyclerView);
        // Scrolling n card widths less 40 pixels stops just short of the target, so the snap must
        // finish the move. The assertion below then checks that the carousel came to rest.
        rv.smoothScrollBy(rv.getChildAt(0).getWidth() * n - 40, 0);
        TestSupport.frames(main, 30);
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, rv.getScrollState());
        return rv;
    }

    /** Appends the mod-11 check digit of Charge.isValidShenase (weights 2..7 from the right). */
    static String check(String body) {
        // Weights run 2 to 7 from the rightmost digit and then start again at 2. For "12": 2×2 +
        // 1×3 = 7, 7 mod 11 = 7, 11 − 7 = 4, so the result is "124".
        int r = 0, w = 2;
        for (int i = body.length() - 1; i >= 0; i--, w = w == 7 ? 2 : w + 1) r += (body.charAt(i) - '0') * w;
        r %= 11;
        // Remainders 0 and 1 both give check digit 0, so exactly one digit is ever appended.
        return body + (r < 2 ? 0 : 11 - r);
    }

    /**
     * BILL is 12 digits plus a check digit. PAY checks BILL followed by "5000123" as one 20-digit
     * body, then drops the first 13 characters. That leaves "5000123" and a check digit that also
     * covers the bill id.
     */
    static final String BILL = check("123456789012"), PAY = check(BILL + "5000123").substring(13);

    @Test
    public void carouselKeepsTheCentredCard() {
        // At launch, A is centred. One scroll centres B, and the stored current-card fields,
        // including the third bank's name, follow it.
        start(2, false);
        assertEquals(A, current("cartNumber"));
        assertEquals(W + "mojodi", current("receivingLink"));
        scroll(1);
        assertEquals(B, current("cartNumber"));
        assertEquals("Reza", current("personName"));
        assertEquals(dbQuery.getBankList().get(2).getName(), current("bankName"));
    }

    @Test
    public void noCardShowsTheNoCardPanel() {
        // With zero cards, the empty panel replaces the action tiles even in the full version.
        start(0, true);
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_no_card).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_actions).getVisibility());
    }

    @Test
    public void filterWithNoCardShowsThePanelUntilCardsReload() {
        start(1, true);
        // The cards list is the pager item at index 2. Filtering it by a name no card has empties
        // this page's carousel, and setDataChange reloads all cards and makes A current again.
        actionFragment cards = (actionFragment) ((FragmentPagerItemAdapter) main.viewPager.getAdapter()).getPage(2);
        cards.setDataByFilter("nobody");
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_no_card).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.layout_RecyclerView).getVisibility());
        cards.setDataChange();
        assertEquals(View.GONE, page.findViewById(R.id.layout_no_card).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_RecyclerView).getVisibility());
        assertEquals(A, current("cartNumber"));
    }

    @Test
    public void bankPagesOpenInWebViewInFullVersion() {
        start(1, true);
        // Each tile is paired with the link suffix that start gave the first bank.
        int[] tiles = {R.id.layout_mojodi, R.id.layout_carttocart, R.id.layout_sheba};
        String[] pages = {"mojodi", "kart", "sheba"};
        for (int i = 0; i < 3; i++) {
            tap(tiles[i]);
            Intent web = next();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(W + pages[i], web.getStringExtra("url"));
        }
    }

    @Test
    public void fullVersionTilesOfferTheUpgradeInLimitedVersion() {
        start(1, false);
        // In the limited version, each of these six tiles starts nothing and shows the
        // free-version limit dialog, which is dismissed before the next tap.
        for (int id : new int[]{R.id.layout_mojodi, R.id.layout_carttocart, R.id.layout_sheba, R.id.layout_charge, R.id.layout_ghabz, R.id.layout_internet}) {
            tap(id);
            assertNull(next());
            assertEquals("محدودیت در نگارش رایگان", dialog().getTitleView().getText().toString());
            dialog().dismiss();
        }
    }

    @Test
    public void phoneUssdAndInternetTilesDial() {
        start(1, true);
        tap(R.id.layout_phone);
        assertCall(Intent.ACTION_DIAL, "tel:02164200", next());
        tap(R.id.layout_ussd);
        // The # of a USSD code is written as %23 in the dial URI, because # is reserved in URIs.
        assertCall(Intent.ACTION_DIAL, "tel:*717%23", next());
        tap(R.id.layout_internet);
        // The internet tile dials a fixed code that does not depend on the card's bank.
        assertCall(Intent.ACTION_DIAL, "tel:*780*6%23", next());
    }

    @Test
    public void chargeStoresTheNumberAndDials() {
        start(1, true);
        tap(R.id.layout_charge);
        // ChargeActivity is built from the intent the tile started, so it receives whatever extras
        // the tile put there.
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, next()).setup().get();
        TextView number = charge.findViewById(R.id.input_phone_number);
        ((TextView) charge.findViewById(R.id.input_charge_amount)).setText("20000");
        // Of an empty number, a 7-digit number and an 11-digit number, only the last is accepted.
        // It alone is remembered for autocomplete and starts a dial, as the null check below
        // confirms.
        for (String nr : new String[]{"", "0912123", "09121234567"}) {
            number.setText(nr);
            charge.findViewById(R.id.btn_charge).performClick();
        }
        assertArrayEquals(new String[]{"09121234567"}, AutoCompleteData.get(charge, "charge_phone_number"));
        // The dial string is *780*1*, the number, *, the amount, then the encoded #.
        assertCall(Intent.ACTION_DIAL, "tel:*780*1*09121234567*20000%23", shadowOf(charge).getNextStartedActivity());
        assertNull(shadowOf(charge).getNextStartedActivity());
    }

    @Test
    public void billFormRefusesBadIdsThenPayDialogDials() {
        start(1, true);
        tap(R.id.layout_ghabz);
        // Read in pairs of bill id and payment id: empty id, empty payment, a 5-digit id, a
        // 5-digit payment, an id with a bad check digit, a payment with a bad check digit, then
        // the valid pair.
        String[] bad = {"", PAY, BILL, "", "12345", PAY, BILL, "12345", "1234567890123", PAY, BILL, "50001230", BILL, PAY};
        for (int i = 0; i < bad.length; i += 2) {
            MaterialDialog form = dialog();
            in(form, R.id.input_ghabz_shenase).setText(bad[i]);
            in(form, R.id.input_ghabz_pardakht).setText(bad[i + 1]);
            ShadowToast.reset();
            press(form);
            // Every press replaces the dialog, whether the pair is refused and a fresh form
            // appears or accepted and the pay dialog opens.
            assertNotSame(form, dialog());
            // The first six pairs are refused, and each leaves a toast and a new form with an
            // empty bill id.
            if (i < 12) {
                assertNotNull(ShadowToast.getTextOfLatestToast());
                assertEquals("", in(dialog(), R.id.input_ghabz_shenase).getText().toString());
            }
        }
        payOnDialog();
        // The plain dial carries the card number, the bill id and the payment id.
        assertCall(Intent.ACTION_DIAL, "tel:*780*3*" + A + "*" + BILL + "*" + PAY + "%23", next());
    }

    private void payOnDialog() {
        MaterialDialog pay = dialog();
        // For BILL, the pay dialog shows the electricity type and, from PAY, a price of 500000
        // rials.
        assertEquals("نوع قبض : برق", in(pay, R.id.textView_type).getText().toString());
        assertEquals("مبلغ : 500000 ریال", in(pay, R.id.textView_price).getText().toString());
        press(pay);
    }

    @Test
    public void scannedBillBarcodeOpensThePayDialog() {
        start(1, true);
        tap(R.id.layout_ghabz);
        dialog().getCustomView().findViewById(R.id.fab_barcode_scanner).performClick();
        // The scanned code is the bill id, five zeros, then the payment id. The zeros stay in the
        // payment part that reaches the call.
        String code = BILL + "00000" + PAY;
        // The scanner intent started by the tap is answered as if it returned this code.
        shadowOf(main).receiveResult(next(), Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        ShadowLooper.idleMainLooper();
        // the call waits for CALL_PHONE, asked for at run time, and is placed once it is granted
        payOnDialog();
        assertNotEquals(Intent.ACTION_CALL, next().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered with request code 1, and the call that follows carries the
        // payment part exactly as scanned.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertCall(Intent.ACTION_CALL, "tel:*780*3*" + A + "*" + BILL + "*00000" + PAY + "%23", next());
    }

    @Test
    public void cardImageIsSharedAsPng() throws Exception {
        // Three cards put B third, so scrolling by two centres it.
        start(3, true);
        RecyclerView rv = scroll(2);
        assertEquals(B, current("cartNumber"));
        tap(R.id.layout_cartImage);
        // The started intent wraps the send intent in EXTRA_INTENT, and the image is offered as a
        // content URI from the app's provider.
        Intent send = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.cyvadex.provider/"));
        // The image is written to this fixed path under external storage before it is shared,
        // which is why start grants the storage permissions.
        byte[] png = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "cardBankHamrah/cardImg/cache.png").toPath());
        Bitmap bmp = BitmapFactory.decodeByteArray(png, 0, png.length);
        View card = rv.getLayoutManager().findViewByPosition(2);
        // The decoded PNG must be exactly the size of the centred card's view at position 2.
        assertEquals(card.getWidth(), bmp.getWidth());
        assertEquals(card.getHeight(), bmp.getHeight());
    }

    @Test
    public void chosenFieldsAreSharedAsText() {
        start(1, true);
        tap(R.id.layout_infoShare);
        MaterialDialog d = dialog();
        TextView text = in(d, R.id.editText);
        // Ticking checkBox3 appends a card-holder line with the person name. Unticking it removes
        // that line exactly, and ticking it again puts the line into the shared text.
        String base = text.getText().toString(), holder = base + "\nصاحب کارت : Ali";
        assertTrue(base.contains(A));
        View box = d.getCustomView().findViewById(R.id.checkBox3);
        box.performClick();
        assertEquals(holder, text.getText().toString());
        box.performClick();
        assertEquals(base, text.getText().toString());
        box.performClick();
        press(d);
        assertEquals(holder, next().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void billIdRulesPriceAndType() {
        // Leading zeros add nothing to the weighted sum and leave the weights from the right
        // unchanged, so a zero-padded valid id stays valid. check() works for shorter bodies too.
        assertTrue(Charge.isValidShenase("000" + BILL));
        assertTrue(Charge.isValidShenase(check("9876543")));
        assertFalse(Charge.isValidShenase("1234567890123"));
        assertFalse(Charge.isValidShenase("98765430"));
        // In these cases the price is the payment id without its last five digits, leading zeros
        // dropped and "000" appended. An id of five digits or fewer gives just "000".
        assertEquals("500000", Charge.getPrice(PAY));
        assertEquals("123000", Charge.getPrice("0012345678"));
        assertEquals("000", Charge.getPrice("12345"));
        // Here the type follows the digit before the last one: 1 gives water, 9 traffic fines and
        // 7 the invalid label.
        assertEquals("آب", Charge.getGhabzType("1234512"));
        assertEquals("جرایم راهنمایی رانندگی", Charge.getGhabzType("1234592"));
        assertEquals("نا معتبر", Charge.getGhabzType("1234572"));
    }
}
