/*
 * Runs the main screen of a bank-card app. It shows a three-tab pager of fragments, a navigation
 * drawer on the right, and dialogs for bill payment, encrypted database backup and restore, and
 * leaving the app. onCreate opens the preference files, seeds first-run data, builds the drawer
 * and tabs, and sends the user to a pattern or PIN screen when the launching intent lacks the
 * enteredPass flag. Results from other screens all arrive in onActivityResult: the file picker
 * (code 20) starts a restore, bank management (code 10) is reopened with the returned extras, and
 * a barcode scan leads through call_Phone to a USSD bill-payment call. Backup and restore both
 * work on the same database file with a key built by one identical expression, and both are
 * offered only when the "app_version" preference holds "full".
 */
package com.cyvadex.activity;

import static android.Manifest.permission.CALL_PHONE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.ronash.pushe.Pushe;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.cyvadex.R;
import com.cyvadex.date.DateConvertor;
import com.cyvadex.fragment.SortFragment;
import com.cyvadex.fragment.actionFragment;
import com.cyvadex.fragment.messageFragment;
import com.cyvadex.models.Card;
import com.cyvadex.utils.AppFont;
import com.cyvadex.utils.Charge;
import com.cyvadex.utils.CryptoUtils;
import com.cyvadex.utils.CurrentActivity;
import com.cyvadex.utils.DC;
import com.cyvadex.utils.DialogEffect;
import com.cyvadex.utils.KeyParts;
import com.cyvadex.utils.KeyTransform;
import com.cyvadex.utils.Market;
import com.cyvadex.utils.dbQuery;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most fields are filled in onCreate and read later by click handlers and result callbacks, so
 * those handlers assume onCreate has already run.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Read once in onCreate from dbQuery. Here only its size is used: the purchase link is hidden
     * when fewer than two cards exist.
     */
    private List<Card> cards;
    private String Support_email = "support@mail.example";
    /**
     * textView_pay is the purchase link. onCreate hides it either when fewer than two cards exist
     * or when the full version is recorded.
     */
    private TextView txt_page_title, textView_pay;
    /**
     * Holds the selected card. Its "cartNumber" value is substituted into the bill-payment USSD
     * template, and an empty string is used when the key is missing.
     */
    private SharedPreferences sharedCurentSelectedCardInfo;
    /**
     * Copied from the launching intent's "enteredPass" extra. When it is false, onCreate finishes
     * this screen and opens a pattern or PIN screen.
     */
    private boolean enteredPass;
    private SharedPreferences application_Badge_count;
    /**
     * app_setting supplies "login_type" and app_login_pass supplies "pattern_value". Together they
     * choose which unlock screen is shown.
     */
    private SharedPreferences app_setting, app_login_pass;
    private FloatingActionButton btn_add_card;
    public ViewPager viewPager;
    /**
     * Request code for the file picker started from the restore drawer item. onActivityResult
     * matches this value to begin a restore.
     */
    private int FILE_CODE = 20;
    private SharedPreferences app_data;

    private AccountHeader headerResult = null;
    private Drawer result = null;
    private String developer_id = "appdeveloper";
    private DrawerBuilder drawerBuilder1;
    private IProfile profile;
    /**
     * Kept in a field because a call that needs the CALL_PHONE permission is placed later, from
     * onRequestPermissionsResult. A second call_Phone before that answer replaces the pending
     * intent.
     */
    private Intent callIntent;
    /**
     * Request code that ties the CALL_PHONE permission answer back to the pending callIntent.
     */
    private static final int REQUEST_CALL = 1;

    /**
     * Recolors the toolbar from the "app_default_theme" setting. It must run after setContentView,
     * because it looks up the toolbar view.
     */
    public void changeTheme() {


        RelativeLayout layout_toolbar = findViewById(R.id.layout_toolbar);
        String theme = getSharedPreferences("application_setting", Context.MODE_PRIVATE).getString("app_default_theme", "");
        // An empty setting keeps the layout's own color. A value such as "#3F51B5" is parsed, but
        // Color.parseColor throws IllegalArgumentException on text it cannot read.
        if (!theme.equals("")) layout_toolbar.setBackgroundColor(Color.parseColor(theme));
    }

    /**
     * Starts the ZXing scanner for a bill barcode. The scan result comes back through
     * onActivityResult and is decoded by IntentIntegrator.parseActivityResult.
     */
    public void showBarcodeScanner() {
        IntentIntegrator integrator = new IntentIntegrator(MainActivity.this);
        // Only one-dimensional (linear) barcode formats are accepted.
        integrator.setDesiredBarcodeFormats(IntentIntegrator.ONE_D_CODE_TYPES);
        integrator.setPrompt("اسکن بارکد قبض...");
        integrator.setCameraId(0);
        integrator.setBeepEnabled(false);
        integrator.setBarcodeImageEnabled(true);
        // Beep is off, and the barcode image is saved with the result. The scanner opens camera 0.
        integrator.initiateScan();
    }

    /**
     * Dials str as a tel: URI with ACTION_CALL. The bill-payment flow passes a USSD string ending
     * in an encoded "#".
     */
    public void call_Phone(String str) {
        callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + str));
        // A call needs CALL_PHONE granted at run time; once it is, onRequestPermissionsResult places it.
        if (ContextCompat.checkSelfPermission(this, CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{CALL_PHONE}, REQUEST_CALL);
            return;
        }
        startActivity(callIntent);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An interrupted request can return an empty grantResults array, so the length is checked
        // before reading index 0. If permission is denied, nothing happens.
        if (requestCode == REQUEST_CALL && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(callIntent);
        }
    }

    private static final String TAG = "UpdateCheck";

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply the app's custom fonts to every view
        // inflated in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        ArrayList<String> filePaths;
        Uri uri;
        if (requestCode == FILE_CODE && resultCode == RESULT_OK) {
            // The restore drawer item starts the picker with EXTRA_ALLOW_MULTIPLE set to false, so
            // that path always takes this single-file branch.
            if (!intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) {
                // For a single file
                uri = intent.getData();
                // Utils.getFileForUri turns the picker's content URI into a File. The restore
                // reads its input from that File.
                final File selected_file = Utils.getFileForUri(uri);
                Uri file = Uri.fromFile(selected_file);

                // This is a warning dialog. Restoring replaces the current cards and transactions.
                // It cannot be cancelled by touching outside, so the user must press a button. The
                // positive button carries the cancel label and only dismisses, and the neutral
                // button starts the restore.
                new MaterialDialog.Builder(MainActivity.this)
                        .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .title(selected_file.getName())
                        .iconRes(R.drawable.ic_restore_dialog)
                        .buttonsGravity(GravityEnum.END)
                        .cancelable(false)
                        .content("توجه داشته باشید در صورت بازگردانی نسخه پشتیبان تمامی اطلاعات فعلی (شامل اطلاعات کارت های بانکی و تراکنش ها) حذف شده واطلاعات نسخه پشتیبان جایگزین می شوند.")
                        .titleColorRes(R.color.primary_dark)
                        .neutralColorRes(R.color.accent)
                        .positiveText("انصراف")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .neutralText("بازگردانی نسخه پشتیبان")
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Inflates the progress layout. It holds a circular loading
                                // animation and a close button that stays hidden until the work is
                                // over.
                                LayoutInflater li = getLayoutInflater();
                                final View view = li.inflate(R.layout.dialog_restore, null);

                                final Button btn_close = view.findViewById(R.id.btn_close);
                                final AnimatedCircleLoadingView animatedCircleLoadingView = view.findViewById(R.id.circle_loading_view);

                                // This dialog is also not cancelable. Its only exit is btn_close,
                                // which is made visible after the restore attempt finishes.
                                final MaterialDialog di_bk = new MaterialDialog.Builder(MainActivity.this)
                                        .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                                        .titleGravity(GravityEnum.CENTER)
                                        .customView(view, true)
                                        .cancelable(false)
                                        .contentGravity(GravityEnum.CENTER)
                                        .title("بازگردانی نسخه پشتیبان...")
                                        .buttonsGravity(GravityEnum.END)
                                        .titleColorRes(R.color.primary_dark)
                                        .neutralColorRes(R.color.accent)
                                        .show();


                                // The restore itself runs in onAnimationEnd, not on the background
                                // thread below. Nothing is decrypted until the progress animation
                                // reports its end.
                                animatedCircleLoadingView.setAnimationListener(new AnimatedCircleLoadingView.AnimationListener() {
                                    @Override
                                    public void onAnimationEnd(boolean success) {
                                        try {


                                            // The decrypted backup is written to the app's
                                            // database path. The key is the first 16 characters of
                                            // the string produced by the nested KeyTransform calls
                                            // on the joined KeyParts. The backup branch builds the
                                            // same expression, so the two must change together or
                                            // old backups will not decrypt.
                                            File fileOutput = getDatabasePath("com.hamrah_banki_plis_db.db");
                                            // the backup key is derived from the hidden key parts
                                            CryptoUtils.decrypt(new String(KeyTransform.rcdapp6(KeyTransform.rcdapp5(KeyTransform.rcdapp4(KeyTransform.rcdapp3(KeyTransform.rcdapp2(KeyTransform.rcdapp1(KeyParts.rcdapp1() + KeyParts.rcdapp2() + KeyParts.rcdapp3() + KeyParts.rcdapp4() + KeyParts.rcdapp5() + KeyParts.rcdapp6() + KeyParts.rcdapp7() + KeyParts.rcdapp8() + KeyParts.rcdapp9() + KeyParts.rcdapp10()))))))).substring(0, 16), selected_file, fileOutput, getApplicationContext());
                                            // After a restore, the pager moves to index 2, the
                                            // cards tab created by createTab.
                                            viewPager.setCurrentItem(2);

                                        } catch (Exception e){
                                            // Any failure, such as a file that does not decrypt,
                                            // is shown as a short toast with the exception
                                            // message. The close button is still revealed
                                            // afterwards.
                                            Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show();
                                        }
                                        // The close button is revealed after both success and
                                        // failure, because it is the only way to dismiss the
                                        // non-cancelable dialog.
                                        btn_close.setVisibility(View.VISIBLE);
                                    }
                                });


                                btn_close.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        di_bk.dismiss();
                                    }
                                });


                                // Determinate mode means the circle only advances through
                                // setPercent calls from the thread below.
                                animatedCircleLoadingView.startDeterminate();

                                // Waits 1.5 seconds, then sends 101 percent values from 0 to 100,
                                // 65 ms apart. The whole progress takes about 1.5 + 101 × 0.065 ≈
                                // 8.1 seconds. finalI is a per-step copy, because an anonymous
                                // class can only capture effectively final locals.
                                final Runnable r = new Runnable() {
                                    public void run() {
                                        try {
                                            int i;
                                            Thread.sleep(1500);
                                            for (i = 0; i <= 100; i += 1) {
                                                Thread.sleep(65);
                                                final int finalI = i;
                                                // setPercent changes a view, so each update is
                                                // posted to the UI thread instead of being called
                                                // from the worker thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                        animatedCircleLoadingView.setPercent(finalI);
                                                    }
                                                });
                                            }
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };
                                // A separate thread lets the sleeps pace the animation without
                                // freezing the UI thread.
                                new Thread(r).start();


                            }
                        })
                        .show();
            } else {
                // For Multiple Files
                filePaths = intent.getStringArrayListExtra("nononsense.intent.PATHS");
                if (filePaths != null) {
                    for (String path : filePaths) {
                        uri = Uri.parse(path);
                        File file = Utils.getFileForUri(uri);
                        Uri.fromFile(file);
                    }
                }
            }
        }


        // Code 10 is the result of ManageBankActivity, started from the second drawer item. Each
        // returned extra is copied into a fresh ManageBankActivity intent, which is then started
        // normally.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            Intent bankManage = new Intent(MainActivity.this, ManageBankActivity.class);
            bankManage.putExtra("name", intent.getStringExtra("name"));
            bankManage.putExtra("pishShomare", intent.getStringExtra("pishShomare"));
            bankManage.putExtra("phoneNumber", intent.getStringExtra("phoneNumber"));
            bankManage.putExtra("smsNumbers", intent.getStringExtra("smsNumbers"));
            bankManage.putExtra("ussd", intent.getStringExtra("ussd"));
            bankManage.putExtra("receivingLink", intent.getStringExtra("receivingLink"));
            bankManage.putExtra("transferLink", intent.getStringExtra("transferLink"));
            bankManage.putExtra("image", intent.getStringExtra("image"));
            bankManage.putExtra("cardImage", intent.getStringExtra("cardImage"));
            bankManage.putExtra("smsProtect", intent.getStringExtra("smsProtect"));
            bankManage.putExtra("bank_id", intent.getStringExtra("bank_id"));
            startActivity(bankManage);
            // Returning here keeps bank-management results from reaching the barcode parsing
            // below.
            return;
        }


        // parseActivityResult returns null when the result is not a scan, and such results fall
        // through to the else branch.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            try {


                // A bill barcode is split into two fixed 13-character fields: the bill ID, then
                // the payment ID. A scan shorter than 26 characters throws
                // StringIndexOutOfBoundsException, which the catch below handles.
                String ShenasGhabz = scanResult.getContents().substring(0, 13);
                String shenasAPardakht = scanResult.getContents().substring(13, 26);

                // The bill ID is checked on its own first, so an invalid bill and an invalid
                // payment ID get different error toasts.
                if (!Charge.isValidShenase(ShenasGhabz)) {
                    TastyToast.makeText(MainActivity.this, "شناسه قبض صحیح نیست.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    return;
                }

                // Each part loses its leading zeros before the two are joined and checked. The
                // lookahead keeps a single "0" when a part is all zeros. For example,
                // "0000000012345" becomes "12345", and "0000000000000" becomes "0".
                if (!Charge.isValidShenase(ShenasGhabz.replaceFirst("^0+(?!$)", "") + shenasAPardakht.replaceFirst("^0+(?!$)", ""))) {
                    TastyToast.makeText(MainActivity.this, "شناسه پرداخت صحیح نیست.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    return;
                }


                // Builds the payment dialog body. It shows the bill type from Charge.getGhabzType
                // and the amount in rials from Charge.getPrice.
                LayoutInflater li = getLayoutInflater();
                View view = li.inflate(R.layout.dialog_ghabz_pay, null);
                TextView textView_type = view.findViewById(R.id.textView_type);
                textView_type.setText("نوع قبض : " + Charge.getGhabzType(ShenasGhabz));
                TextView textView_price = view.findViewById(R.id.textView_price);
                textView_price.setText("مبلغ : " + Charge.getPrice(shenasAPardakht) + " ریال");
                // This radio button's tag holds the USSD template. Its placeholders "card_number",
                // "ghabz" and "pardakht" are replaced at payment time.
                final RadioButton radio_pay = view.findViewById(R.id.radioButtonPayHaftHashtad);


                new MaterialDialog.Builder(MainActivity.this)
                        .typeface("IRANSansMobile_Light.ttf", "IRANSansMobile_Light.ttf")
                        .titleGravity(GravityEnum.CENTER)
                        .contentGravity(GravityEnum.CENTER)
                        .title("پرداخت قبض")
                        .buttonsGravity(GravityEnum.END)
                        .titleColorRes(R.color.primary_dark)
                        .customView( view, true)
                        .neutralColorRes(R.color.primary_dark)
                        .positiveText("انصراف")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .neutralText("پرداخت")
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                // Fills the template in order: the selected card number first,
                                // then the bill ID, then the payment ID. A missing "cartNumber"
                                // becomes an empty string, so the card placeholder is removed
                                // instead of filled.
                                String ussd = radio_pay.getTag().toString()
                                        .replace("card_number", sharedCurentSelectedCardInfo.getString("cartNumber", ""))
                                        .replace("ghabz", ShenasGhabz)
                                        .replace("pardakht", shenasAPardakht);


                                // "#" is appended in encoded form, as %23. A raw "#" in a tel: URI
                                // would start a URI fragment and be cut off from the dialed
                                // string.
                                call_Phone(ussd + Uri.encode("#"));
                            }
                        })
                        .show();


            } catch (Exception e) {
                // A cancelled scan carries no contents, which leads into this catch. The error
                // toast is therefore limited to RESULT_OK, so cancelling the scanner stays silent.
                if (resultCode == RESULT_OK) TastyToast.makeText(MainActivity.this, "بارکد قبض صحیح نیست.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
            }

        } else {
            // Reached for results that are neither bank-management results nor scans, including
            // the file-picker code after its branch above.
            super.onActivityResult(requestCode, resultCode, intent);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);

        changeTheme();

        // Starts the Pushe push-notification library for this app instance.
        Pushe.initialize(this, true);

        sharedCurentSelectedCardInfo = getSharedPreferences("Current_card_info", Context.MODE_PRIVATE);
        application_Badge_count = getSharedPreferences("application_Badge_count", Context.MODE_PRIVATE);


        app_setting = getSharedPreferences("application_setting", Context.MODE_PRIVATE);
        app_login_pass = getSharedPreferences("application_login", Context.MODE_PRIVATE);


        txt_page_title = findViewById(R.id.txt_page_title);
        textView_pay = findViewById(R.id.textView_pay);
        txt_page_title.setTypeface(new AppFont(this).getFontMedium());
        textView_pay.setTypeface(new AppFont(this).getFontLight());
        // Shakes the purchase link for three seconds to draw attention to it.
        YoYo.with(Techniques.Shake).duration(3000).playOn(textView_pay);

        viewPager = findViewById(R.id.viewpager);


        textView_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is finished before the purchase screen opens. The "starter_activity"
                // extra records which screen launched it.
                finish();
                Intent x = new Intent(MainActivity.this, PayActivityHp.class);
                x.putExtra("starter_activity", "MainActivity");
                startActivity(x);
            }
        });

        // Registers this instance with CurrentActivity, so other code can reach the running main
        // screen.
        CurrentActivity.setmActivity(this);


        enteredPass = this.getIntent().getBooleanExtra("enteredPass", false);



        app_data = getSharedPreferences("app_data", Context.MODE_PRIVATE);
        // Runs only while "data_exist" is false. This makes the DC seeding and the initial
        // settings a one-time step on first launch.
        if (!app_data.getBoolean("data_exist", false)) {
            //if there is information required create it.
            DC.excute();
            //initialize first Setting in app
            DC.initSetting(this);
            //set data_exist to true
            SharedPreferences.Editor editor = app_data.edit();
            editor.putBoolean("data_exist", true);
            // commit() writes synchronously, so the flag is on disk before onCreate continues. A
            // crash later in startup will not repeat the seeding.
            editor.commit();
        }


        // The header is built with the saved state so that onSaveInstanceState, which calls
        // headerResult.saveInstanceState, always has a header to save.
        buildHeader(false, savedInstanceState);


        cards = dbQuery.getCardList();

        List<String> arrayOfNames = new ArrayList<String>();
        List<String> arrayOfCount = new ArrayList<String>();

        for (int i = 0; i < cards.size(); i++) {
            arrayOfNames.add(cards.get(i).getPersonName());
        }

        HashMap<String, Integer> hashMap = new HashMap<String, Integer>();
        for (String i : arrayOfNames) {
            Integer j = hashMap.get(i);
            hashMap.put(i, (j == null) ? 1 : j + 1);
        }
        arrayOfNames.clear();
        for (Map.Entry<String, Integer> val : hashMap.entrySet()) {
            if (!val.getKey().equals("")) {
                arrayOfNames.add(val.getKey());
                arrayOfCount.add(val.getValue() + "");

            }
        }
        if (hashMap.get("") != null) {
            arrayOfNames.add("");
            arrayOfCount.add(hashMap.get("") + "");
        }


        // Builds the drawer. It slides in from the end (right) edge, sits below the status bar,
        // and restores its saved selection.
        result = new DrawerBuilder()
                .withDrawerGravity(Gravity.END)
                .withActivity(this)
                .withDisplayBelowStatusBar(true)
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        // Positions follow the addDrawerItems order, counting the first item as 1.
                        // The section titles take positions 4 and 7 and have no case. Adding or
                        // moving any item shifts every case after it.
                        switch (position) {

                            case 1:
                                // Adding a card leaves this screen. It sends id "0" and mode "add"
                                // to AddNewCardActivity.
                                finish();
                                Intent x = new Intent(MainActivity.this, AddNewCardActivity.class);
                                x.putExtra("id", "0");
                                x.putExtra("frm_mode", "add");
                                startActivity(x);
                                break;

                            case 2:
                                closeDrawer();
                                Intent bankManage = new Intent(MainActivity.this, ManageBankActivity.class);
                                // Started for a result with code 10. The chosen bank's details
                                // come back to onActivityResult, which reopens ManageBankActivity
                                // with them.
                                startActivityForResult(bankManage, 10);
                                break;
                            case 3:
                                closeDrawer();
                                Intent setting = new Intent(MainActivity.this, SettingActivity.class);
                                startActivity(setting);
                                break;



                            case 5:
                                closeDrawer();
                                SharedPreferences version = getSharedPreferences("app_version", Context.MODE_PRIVATE);
                                // Backup runs only when "version" is exactly "full". A missing
                                // value defaults to "limited" and shows the purchase prompt from
                                // checkVersion instead.
                                if (!version.getString("version", "limited").equals("full")) {
                                    checkVersion();


                                } else {
                                    // Backup confirmation dialog. As in restore, the positive
                                    // button only cancels and the neutral button starts the
                                    // backup.
                                    new MaterialDialog.Builder(MainActivity.this)
                                            .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                                            .titleGravity(GravityEnum.CENTER)
                                            .contentGravity(GravityEnum.CENTER)
                                            .iconRes(R.drawable.ic_backup_dialog)
                                            .title("پشتیبان گیری از اطلاعات")
                                            .buttonsGravity(GravityEnum.END)
                                            .cancelable(false)
                                            .titleColorRes(R.color.primary_dark)
                                            .neutralColorRes(R.color.accent)
                                            .positiveText("انصراف")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .neutralText("تهیه نسخه پشتیبان")
                                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                                    LayoutInflater li = getLayoutInflater();
                                                    final View view = li.inflate(R.layout.dialog_backup, null);

                                                    final Button btn_close = view.findViewById(R.id.btn_close);
                                                    final AnimatedCircleLoadingView animatedCircleLoadingView = view.findViewById(R.id.circle_loading_view);

                                                    final MaterialDialog di_bk = new MaterialDialog.Builder(MainActivity.this)
                                                            .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                                                            .titleGravity(GravityEnum.CENTER)
                                                            .iconRes(R.drawable.ic_backup_dialog)
                                                            .customView(view, true)
                                                            .cancelable(false)
                                                            .contentGravity(GravityEnum.CENTER)
                                                            .title("پشتیبان گیری از اطلاعات...")
                                                            .buttonsGravity(GravityEnum.END)
                                                            .titleColorRes(R.color.primary_dark)
                                                            .neutralColorRes(R.color.accent)
                                                            .show();

                                                    // The backup itself runs when the progress animation
                                                    // ends. It is paced by the same 1.5 s + 101 × 65 ms
                                                    // thread used for restore.
                                                    animatedCircleLoadingView.setAnimationListener(new AnimatedCircleLoadingView.AnimationListener() {
                                                        @Override
                                                        public void onAnimationEnd(boolean success) {
                                                            try {
                                                                File fileInput = getDatabasePath("com.hamrah_banki_plis_db.db");
                                                                // Backups go to cardBankHamrah/backup on external
                                                                // storage. The folder is created, with any parents,
                                                                // when missing. This needs the storage permissions
                                                                // requested at the end of onCreate.
                                                                File dir = new File(Environment.getExternalStorageDirectory(), "cardBankHamrah/backup");
                                                                if (!dir.exists()) {
                                                                    dir.mkdirs();
                                                                }
                                                                // Each backup file is named after the Persian
                                                                // long-date text of the current time from
                                                                // DateConvertor. The restore picker opens in this
                                                                // same folder.
                                                                String longDate = DateConvertor.garegorianTimestampToPersianDateLongText(new Date().getTime());
                                                                File fileOutput = new File(Environment.getExternalStorageDirectory(), "cardBankHamrah/backup/" + longDate);
                                                                if (!fileOutput.exists()) {
                                                                    // If a file with that date name already exists, it
                                                                    // is reused rather than created. The encrypted
                                                                    // database is then passed to CryptoUtils with it as
                                                                    // the output.
                                                                    fileOutput.createNewFile();
                                                                }
                                                                // the backup key is derived from the hidden key parts
                                                                CryptoUtils.encrypt(new String(KeyTransform.rcdapp6(KeyTransform.rcdapp5(KeyTransform.rcdapp4(KeyTransform.rcdapp3(KeyTransform.rcdapp2(KeyTransform.rcdapp1(KeyParts.rcdapp1() + KeyParts.rcdapp2() + KeyParts.rcdapp3() + KeyParts.rcdapp4() + KeyParts.rcdapp5() + KeyParts.rcdapp6() + KeyParts.rcdapp7() + KeyParts.rcdapp8() + KeyParts.rcdapp9() + KeyParts.rcdapp10()))))))).substring(0, 16), fileInput, fileOutput, getApplicationContext());

                                                            } catch (Exception e){
                                                                Toast.makeText(getApplicationContext(), "Error: "+e.getMessage(), Toast.LENGTH_SHORT).show();
                                                            }
                                                            // The close button appears after success and after
                                                            // failure alike, because the progress dialog cannot
                                                            // be cancelled any other way.
                                                            btn_close.setVisibility(View.VISIBLE);
                                                        }
                                                    });


                                                    btn_close.setOnClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            di_bk.dismiss();
                                                        }
                                                    });


                                                    animatedCircleLoadingView.startDeterminate();

                                                    final Runnable r = new Runnable() {
                                                        public void run() {
                                                            try {
                                                                int i;
                                                                Thread.sleep(1500);
                                                                for (i = 0; i <= 100; i += 1) {
                                                                    Thread.sleep(65);
                                                                    final int finalI = i;
                                                                    runOnUiThread(new Runnable() {
                                                                        @Override
                                                                        public void run() {

                                                                            animatedCircleLoadingView.setPercent(finalI);
                                                                        }
                                                                    });
                                                                }
                                                            } catch (InterruptedException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    };
                                                    new Thread(r).start();


                                                }
                                            })
                                            .show();


                                }
                                break;



                            // Restore is gated on the full version in the same way as backup.
                            case 6:
                                closeDrawer();
                                SharedPreferences version2 = getSharedPreferences("app_version", Context.MODE_PRIVATE);
                                if (!version2.getString("version", "limited").equals("full")) {
                                    checkVersion();


                                } else {
                                    // Opens the file picker for a single existing file, with no
                                    // folder creation. Its result returns under FILE_CODE.
                                    Intent i = new Intent(MainActivity.this, FilePickerActivity.class);
                                    i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
                                    i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
                                    i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);
                                    // The picker starts in the folder where backups are written,
                                    // so recent backups are listed first.
                                    i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath() + "/cardBankHamrah/backup/");
                                    startActivityForResult(i, FILE_CODE);
                                }
                                break;



                            case 8:
                                closeDrawer();
                                // Opens a mail app addressed to the support address through
                                // suport.
                                suport();
                                break;

                            case 9:
                                closeDrawer();


                                Intent help = new Intent(MainActivity.this, HelpActivity.class);
                                startActivity(help);

                                break;

                            case 10:
                                closeDrawer();


                                Intent about = new Intent(MainActivity.this, AboutActivity.class);
                                startActivity(about);

                                break;

                            default:
                                break;
                        }

                        // Returning true marks the click as handled. Each case therefore closes
                        // the drawer itself through closeDrawer.
                        return true;
                    }
                })
                .withHeader(R.layout.right_header)
                .addDrawerItems(
                        new SecondaryDrawerItem().withName("افزودن کارت بانکی").withIcon(R.drawable.ic_drawer_add),
                        new SecondaryDrawerItem().withName("مدیریت بانک ها").withIcon(R.drawable.ic_drawer_bank),
                        new SecondaryDrawerItem().withName("تنظیمات").withIcon(R.drawable.ic_drawer_setting),

                        new SectionDrawerItem().withName("پشتیبان گیری"),
                        new SecondaryDrawerItem().withName("ایجاد نسخه پشتیبان").withIcon(R.drawable.ic_drawer_backup),
                        new SecondaryDrawerItem().withName("بازگردانی نسخه پشتیبان").withIcon(R.drawable.ic_drawer_restore),
                        new SectionDrawerItem().withName("سایر"),
                        new SecondaryDrawerItem().withName("تماس با پشتیبانی").withIcon(R.drawable.ic_drawer_support),
                        new SecondaryDrawerItem().withName("راهنمای برنامه").withIcon(R.drawable.ic_drawer_question).withEnabled(true),
                        new SecondaryDrawerItem().withName("درباره").withIcon(R.drawable.ic_drawer_about).withEnabled(true)
                )
                .withOnDrawerNavigationListener(new Drawer.OnDrawerNavigationListener() {
                    @Override
                    public boolean onNavigationClickListener(View clickedView) {
                        //this method is only called if the Arrow icon is shown. The hamburger is automatically managed by the MaterialDrawer
                        //if the back arrow is shown. close the activity
                        finish();
                        //return true if we have consumed the event
                        return true;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .build();

        final ImageView imageView = findViewById(R.id.imageView);
        final ImageView imageView15 = findViewById(R.id.imageView15);


        // The menu icon toggles the drawer: it closes the drawer when open and opens it otherwise.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (result != null && result.isDrawerOpen()) {
                    result.closeDrawer();
                } else {
                    result.openDrawer();
                }

            }
        });


        imageView15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent help = new Intent(MainActivity.this, HelpActivity.class);
                startActivity(help);

            }
        });


        // Without the enteredPass extra, this screen finishes and an unlock screen opens. The
        // unlock screen is expected to bring the user back with the flag set.
        if (!enteredPass) {
            finish();
            // The pattern screen is used only when "login_type" is "pattern" (the default) and a
            // pattern is saved. For example, if no pattern value is stored, the PIN screen opens
            // even though the type defaults to pattern.
            if (app_setting.getString("login_type", "pattern").equals("pattern") && !app_login_pass.getString("pattern_value", "").equals("")) {
                Intent x = new Intent(MainActivity.this, PatternActivity.class);
                x.putExtra("type", 0);
                startActivity(x);
            } else {
                Intent x = new Intent(MainActivity.this, PinActivity.class);
                x.putExtra("type", 0);
                startActivity(x);
            }


        }

        // With fewer than two cards, the purchase link is hidden. The full-version check below
        // hides it again when the version is "full".
        if (cards.size() < 2) {
            textView_pay.setVisibility(View.GONE);
        }


        SharedPreferences version = getSharedPreferences("app_version", Context.MODE_PRIVATE);
        if (version.getString("version", "limited").equals("full")) {
            textView_pay.setVisibility(View.GONE);
        }




        // Builds the three fragment tabs and opens the cards tab.
        createTab();








        // Asks for read and write access to external storage, which backup and restore need. If
        // the user refuses, this screen closes.
        Permissions.check(MainActivity.this/*context*/,  new String[]{
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
        }, "لطفا دسترسی های لازم را به برنامه بدهید ...", new Permissions.Options()
                .setRationaleDialogTitle("دسترسی")
                .setSettingsDialogTitle("هشدار"), new PermissionHandler() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                // permission denied, block the feature.
                finish();
            }
        });






    }

    /**
     * Builds the account header from saved state. compact selects the compact header style.
     * onCreate passes false.
     */
    private void buildHeader(boolean compact, Bundle savedInstanceState) {




        headerResult = new AccountHeaderBuilder()
                .withActivity(this)
                .withCompactStyle(compact)
                .withSavedInstance(savedInstanceState)
                .build();

    }



    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //add the values which need to be saved from the drawer to the bundle
        outState = result.saveInstanceState(outState);
        //add the values which need to be saved from the accountHeader to the bundle
        outState = headerResult.saveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {


        if (result != null && result.isDrawerOpen()) {
            result.closeDrawer();
            return;
        }

        exitAppDialog();
    }







    /**
     * Opens the comment page of the store named by Market.marcket. The thanks toast is shown
     * before the attempt.
     */
    public void rate() {
        TastyToast.makeText(this, "نظرات مثبت شما باعث دلگرمی ماست.", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
        try {
            String storeLink = "";
            // Each store needs its own URI scheme. An unrecognised store value opens nothing, and
            // any launch failure is swallowed silently.
            switch (Market.marcket) {
                case "bazaar":
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
                    intent.setPackage("com.farsitel.bazaar");
                    startActivity(intent);
                    break;
                case "myket":
                    storeLink = "myket://comment?id=" + getPackageName();
                    Intent myIntent = new Intent();
                    myIntent.setAction(Intent.ACTION_VIEW);
                    myIntent.setData(Uri.parse(storeLink));
                    startActivity(myIntent);
                    break;

                case "iranapps":

                    Intent in = new Intent(Intent.ACTION_VIEW);
                    in.setPackage("ir.tgbs.android.iranapps");
                    in.setData(Uri.parse("iranapps://app/" + getPackageName() + "?a=comment&r=5"));
                    startActivity(in);


                    break;
            }

        } catch (Exception e) {
        }
    }


    /**
     * ACTION_SENDTO with a mailto: URI limits the chooser to email apps, with the support address
     * already filled in.
     */
    private void suport() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + Support_email));
        startActivity(Intent.createChooser(intent, "تماس با پشتیبانی"));
    }


    private void shareApp(String chooserTitle) {
        String packageName = getPackageName();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        switch (Market.marcket) {
            case "bazaar":
                intent.putExtra(Intent.EXTRA_TEXT, "https://cafebazaar.ir/app/" + packageName + "/?l=fa");
                break;
            case "myket":
                intent.putExtra(Intent.EXTRA_TEXT, "http://myket.ir/app/" + packageName + "/?lang=fa");
                break;

            case "iranapps":
                intent.putExtra(Intent.EXTRA_TEXT, "http://iranapps.ir/app/" + packageName);
                break;
        }


        startActivity(Intent.createChooser(intent, chooserTitle));
    }


    /**
     * The exit dialog is shown only while the "exit_dialog" setting is true (the default).
     * Otherwise back finishes the screen at once.
     */
    private void exitAppDialog() {
        SharedPreferences application_setting = getSharedPreferences("application_setting", Context.MODE_PRIVATE);
        if (application_setting.getBoolean("exit_dialog", true)) {


            // Each time the dialog opens, it uses a randomly chosen entry animation from
            // DialogEffect.
            Effectstype effect = DialogEffect.getRandomEffect();
            final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
            dialogBuilder
                    .withTitle("خروج از برنامه")
                    .withTitleColor("#FFFFFF")
                    .withDividerColor("#00838F")
                    .withMessage("کاربر گرامی اگر از برنامه راضی هستی بهم 5 ستاره بده ، یا به خاطر خدا بهم نظر بده!")
                    .withMessageColor("#FFFFFF")
                    .withDialogColor(Color.parseColor("#512DA8"))
                    .withDuration(700)
                    .withEffect(effect)
                    .withButton2Text("خروج")
                    .withButton1Text("خیر")
                    .isCancelableOnTouchOutside(true)
                    .setButton2Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            SharedPreferences application_setting = getSharedPreferences("application_setting", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = application_setting.edit();
                            // Counts exits made through this dialog.
                            editor.putInt("exit_dialog_count", application_setting.getInt("exit_dialog_count", 0) + 1);
                            // the stored count is still the one before this exit: 0 is the first exit
                            if (application_setting.getInt("exit_dialog_count", 0) == 0) {
                                // Only the first confirmed exit turns the dialog off. On that exit
                                // the count goes from 0 to 1 and "exit_dialog" becomes false, so
                                // later back presses finish without asking.
                                editor.putBoolean("exit_dialog", false);
                            }
                            editor.commit();


                            dialogBuilder.dismiss();
                            // The store rating page opens before this screen finishes, so the user
                            // leaves toward the store page.
                            rateApp();
                            finish();
                        }
                    })
                    .setButton1Click(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialogBuilder.dismiss();
                        }
                    })
                    .show();


        } else {
            // With the dialog turned off, back finishes immediately. No rating prompt is shown.
            finish();
        }
    }






    /**
     * Closes the drawer only when it exists and is open, so it does nothing when called from a
     * closed drawer.
     */
    public void closeDrawer() {
        if (result != null) {
            if (result.isDrawerOpen()) {
                result.closeDrawer();
            }

        }
    }

    /**
     * Shown when a full-version feature is chosen in the free version. "Not now" only dismisses.
     * The purchase button finishes this screen and opens PayActivityHp, marked as started from
     * MainActivity.
     */
    public void checkVersion() {

        new MaterialDialog.Builder(MainActivity.this)
                .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                .titleGravity(GravityEnum.CENTER)
                .contentGravity(GravityEnum.CENTER)
                .title("محدودیت در نگارش رایگان")
                .buttonsGravity(GravityEnum.END)
                .titleColorRes(R.color.primary_dark)
                .content("برای انجام این عملیات نگارش ویژه برنامه را دریافت کنید.")
                .positiveColorRes(R.color.primary_dark)
                .positiveText("فعلا نه")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull final MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .neutralText("خرید نگارش ویژه")
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        finish();
                        Intent x = new Intent(MainActivity.this, PayActivityHp.class);
                        x.putExtra("starter_activity", "MainActivity");
                        startActivity(x);


                    }
                })
                .show();
    }

    /**
     * Tries the market: scheme for an installed store app first. If no app handles it
     * (ActivityNotFoundException), it falls back to the web details page on Google Play.
     */
    public void rateApp() {
        try {
            Intent rateIntent = rateIntentForUrl("market://details");
            startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Intent rateIntent = rateIntentForUrl("https://play.google.com/store/apps/details");
            startActivity(rateIntent);
        }

    }


    private Intent rateIntentForUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s?id=%s", url, getPackageName())));
        // NO_HISTORY keeps the store page out of the back stack. MULTIPLE_TASK lets it open as a
        // separate task.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        // On Lollipop and later, NEW_DOCUMENT opens the store in its own recents entry. Older
        // versions use the deprecated CLEAR_WHEN_TASK_RESET flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            flags |= Intent.FLAG_ACTIVITY_NEW_DOCUMENT;
        } else {
            //noinspection deprecation
            flags |= Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET;
        }
        intent.addFlags(flags);
        return intent;
    }


    /**
     * Attaches three fragment tabs to the pager and binds the tab strip to it. The tabs are
     * messages (0), sorting (1) and cards (2). The tab titles then get the app font through
     * AppFont.
     */
    public void createTab() {
        FragmentPagerItemAdapter adapter1 = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("پیام", messageFragment.class)
                .add("مرتب سازی", SortFragment.class)
                .add("کارت ها", actionFragment.class).create());


        // This looks up the same pager view as the viewPager field, so setCurrentItem calls on
        // either one move the same pager.
        ViewPager viewPager1 = findViewById(R.id.viewpager);
        viewPager1.setAdapter(adapter1);
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager1);

        AppFont appFont = new AppFont(this);
        appFont.applyFont(this, viewPagerTab);

        // Opens on index 2, the cards tab built from actionFragment.
        viewPager1.setCurrentItem(2);
    }


    /**
     * Rebuilds the same three tabs on the viewPager field. Unlike createTab, it selects index 1,
     * the sorting tab.
     */
    public void createTab2() {
        FragmentPagerItemAdapter adapter1 = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), FragmentPagerItems.with(this)
                .add("پیام", messageFragment.class)
                .add("مرتب سازی", SortFragment.class)
                .add("کارت ها", actionFragment.class).create());


        viewPager.setAdapter(adapter1);
        SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
        viewPagerTab.setViewPager(viewPager);

        AppFont appFont = new AppFont(this);
        appFont.applyFont(this, viewPagerTab);

        // Index 1 is the SortFragment tab, so the rebuilt pager shows sorting.
        viewPager.setCurrentItem(1);
    }


}
