/*
 * Sells the full version. The buy button starts a store purchase; on success its listener writes
 * the flag that marks the full version, and either way it reports the outcome in the status text
 * and in a toast. Both the back arrow and the system back key go through onBackPressed, which
 * starts the next screen and then finishes this one. A failed payment leaves the stored version as
 * it was.
 */
package com.cyvadex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.R;
import com.cyvadex.utils.AppFont;

import billing.StoreBilling;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Offers the full version through the store's billing (app_version/version = "full"). The
 * starter finished itself, so back opens the screen named by extra "starter_activity".
 */
public class PayActivityHp extends AppCompatActivity {

    private static final String SKU_FULL_VERSION = "full_version";

    private TextView txt_pay_status;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        TextView txt_page_title = findViewById(R.id.txt_page_title);
        txt_page_title.setTypeface(new AppFont(this).getFontMedium());
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the arrow through the same navigation as the system back key.
                onBackPressed();
            }
        });

        txt_pay_status = findViewById(R.id.txt_pay_status);
        Button btn_buy = findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SKU_FULL_VERSION has to match the product id defined in the store. The listener
                // only learns whether the payment succeeded.
                StoreBilling.purchase(PayActivityHp.this, SKU_FULL_VERSION, new StoreBilling.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(boolean paid) {
                        String message;
                        if (paid) {
                            SharedPreferences.Editor editor = getSharedPreferences("app_version", Context.MODE_PRIVATE).edit();
                            editor.putString("version", "full");
                            // commit() stores the flag at once, before the message is shown.
                            editor.commit();
                            message = "نگارش ویژه با موفقیت فعال شد.";
                        } else {
                            message = "پرداخت انجام نشد. برنامه در نگارش رایگان باقی ماند.";
                        }
                        txt_pay_status.setText(message);
                        Toast.makeText(PayActivityHp.this, message, Toast.LENGTH_LONG).show();
                    }
                });
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        // Any other starter value, or none, falls back to MainActivity.
        if ("AddNewCardActivity".equals(getIntent().getStringExtra("starter_activity"))) {
            intent = new Intent(PayActivityHp.this, AddNewCardActivity.class);
            // Reopens the card form in add mode, with the id passed as the String "0".
            intent.putExtra("frm_mode", "add");
            intent.putExtra("id", "0");
        } else {
            intent = new Intent(PayActivityHp.this, MainActivity.class);
            // This is the same flag the lock screens send after unlocking.
            intent.putExtra("enteredPass", true);
        }
        startActivity(intent);
        // Finishing after the next screen starts keeps this one out of the back stack.
        finish();
    }
}
