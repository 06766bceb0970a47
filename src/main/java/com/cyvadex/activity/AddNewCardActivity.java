/*
 * Shows a form for entering or editing a bank card, then validates it, previews it and stores it
 * through dbQuery and the Card model. onCreate fills a bank spinner from dbQuery.getBankList. When
 * the launching intent carries frm_mode "edit", it also loads the card with the given id into the
 * fields. onClick routes the back, contact-pick, color-pick and save taps; picked contact names
 * and colors come back through onActivityResult and onColorSelected. Saving builds a new Card from
 * the fields, may show a preview dialog governed by the "cart_preview" preference, then updates or
 * inserts, and every completed save leaves through onBackPressed to MainActivity.
 */
package com.cyvadex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.danielnilsson9.colorpickerview.dialog.ColorPickerDialogFragment;
import com.cyvadex.R;
import com.cyvadex.models.Bank;
import com.cyvadex.models.Card;
import com.cyvadex.utils.AppFont;
import com.cyvadex.utils.CartNumberChecker;
import com.cyvadex.utils.dbQuery;
import com.sdsmdg.tastytoast.TastyToast;

import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Implements the click and color-picker listener interfaces itself, so one onClick switch on view
 * id serves all four buttons and the picker reports straight back to onColorSelected.
 */
public class AddNewCardActivity extends AppCompatActivity implements View.OnClickListener, ColorPickerDialogFragment.ColorPickerDialogListener {


    private ImageView img_back;
    private TextView txt_page_title;
    /**
     * Form inputs whose raw text is read only at save time and handed to the Card constructor, so
     * blank fields are stored as empty strings.
     */
    private EditText input_cart_number;
    private EditText input_person_name;
    private EditText input_hesab_number;
    private EditText input_pesron_number;
    private EditText input_shaba_number;
    private EditText input_shobe_name;
    private EditText input_cvv2;
    private EditText input_date_year;
    private EditText input_date_month;


    /**
     * The bank logo is drawn as this view's background, while imageView_color shows
     * card_selected_color as a swatch.
     */
    private ImageView imageView_bank_logo;
    private ImageView imageView_color;
    private FloatingActionButton btn_save;
    private Spinner spinner;
    private Button btn_card_select_color;
    private Button btn_bank_contact;
    /**
     * Holds the activity for toasts raised inside anonymous callbacks, where this would refer to
     * the callback object instead.
     */
    private Context rootContext;


    /**
     * Either "insert" or "edit", taken from the launching intent; on save it decides between
     * Card.save and Card.Update.
     */
    private String frm_mode = "insert";
    /**
     * Id text from the intent, "0" when absent; it is parsed with Long.parseLong only in edit
     * mode, where non-numeric text would throw.
     */
    private String card_id;
    /**
     * Banks in the same order the spinner shows them, so a spinner position indexes this list
     * directly.
     */
    private List<Bank> bankList;
    /**
     * In edit mode this first holds the loaded card; each save tap replaces it with a new Card
     * built from the fields, which has no id until setId copies card_id.
     */
    private Card card;
    private Bank bank;
    /**
     * Text color for the card, black until an edited card's color is loaded or a color is picked.
     */
    private int card_selected_color = Color.BLACK;


    /**
     * Receives the contact chosen by the pick request that btn_bank_contact starts with code 100.
     * On RESULT_OK it queries the returned contact URI, reads the display-name column from the
     * first row and puts it in the person name field. Other request codes and cancelled picks
     * change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Uri contactData = data.getData();
                Cursor c = getContentResolver().query(contactData, null, null, null, null);
                c.moveToFirst();
                int column = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                String name = c.getString(column);
                c.close();
                input_person_name.setText(name);
            }
        }
    }

    /**
     * Colors the toolbar with the color string stored under "app_default_theme". The empty default
     * leaves the layout's own color; a value such as "#3F51B5" goes to Color.parseColor, which
     * throws on text it can't parse.
     */
    public void changeTheme() {
        RelativeLayout layout_toolbar = findViewById(R.id.layout_toolbar);
        String theme = getSharedPreferences("application_setting", MODE_PRIVATE).getString("app_default_theme", "");
        if (!theme.equals("")) layout_toolbar.setBackgroundColor(Color.parseColor(theme));
    }

    /**
     * Wrapping the base context with Calligraphy lets its font handling apply to the views this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Besides the normal back behavior, which finishes this activity, it opens MainActivity with
     * "enteredPass" set to true; both save paths also call this method to leave the form.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(AddNewCardActivity.this, MainActivity.class);
        intent.putExtra("enteredPass", true);
        startActivity(intent);
    }

    /**
     * Builds the form: binds the views and listeners, fills the bank spinner, then in edit mode
     * copies the stored card into every field.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card);
        // Must run after setContentView, because it finds the toolbar in the inflated layout.
        changeTheme();

        rootContext = this;

        txt_page_title = findViewById(R.id.textView1);
        txt_page_title.setTypeface(new AppFont(this).getFontMedium());
        img_back = findViewById(R.id.imageView1);
        imageView_bank_logo = findViewById(R.id.imageView_bank_logo);
        imageView_color = findViewById(R.id.imageView_color);
        btn_save = findViewById(R.id.cart_save_fab);
        btn_card_select_color = findViewById(R.id.btn_card_select_color);
        btn_bank_contact = findViewById(R.id.btn_bank_contact);
        input_cart_number = findViewById(R.id.input_cart_number);
        input_person_name = findViewById(R.id.input_person_name);
        input_hesab_number = findViewById(R.id.input_hesab_number);
        input_pesron_number = findViewById(R.id.input_pesron_number);
        input_shaba_number = findViewById(R.id.input_shaba_number);
        input_shobe_name = findViewById(R.id.input_shobe_name);
        input_cvv2 = findViewById(R.id.input_cvv2);
        input_date_year = findViewById(R.id.input_date_year);
        input_date_month = findViewById(R.id.input_date_month);
        spinner = findViewById(R.id.spinner);

        btn_card_select_color.setTypeface(new AppFont(this).getFontLight());
        btn_card_select_color.setTextSize(13);

        img_back.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        btn_card_select_color.setOnClickListener(this);
        btn_bank_contact.setOnClickListener(this);


        // Each bank name is copied into the array at the same index, so adapter positions line up
        // with bankList.
        bankList = dbQuery.getBankList();
        String spinnerArray[] = new String[bankList.size()];

        for (int i = 0; i < bankList.size(); i++) {
            spinnerArray[i] = bankList.get(i).getName();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinnerArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Clears any image source; the logo itself is drawn as a background by the spinner
        // listener and by the edit branch.
        imageView_bank_logo.setImageResource(0);

        // On every selection, including the initial one the spinner reports after layout, this
        // looks up the bank's image name as a drawable and shows it. getIdentifier returns 0 for
        // an unknown name, which clears the background.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                String image_name = bankList.get(position).getImage();
                int resourceId = getResources().getIdentifier(image_name, "drawable", getPackageName());
                imageView_bank_logo.setBackgroundResource(resourceId);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // getExtras is dereferenced directly, so the activity expects to be launched with an
        // extras bundle; missing keys fall back to "insert" and "0".
        frm_mode = getIntent().getExtras().getString("frm_mode", "insert");
        card_id = getIntent().getExtras().getString("id", "0");


        // Edit mode loads the card by id and mirrors it into the fields, the spinner, the logo and
        // the color swatch.
        if (frm_mode.equals("edit")) {
            txt_page_title.setText("ویرایش کارت");
            card = dbQuery.getCardWithId(card_id);


            // Selects the spinner entry whose bank id equals the card's bank_id. If several
            // entries match, the last one wins; if none matches, the spinner stays on its first
            // entry.
            for (int i = 0; i < bankList.size(); i++) {
                if (card.getBank_id() == bankList.get(i).getId()) {
                    spinner.setSelection(i);
                }
            }

            // Sets the logo at once from the card's own bank rather than waiting for the spinner's
            // selection callback.
            String image_name = card.getBank().getImage();
            int resourceId = getResources().getIdentifier(image_name, "drawable", getPackageName());
            imageView_bank_logo.setBackgroundResource(resourceId);

            input_cart_number.setText(card.getCartNumber());
            input_person_name.setText(card.getPersonName());
            input_hesab_number.setText(card.getHesabNumber());
            input_pesron_number.setText(card.getPersonNumber());
            input_shaba_number.setText(card.getShebaNumber());
            input_shobe_name.setText(card.getShobe());
            input_cvv2.setText(card.getCvv2());
            input_date_year.setText("");
            input_date_month.setText("");

            // Dates are stored as year text, a slash and month text, so splitting on "/" puts the
            // year at index 0 and the month at index 1; a stored "7/3" fills the year field with
            // "7" and the month field with "3".
            if (!card.getDate().equals("")) {
                String[] Cartdate = card.getDate().split("/");
                input_date_year.setText(Cartdate[0]);
                input_date_month.setText(Cartdate[1]);
            }

            // Keeping the loaded color in card_selected_color means that saving without picking a
            // new color preserves it.
            card_selected_color = card.getTextColor();

            imageView_color.setBackgroundColor(card.getTextColor());

        }


    }


    /**
     * Dispatches taps by view id. The back arrow finishes and reopens MainActivity just as
     * onBackPressed does. The contact button starts a pick whose result lands in onActivityResult
     * under code 100. The color button opens the picker, and the save button runs the validation
     * and storage path below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.imageView1:
                finish();
                Intent intent = new Intent(AddNewCardActivity.this, MainActivity.class);
                intent.putExtra("enteredPass", true);
                startActivity(intent);
                break;

            case R.id.btn_bank_contact:
                Intent in = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(in, 100);
                break;

            case R.id.btn_card_select_color:

                // Opens a color picker with dialog id 1, starting at black; the chosen color
                // arrives in onColorSelected because this activity is the picker's listener.
                final ColorPickerDialogFragment colorPickerDialog =
                        ColorPickerDialogFragment.newInstance(
                                1,
                                null,
                                null,
                                Color.BLACK,
                                true);
                colorPickerDialog.setStyle(ColorPickerDialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_Dialog);
                colorPickerDialog.show(getFragmentManager(), "d");

                break;


            // Checks run in a fixed order and each failure returns early, leaving the form as it
            // is: an empty number, fewer than 16 characters, the checker's verdict, a year without
            // a month, a month without a year, and a month outside 1 to 12.
            case R.id.cart_save_fab:


                if (input_cart_number.getText().toString().equals("")) {
                    YoYo.with(Techniques.Shake).duration(1500).playOn(input_cart_number);
                    TastyToast.makeText(this, "شماره کارت بانکی را وارد کنید.", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    return;
                }

                // Only a minimum length is enforced; longer input passes, and the preview shows
                // just its first 16 characters.
                if (input_cart_number.getText().toString().length() < 16) {
                    YoYo.with(Techniques.Shake).duration(1500).playOn(input_cart_number);
                    TastyToast.makeText(this, "شماره کارت باید 16 رقمی باشد.", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    return;
                }

                // A false result stops the save; if the checker throws, its message is shown as a
                // warning and the save carries on.
                try {

                    if (!CartNumberChecker.checkCartDigit(input_cart_number.getText().toString())) {
                        TastyToast.makeText(this, "شماره کارت بانکی وارد شده نامعتبر است.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                        return;
                    }

                } catch (Exception e) {
                    TastyToast.makeText(this, e.toString(), TastyToast.LENGTH_LONG, TastyToast.WARNING);
                }


                String date = "";

                // Year and month must be filled together or both left blank.
                if (!input_date_year.getText().toString().equals("") && input_date_month.getText().toString().equals("")) {
                    YoYo.with(Techniques.Shake).duration(1500).playOn(input_date_month);
                    TastyToast.makeText(this, "فیلد ماه را وارد کنید..", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    return;
                }

                if (input_date_year.getText().toString().equals("") && !input_date_month.getText().toString().equals("")) {
                    YoYo.with(Techniques.Shake).duration(1500).playOn(input_date_year);
                    TastyToast.makeText(this, "فیلد سال را وارد کنید..", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    return;
                }


                // Month text that parseInt rejects throws and skips this range check, including
                // the empty string when both date fields are blank. Numeric months such as 0 or 13
                // are refused.
                try {


                if (Integer.parseInt(input_date_month.getText().toString()) > 12 || Integer.parseInt(input_date_month.getText().toString()) < 1) {
                    YoYo.with(Techniques.Shake).duration(1500).playOn(input_date_month);
                    TastyToast.makeText(this, "فیلد ماه را به درستی وارد کنید..", TastyToast.LENGTH_LONG, TastyToast.WARNING);
                    return;
                }

                } catch (Exception e) { }


                // The date is kept only when both parts are present, as year, "/", month;
                // otherwise it stays "" and the preview hides it.
                if (!input_date_year.getText().toString().equals("") && !input_date_month.getText().toString().equals("")) {
                    date = input_date_year.getText().toString() + "/" + input_date_month.getText().toString();
                }




                // The bank id is taken from bankList at the spinner's current position, which
                // depends on the spinner and the list sharing one order.
                card = new Card(input_cart_number.getText().toString(),
                        input_person_name.getText().toString(),
                        input_pesron_number.getText().toString(),
                        input_hesab_number.getText().toString(),
                        input_shaba_number.getText().toString(),
                        input_shobe_name.getText().toString(),
                        input_cvv2.getText().toString(),
                        date,
                        card_selected_color,
                        bankList.get(spinner.getSelectedItemPosition()).getId()
                );

                // These settings supply the checkbox state and the show-or-skip decision, and the
                // checkbox listener below captures them.
                SharedPreferences application_setting = getSharedPreferences("application_setting", MODE_PRIVATE);

                // The preview card view is built and filled even when the preview dialog will not
                // be shown.
                LayoutInflater inflater = getLayoutInflater();
                View vv = inflater.inflate(R.layout.dialog_card_preview, null);

                TextView text_cart_number = vv.findViewById(R.id.textView1);
                TextView text_person_name = vv.findViewById(R.id.textView2);
                TextView text_date = vv.findViewById(R.id.textView3);
                TextView text_cvv2 = vv.findViewById(R.id.textView4);
                RelativeLayout layout_card = vv.findViewById(R.id.layout_card_item);
                CheckBox checkBox_preview = vv.findViewById(R.id.checkBox_preview);

                // The preview background is the bank's card image, resolved by name as a drawable
                // in the same way as the logo.
                String cart_image = card.getBank().getCardImage();
                int resourceId = getResources().getIdentifier(cart_image, "drawable", getPackageName());
                layout_card.setBackgroundResource(resourceId);


                Typeface typefaceMedium = new AppFont(this).getFontMedium();
                text_cart_number.setTypeface(typefaceMedium);
                text_person_name.setTypeface(typefaceMedium);
                text_date.setTypeface(typefaceMedium);
                text_cvv2.setTypeface(typefaceMedium);

                text_cart_number.setTextColor(card_selected_color);
                text_person_name.setTextColor(card_selected_color);
                text_date.setTextColor(card_selected_color);
                text_cvv2.setTextColor(card_selected_color);

                // Splits the number into four groups of four separated by two spaces, so
                // "1234567812345678" shows as "1234  5678  1234  5678"; the earlier length check
                // guarantees the 16 characters this needs.
                text_cart_number.setText(card.getCartNumber().substring(0, 4) + "  " + card.getCartNumber().substring(4, 8) + "  " + card.getCartNumber().substring(8, 12) + "  " + card.getCartNumber().substring(12, 16));


                if (!card.getPersonName().equals("")) {
                    text_person_name.setText(card.getPersonName());
                } else {
                    text_person_name.setText("");
                }

                if (!card.getDate().equals("")) {
                    text_date.setText("انقضاء : " + card.getDate());
                } else {
                    text_date.setText("");
                }

                if (!card.getCvv2().equals("")) {
                    text_cvv2.setText("CVV2 : " + card.getCvv2());
                } else {
                    text_cvv2.setText("");
                }


                // The checkbox starts from the "cart_preview" preference, which defaults to true.
                checkBox_preview.setChecked(application_setting.getBoolean("cart_preview", true));

                // Each toggle is written at once with commit and confirmed by a toast. The
                // show-or-skip decision below is read before the user can toggle, so a change made
                // here applies from the next save tap.
                checkBox_preview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        SharedPreferences.Editor editor = application_setting.edit();
                        editor.putBoolean("cart_preview", b);
                        editor.commit();

                        if (b) {
                            Toast.makeText(rootContext, "پیش نمایش کارت فعال شد", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(rootContext, "پیش نمایش کارت غیر فعال شد", Toast.LENGTH_LONG).show();
                        }

                    }
                });


                // With the preview on, nothing is stored until the dialog's neutral button is
                // pressed; the positive button only dismisses the dialog and leaves the form open.
                if (application_setting.getBoolean("cart_preview", true)) {
                    new MaterialDialog.Builder(this)
                            .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                            .titleGravity(GravityEnum.CENTER)
                            .contentGravity(GravityEnum.CENTER)

                            .title("پیش نمایش کارت")
                            .buttonsGravity(GravityEnum.END)
                            .titleColorRes(R.color.primary_dark)
                            .customView(vv, true)
                            .positiveColorRes(R.color.primary_dark)
                            .positiveText("انصراف")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .neutralText("ثبت کارت بانکی")
                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // Edit mode copies the original id onto the freshly built card
                                    // before Update, so the stored entry being edited is the one
                                    // changed.
                                    if (frm_mode.equals("edit")) {
                                        card.setId(Long.parseLong(card_id));
                                        card.Update();
                                        TastyToast.makeText(rootContext, "کارت با موفقیت ویرایش شد.", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                    } else {

                                        //check app version
                                        String app_version = getSharedPreferences("app_version",MODE_PRIVATE).getString("version","limited");

                                        // Inserts are refused when the "version" preference is not
                                        // "full" (it defaults to "limited") and exactly two cards
                                        // are stored. The dialog then offers to stay, or to finish
                                        // and open PayActivityHp tagged with this activity's name.
                                        // The return skips both the save and onBackPressed.
                                        if(!app_version.equals("full") && dbQuery.getCardCount() == 2)
                                        {
                                            new MaterialDialog.Builder(AddNewCardActivity.this)
                                                    .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                                                    .titleGravity(GravityEnum.CENTER)
                                                    .contentGravity(GravityEnum.CENTER)
                                                    .title("محدودیت ثبت کارت در نگارش رایگان")
                                                    .buttonsGravity(GravityEnum.END)
                                                    .titleColorRes(R.color.primary_dark)
                                                    .content("برای ثبت کارت بانکی به صورت نامحدود نگارش ویژه برنامه را دریافت کنید.")
                                                    .positiveColorRes(R.color.primary_dark)
                                                    .positiveText("فعلا نه")
                                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .neutralText("خرید نگارش ویژه")
                                                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            finish();
                                                            Intent intent = new Intent(AddNewCardActivity.this, PayActivityHp.class);
                                                            intent.putExtra("starter_activity","AddNewCardActivity");
                                                            startActivity(intent);
                                                        }
                                                    })
                                                    .show();

                                            return;
                                        }

                                        // Reached only when the version check allows the insert;
                                        // onBackPressed then leaves for MainActivity.
                                        card.save();
                                        TastyToast.makeText(rootContext, "کارت با موفقیت ثبت شد.", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                                    }


                                    // Runs after either an update or an insert, closing this form
                                    // and reopening MainActivity.
                                    onBackPressed();
                                }
                            }).show();

                } else {

                    // With the preview off, the same update-or-insert rules, including the
                    // two-card limit, run straight from the save tap.
                    if (frm_mode.equals("edit")) {
                        card.setId(Long.parseLong(card_id));
                        card.Update();
                        TastyToast.makeText(rootContext, "کارت با موفقیت ویرایش شد.", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                    } else {

                        //check app version
                        String app_version = getSharedPreferences("app_version",MODE_PRIVATE).getString("version","limited");

                        if(!app_version.equals("full") && dbQuery.getCardCount() == 2)
                        {
                            new MaterialDialog.Builder(AddNewCardActivity.this)
                                    .typeface("IRANSansMobile_Medium.ttf", "IRANSansMobile_Medium.ttf")
                                    .titleGravity(GravityEnum.CENTER)
                                    .contentGravity(GravityEnum.CENTER)
                                    .title("محدودیت ثبت کارت در نسخه رایگان")
                                    .buttonsGravity(GravityEnum.END)
                                    .titleColorRes(R.color.primary_dark)
                                    .content("برای ثبت کارت بانکی به صورت نامحدود نگارش ویژه برنامه را دریافت کنید.")
                                    .positiveColorRes(R.color.primary_dark)
                                    .positiveText("فعلا نه")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .neutralText("خرید نگارش ویژه")
                                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            finish();
                                            Intent intent = new Intent(AddNewCardActivity.this, PayActivityHp.class);
                                            intent.putExtra("starter_activity","AddNewCardActivity");
                                            startActivity(intent);
                                        }
                                    })
                                    .show();

                            return;
                        }


                        card.save();
                        TastyToast.makeText(rootContext, "کارت با موفقیت ثبت شد.", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                    }

                    // Leaves the form after any completed save; the early return above skips this
                    // when an insert is refused.
                    onBackPressed();

                }


                break;




            default:

                break;

        }

    }

    /**
     * Takes the picker's color, stores it for the next save and shows it in the swatch; the dialog
     * id is not used.
     */
    @Override
    public void onColorSelected(int dialogId, @ColorInt int color) {
        card_selected_color = color;
        imageView_color.setBackgroundColor(card_selected_color);
    }

    /**
     * Closing the picker without choosing keeps the current color.
     */
    @Override
    public void onDialogDismissed(int dialogId) {

    }
}
