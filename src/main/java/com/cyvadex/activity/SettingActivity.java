/*
 * Edits the settings MainActivity reads: the login type in application_setting, the exit dialog
 * and card preview switches, and, through PatternActivity, the stored pattern in
 * application_login. Choosing pattern login with no stored pattern first opens PatternActivity in
 * set mode. login_type stays unchanged until onActivityResult reports success, and a cancelled
 * setup checks PIN again. Every change is written at once with commit(), and leaving the screen
 * starts MainActivity again.
 */
package com.cyvadex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvadex.R;
import com.cyvadex.utils.AppFont;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SettingActivity extends AppCompatActivity {

    /**
     * This request code ties onActivityResult to the pattern setup started from the radio group.
     */
    private static final int REQUEST_SET_PATTERN = 1;

    private SharedPreferences application_setting, app_login_pass;
    /**
     * Kept as a field so onActivityResult can fall back to PIN.
     */
    private RadioButton radio_login_pin;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        application_setting = getSharedPreferences("application_setting", Context.MODE_PRIVATE);
        app_login_pass = getSharedPreferences("application_login", Context.MODE_PRIVATE);

        TextView txt_page_title = findViewById(R.id.txt_page_title);
        txt_page_title.setTypeface(new AppFont(this).getFontMedium());
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        RadioGroup radioGroup_login_type = findViewById(R.id.radioGroup_login_type);
        radio_login_pin = findViewById(R.id.radio_login_pin);
        RadioButton radio_login_pattern = findViewById(R.id.radio_login_pattern);
        // the same test as MainActivity's: pattern login only with a stored pattern
        if (application_setting.getString("login_type", "pattern").equals("pattern") && !app_login_pass.getString("pattern_value", "").equals("")) {
            radio_login_pattern.setChecked(true);
        } else {
            radio_login_pin.setChecked(true);
        }
        radioGroup_login_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_login_pin) {
                    saveLoginType("pin");
                } else if (app_login_pass.getString("pattern_value", "").equals("")) {
                    Intent x = new Intent(SettingActivity.this, PatternActivity.class);
                    x.putExtra("type", 1);
                    startActivityForResult(x, REQUEST_SET_PATTERN);
                } else {
                    saveLoginType("pattern");
                }
            }
        });

        TextView txt_set_pattern = findViewById(R.id.txt_set_pattern);
        txt_set_pattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent x = new Intent(SettingActivity.this, PatternActivity.class);
                x.putExtra("type", 1);
                // Started without a result, so drawing a new pattern here changes only the stored
                // pattern, not login_type.
                startActivity(x);
            }
        });

        Switch switch_exit_dialog = findViewById(R.id.switch_exit_dialog);
        // Both switches default to on when nothing is stored yet.
        switch_exit_dialog.setChecked(application_setting.getBoolean("exit_dialog", true));
        switch_exit_dialog.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is written at once, so leaving the screen needs no save step.
                SharedPreferences.Editor editor = application_setting.edit();
                editor.putBoolean("exit_dialog", isChecked);
                editor.commit();
            }
        });

        Switch switch_cart_preview = findViewById(R.id.switch_cart_preview);
        switch_cart_preview.setChecked(application_setting.getBoolean("cart_preview", true));
        switch_cart_preview.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = application_setting.edit();
                editor.putBoolean("cart_preview", isChecked);
                editor.commit();
            }
        });

        TextView txt_select_theme = findViewById(R.id.txt_select_theme);
        txt_select_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent x = new Intent(SettingActivity.this, SelectThemeActivity.class);
                startActivity(x);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SET_PATTERN) {
            // RESULT_OK comes only from PatternActivity after two matching drawings; a back press
            // there gives RESULT_CANCELED.
            if (resultCode == RESULT_OK) {
                saveLoginType("pattern");
            } else {
                // no pattern was set: back to PIN (the radio listener stores it)
                radio_login_pin.setChecked(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // MainActivity is built again so that it reads the new settings and theme
        finish();
        Intent intent = new Intent(SettingActivity.this, MainActivity.class);
        intent.putExtra("enteredPass", true);
        // CLEAR_TOP closes the screens above an existing MainActivity in this task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Callers pass only pin or pattern, and commit() writes the value at once.
     */
    private void saveLoginType(String loginType) {
        SharedPreferences.Editor editor = application_setting.edit();
        editor.putString("login_type", loginType);
        editor.commit();
    }
}
