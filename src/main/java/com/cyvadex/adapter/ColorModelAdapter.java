/*
 * Binds ColorModel entries to color_item rows for choosing the app theme, stored in the
 * application_setting preferences under app_default_theme. Binding shows each entry's name, and a
 * check image only on the row whose color equals the stored value. Tapping a row or its swatch,
 * except row 0, saves that color, calls setDate on the hosting activity and shows a toast with the
 * theme name; the next rebind moves the check mark.
 */
package com.cyvadex.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mikepenz.materialdrawer.view.BezelImageView;
import com.cyvadex.R;
import com.cyvadex.activity.SelectThemeActivity;
import com.cyvadex.models.ColorModel;
import com.cyvadex.utils.AppFont;

import java.util.ArrayList;

public class ColorModelAdapter extends ArrayAdapter<ColorModel> {

    private SharedPreferences application_setting ;
    /**
     * One editor is shared by both click handlers of every row; each tap puts the new value and
     * commits it.
     */
    private SharedPreferences.Editor editor ;

    /**
     * Caches one row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    private static class ViewHolder {
        TextView txtName;

        ImageView img_submit;

        BezelImageView img_color;

    }

    private ArrayList<ColorModel> dataSet;

    private Context mContext;

    /**
     * context must be a SelectThemeActivity, because the click handlers cast it to call setDate;
     * any other context throws ClassCastException on the first tap of a row after the first.
     */
    public ColorModelAdapter(ArrayList<ColorModel> data, Context context) {
        super(context, R.layout.color_item, data);
        this.dataSet = data;
        this.mContext = context;

        // This preference file is also read back in getView to mark the current theme.
        application_setting = mContext.getSharedPreferences("application_setting", Context.MODE_PRIVATE) ;
        editor = application_setting.edit() ;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        final View result;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.color_item, parent, false);
            viewHolder.txtName = convertView.findViewById(R.id.textView);
            viewHolder.img_color = convertView.findViewById(R.id.img_color) ;
            viewHolder.img_submit = convertView.findViewById(R.id.img_submit) ;
            result = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            result = convertView;
        }


        // Visibility is set in both branches because a recycled row may still carry the check
        // state of the position it showed before.
        String defaultTheme = application_setting.getString("app_default_theme", "") ;
        if(!defaultTheme.equals(dataSet.get(position).getcolor()))
            viewHolder.img_submit.setVisibility(View.GONE);
        else
            viewHolder.img_submit.setVisibility(View.VISIBLE);


        // Row 0 gets the ic_theme drawable instead of a swatch and both handlers ignore it, so its
        // color is never parsed or saved.
        if( position == 0 ) {
            viewHolder.txtName.setText(dataSet.get(position).getName()) ;
            viewHolder.txtName.setTypeface(new AppFont(mContext).getFontMedium());
            viewHolder.img_color.setBackgroundResource(R.drawable.ic_theme);
        }
        else
        {
            viewHolder.txtName.setText(dataSet.get(position).getName());
            viewHolder.txtName.setTypeface(new AppFont(mContext).getFontMedium());
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // every entry after the first needs a valid color such as #RRGGBB.
            viewHolder.img_color.setBackgroundColor(Color.parseColor(dataSet.get(position).getcolor()));
        }

        result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if( position == 0 )
                    return;

                editor.putString("app_default_theme", dataSet.get(position).getcolor()) ;
                // commit() writes synchronously, so the new value is stored before setDate is
                // called; its success flag is not checked.
                editor.commit() ;
                ((SelectThemeActivity)mContext).setDate();
                Toast.makeText(mContext, "پوسته " + dataSet.get(position).getName() + " انتخاب شد.", Toast.LENGTH_SHORT).show();
            }
        });

        // Giving the swatch its own listener makes it take its own taps, so it repeats the row
        // handler to keep taps on the image selecting the theme.
        viewHolder.img_color.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if( position == 0 )
                    return;

                editor.putString("app_default_theme", dataSet.get(position).getcolor()) ;
                editor.commit() ;
                ((SelectThemeActivity)mContext).setDate();
                Toast.makeText(mContext, "پوسته " + dataSet.get(position).getName() + " انتخاب شد.", Toast.LENGTH_SHORT).show();
            }
        });

        return convertView;
    }
}
