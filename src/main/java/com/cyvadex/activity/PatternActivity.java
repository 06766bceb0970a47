/*
 * Collects a pattern as an ordered list of dot indices. The list is filled through addDot, both by
 * taps on each dot and by drag detection in dispatchTouchEvent. Submit joins the list into text
 * and clears the pad. In unlock mode it then compares the text with pattern_value in
 * application_login and opens MainActivity on a match. In set mode it keeps the first drawing in
 * firstPattern, and saves and returns RESULT_OK only when a second drawing matches it; a mismatch
 * discards the first drawing and starts over.
 */
package com.cyvadex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvadex.R;
import com.cyvadex.utils.AppFont;

import java.util.ArrayList;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * 3 x 3 pattern pad. Type 0 unlocks the app with the stored pattern, type 1 sets a new one
 * (drawn twice). A pattern is the touched dots in order, such as "0-1-2-5".
 */
public class PatternActivity extends AppCompatActivity {

    /**
     * Position i in this array is the number recorded for that dot. This order therefore fixes
     * which dot is which in stored patterns, and reordering the ids would stop stored patterns
     * from matching.
     */
    private static final int[] DOT_IDS = {R.id.pattern_dot_0, R.id.pattern_dot_1, R.id.pattern_dot_2,
            R.id.pattern_dot_3, R.id.pattern_dot_4, R.id.pattern_dot_5,
            R.id.pattern_dot_6, R.id.pattern_dot_7, R.id.pattern_dot_8};

    private TextView[] dots = new TextView[9];
    /**
     * Holds dots in order of first touch, with no repeats; clearPad empties it after each submit.
     */
    private List<Integer> sequence = new ArrayList<>();
    private TextView txt_pattern_step;
    private SharedPreferences app_login_pass;
    private int type;
    /**
     * Null until the first drawing in set mode, and set back to null on a mismatch.
     */
    private String firstPattern;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern);

        app_login_pass = getSharedPreferences("application_login", Context.MODE_PRIVATE);
        // A missing extra gives 0, which is unlock mode.
        type = getIntent().getIntExtra("type", 0);

        TextView txt_page_title = findViewById(R.id.txt_page_title);
        txt_page_title.setTypeface(new AppFont(this).getFontMedium());
        txt_pattern_step = findViewById(R.id.txt_pattern_step);
        txt_pattern_step.setTypeface(new AppFont(this).getFontLight());

        if (type == 1) {
            txt_page_title.setText("تنظیم الگو");
            txt_pattern_step.setText("الگوی جدید را رسم کنید");
        }

        for (int i = 0; i < dots.length; i++) {
            final int index = i;
            dots[i] = findViewById(DOT_IDS[i]);
            dots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addDot(index);
                }
            });
        }

        Button btn_pattern_ok = findViewById(R.id.btn_pattern_ok);
        btn_pattern_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        Button btn_pattern_clear = findViewById(R.id.btn_pattern_clear);
        btn_pattern_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPad();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a finger dragged across the pad takes each dot whose middle it passes over
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            int[] location = new int[2];
            for (int i = 0; i < dots.length; i++) {
                dots[i].getLocationOnScreen(location);
                // Only the central half of each dot counts. For a 120 px dot at screen x 300 the
                // inset is 30, so x must fall in [330, 390); a drag near a corner does not pick up
                // a neighbouring dot.
                int insetX = dots[i].getWidth() / 4;
                int insetY = dots[i].getHeight() / 4;
                if (ev.getRawX() >= location[0] + insetX && ev.getRawX() < location[0] + dots[i].getWidth() - insetX
                        && ev.getRawY() >= location[1] + insetY && ev.getRawY() < location[1] + dots[i].getHeight() - insetY) {
                    addDot(i);
                }
            }
        }
        // The event still reaches the views, so a tap also fires the dot's click listener; addDot
        // ignores the repeat.
        return super.dispatchTouchEvent(ev);
    }

    private void addDot(int index) {
        // Each dot can appear once per pattern, so a pattern has at most nine entries.
        if (!sequence.contains(index)) {
            sequence.add(index);
            dots[index].setTextColor(ContextCompat.getColor(this, R.color.accent));
        }
    }

    private void clearPad() {
        sequence.clear();
        for (TextView dot : dots) {
            dot.setTextColor(0xFFBDBDBD);
        }
    }

    private void submit() {
        if (sequence.isEmpty()) {
            Toast.makeText(this, "ابتدا الگو را رسم کنید.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Touches on dots 0, 4 and 8 give the text 0-4-8.
        String pattern = TextUtils.join("-", sequence);
        // The pad is cleared before the check, so it is empty whatever the outcome.
        clearPad();

        if (type == 0) {
            // This is a plain text comparison. A wrong try only shows a toast, and the screen
            // stays open for another attempt.
            if (pattern.equals(app_login_pass.getString("pattern_value", ""))) {
                Intent intent = new Intent(PatternActivity.this, MainActivity.class);
                intent.putExtra("enteredPass", true);
                startActivity(intent);
                // finish() keeps the lock screen out of the back stack once the app is unlocked.
                finish();
            } else {
                Toast.makeText(this, "الگو اشتباه است.", Toast.LENGTH_SHORT).show();
            }
        } else if (firstPattern == null) {
            firstPattern = pattern;
            txt_pattern_step.setText("الگو را دوباره رسم کنید");
        } else if (firstPattern.equals(pattern)) {
            SharedPreferences.Editor editor = app_login_pass.edit();
            editor.putString("pattern_value", pattern);
            // commit() writes at once, so the pattern is stored before SettingActivity receives
            // RESULT_OK.
            editor.commit();
            Toast.makeText(this, "الگو ذخیره شد.", Toast.LENGTH_SHORT).show();
            setResult(RESULT_OK);
            finish();
        } else {
            firstPattern = null;
            txt_pattern_step.setText("الگوی جدید را رسم کنید");
            Toast.makeText(this, "الگوها یکسان نیستند، دوباره رسم کنید.", Toast.LENGTH_SHORT).show();
        }
    }
}
