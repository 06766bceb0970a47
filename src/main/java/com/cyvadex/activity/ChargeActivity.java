/*
 * Dials a prepaid top-up code built from a checked mobile number and an amount. The number field
 * suggests earlier numbers that AutoCompleteData keeps under the key charge_phone_number. Each
 * accepted number is added back under the same key before dialling. Checks run in a fixed order:
 * empty number, number format, empty amount. The first one that fails shows an error toast and
 * stops. ACTION_DIAL only opens the dialer with the code filled in, so the user still places the
 * call.
 */
package com.cyvadex.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvadex.R;
import com.cyvadex.utils.AppFont;
import com.cyvadex.utils.AutoCompleteData;
import com.sdsmdg.tastytoast.TastyToast;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Top-up of a mobile number: the number (with the numbers used before as suggestions) and the
 * amount go into the top-up USSD template, which is dialled with ACTION_DIAL.
 */
public class ChargeActivity extends AppCompatActivity {

    // "phone" and "amount" are replaced; one encoded '#' is appended when dialling.
    private static final String CHARGE_USSD = "*780*1*phone*amount";

    private AutoCompleteTextView input_phone_number;
    private EditText input_charge_amount;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge);

        TextView txt_page_title = findViewById(R.id.txt_page_title);
        txt_page_title.setTypeface(new AppFont(this).getFontMedium());
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        input_phone_number = findViewById(R.id.input_phone_number);
        input_charge_amount = findViewById(R.id.input_charge_amount);
        Button btn_charge = findViewById(R.id.btn_charge);

        input_phone_number.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line,
                AutoCompleteData.get(this, "charge_phone_number")));

        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = input_phone_number.getText().toString().trim();
                String amount = input_charge_amount.getText().toString().trim();

                if (number.equals("")) {
                    TastyToast.makeText(ChargeActivity.this, "شماره موبایل را وارد کنید.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    return;
                }
                // matches() must cover the whole text, so it accepts exactly eleven digits
                // starting with 09, such as 09123456789. A leading +98 or a space inside the
                // number fails.
                if (!number.matches("09\\d{9}")) {
                    TastyToast.makeText(ChargeActivity.this, "شماره موبایل صحیح نیست.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    return;
                }
                // Only emptiness is checked here; the amount text goes into the code unchanged.
                if (amount.equals("")) {
                    TastyToast.makeText(ChargeActivity.this, "مبلغ شارژ را وارد کنید.", TastyToast.LENGTH_LONG, TastyToast.ERROR);
                    return;
                }

                // This runs only after all three checks pass, so a rejected number never becomes a
                // suggestion.
                AutoCompleteData.add(ChargeActivity.this, "charge_phone_number", number);

                // Example: number 09121234567 and amount 20000 give *780*1*09121234567*20000.
                // Replacing phone first is safe because a checked number holds only digits and
                // cannot contain the word amount.
                String ussd = CHARGE_USSD.replace("phone", number).replace("amount", amount);
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The '#' is encoded as %23 because a raw '#' in a tel: URI would start a fragment
                // and be cut off the dialled number.
                intent.setData(Uri.parse("tel:" + ussd + Uri.encode("#")));
                startActivity(intent);
            }
        });
    }
}
