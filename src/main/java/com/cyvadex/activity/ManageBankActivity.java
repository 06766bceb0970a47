/*
 * Picks one of two modes from the launching intent: a list of all banks from dbQuery, or an edit
 * form for one bank. In form mode the bank is loaded from the database or from intent extras and
 * copied into the inputs. On save it is rebuilt from the inputs, keeping its id and images,
 * written with Update(), and MainActivity is started again over a cleared stack. The form fields
 * are looked up only in form mode, so in list mode they stay null and only the adapter acts.
 */
package com.cyvadex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvadex.R;
import com.cyvadex.adapter.bankAdapter;
import com.cyvadex.models.Bank;
import com.cyvadex.utils.AppFont;
import com.cyvadex.utils.dbQuery;
import com.sdsmdg.tastytoast.TastyToast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Without extras: the bank list, whose adapter returns the chosen bank through setResult.
 * With "bank_id" (a long from the messages tab, or a String with the bank's fields from
 * MainActivity): the form of that bank, saved with Bank.Update().
 */
public class ManageBankActivity extends AppCompatActivity {

    /**
     * These form inputs are assigned only in the edit branch of onCreate.
     */
    private EditText input_bank_name, input_pish_shomare, input_phone_number, input_sms_numbers,
            input_ussd, input_receiving_link, input_transfer_link, input_sheba_link;
    private CheckBox checkBox_sms_protect;
    /**
     * Set once in onCreate and given to the rebuilt Bank on save, so Update() targets the same
     * bank.
     */
    private long bank_id;
    /**
     * The form has no inputs for these image references, so they are copied from the loaded bank
     * and passed through unchanged on save.
     */
    private String image, cardImage;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_bank);

        TextView txt_page_title = findViewById(R.id.txt_page_title);
        txt_page_title.setTypeface(new AppFont(this).getFontMedium());
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle extras = getIntent().getExtras();
        // No extras at all, or extras without bank_id, mean list mode. The return skips every form
        // lookup below.
        if (extras == null || !extras.containsKey("bank_id")) {
            RecyclerView recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(new bankAdapter(this, dbQuery.getBankList()));
            return;
        }

        ScrollView layout_bank_form = findViewById(R.id.layout_bank_form);
        layout_bank_form.setVisibility(View.VISIBLE);
        input_bank_name = findViewById(R.id.input_bank_name);
        input_pish_shomare = findViewById(R.id.input_pish_shomare);
        input_phone_number = findViewById(R.id.input_phone_number);
        input_sms_numbers = findViewById(R.id.input_sms_numbers);
        input_ussd = findViewById(R.id.input_ussd);
        input_receiving_link = findViewById(R.id.input_receiving_link);
        input_transfer_link = findViewById(R.id.input_transfer_link);
        input_sheba_link = findViewById(R.id.input_sheba_link);
        checkBox_sms_protect = findViewById(R.id.checkBox_sms_protect);
        Button btn_save_bank = findViewById(R.id.btn_save_bank);

        // From the messages tab the id is a long; from MainActivity (the bank list's answer) it is
        // a String and the bank's fields come with it, all but the sheba link.
        Object id = extras.get("bank_id");
        Bank bank;
        if (id instanceof Long) {
            bank_id = (Long) id;
            bank = dbQuery.getBankWithId(bank_id);
        } else {
            // The String must hold a decimal number such as "12", otherwise Long.parseLong throws
            // NumberFormatException.
            bank_id = Long.parseLong((String) id);
            // The arguments follow the Bank constructor's order, where ussd comes before
            // smsNumbers. The sheba link still comes from the database, so this branch also needs
            // the bank to exist there.
            bank = new Bank(extras.getString("name"),
                    extras.getString("pishShomare"),
                    extras.getString("phoneNumber"),
                    extras.getString("ussd"),
                    extras.getString("smsNumbers"),
                    extras.getString("receivingLink"),
                    extras.getString("transferLink"),
                    extras.getString("image"),
                    extras.getString("cardImage"),
                    extras.getString("smsProtect"),
                    dbQuery.getBankWithId(bank_id).getShebaLink());
        }

        image = bank.getImage();
        cardImage = bank.getCardImage();
        txt_page_title.setText("ویرایش " + bank.getName());
        input_bank_name.setText(bank.getName());
        input_pish_shomare.setText(bank.getPishShomare());
        input_phone_number.setText(bank.getPhoneNumber());
        input_sms_numbers.setText(bank.getSmsNumbers());
        input_ussd.setText(bank.getUssd());
        input_receiving_link.setText(bank.getReceivingLink());
        input_transfer_link.setText(bank.getTransferLink());
        input_sheba_link.setText(bank.getShebaLink());
        // The flag is stored as text. Only the exact string "true" checks the box; null or any
        // other value leaves it unchecked.
        checkBox_sms_protect.setChecked("true".equals(bank.getsmsProtect()));

        btn_save_bank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new Bank is built from the current input text, so the saved values are exactly
                // what the form shows, plus the kept images.
                Bank bank = new Bank(input_bank_name.getText().toString(),
                        input_pish_shomare.getText().toString(),
                        input_phone_number.getText().toString(),
                        input_ussd.getText().toString(),
                        input_sms_numbers.getText().toString(),
                        input_receiving_link.getText().toString(),
                        input_transfer_link.getText().toString(),
                        image,
                        cardImage,
                        String.valueOf(checkBox_sms_protect.isChecked()),
                        input_sheba_link.getText().toString());
                // The id is set here because the constructor takes none, and Update() needs it.
                bank.setId(bank_id);
                bank.Update();
                TastyToast.makeText(ManageBankActivity.this, "اطلاعات بانک با موفقیت ویرایش شد.", TastyToast.LENGTH_LONG, TastyToast.SUCCESS);
                // MainActivity is built again so that its tabs read the changed bank
                finish();
                Intent intent = new Intent(ManageBankActivity.this, MainActivity.class);
                // This is the same flag the lock screens send after a successful unlock.
                intent.putExtra("enteredPass", true);
                // If MainActivity is already in this task, the screens above it are closed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }
}
