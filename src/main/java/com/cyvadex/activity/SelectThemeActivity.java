/*
 * Lists the app colours that can be chosen, for ColorModelAdapter. The adapter handles picking and
 * storing a theme and calls setDate to refresh the check marks. Each entry pairs a Persian label
 * with a hex colour, and the list order is the row order on screen.
 */
package com.cyvadex.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvadex.R;
import com.cyvadex.adapter.ColorModelAdapter;
import com.cyvadex.models.ColorModel;
import com.cyvadex.utils.AppFont;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SelectThemeActivity extends AppCompatActivity {

    /**
     * Kept as a field so that setDate can refresh the list after onCreate.
     */
    private ColorModelAdapter adapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_theme);

        TextView txt_page_title = findViewById(R.id.txt_page_title);
        txt_page_title.setTypeface(new AppFont(this).getFontMedium());
        ImageView img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ArrayList<ColorModel> colors = new ArrayList<>();
        // row 0 is the adapter's heading: it is not selectable and its colour is never parsed
        colors.add(new ColorModel("انتخاب پوسته", "-"));
        // Colours use the #RRGGBB form; #512DA8, for example, is red 0x51, green 0x2D and blue
        // 0xA8. The label marks this first colour as the default.
        colors.add(new ColorModel("بنفش (پیش فرض)", "#512DA8"));
        colors.add(new ColorModel("فیروزه ای", "#00838F"));
        colors.add(new ColorModel("آبی", "#1976D2"));
        colors.add(new ColorModel("سبز", "#388E3C"));
        colors.add(new ColorModel("قرمز", "#D32F2F"));
        colors.add(new ColorModel("نارنجی", "#F57C00"));
        colors.add(new ColorModel("قهوه ای", "#5D4037"));
        colors.add(new ColorModel("خاکستری", "#455A64"));

        adapter = new ColorModelAdapter(colors, this);
        ListView listView_theme = findViewById(R.id.listView_theme);
        // Changes to the stored theme come back through setDate; nothing else on this screen
        // refreshes the list.
        listView_theme.setAdapter(adapter);
    }

    /**
     * Called by ColorModelAdapter after a theme is stored: binds the rows again so the check mark
     * follows the stored app_default_theme.
     */
    public void setDate() {
        // notifyDataSetChanged binds the visible rows again without building a new list.
        adapter.notifyDataSetChanged();
    }
}
