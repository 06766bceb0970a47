/*
 * Builds typefaces from two font files in the held context's assets. Each getter reads its file
 * again and returns a new Typeface. applyFont, which recurses through a view tree, therefore loads
 * the medium font once for each TextView it reaches.
 */
package com.cyvadex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's two typefaces from assets/fonts.
 */
public class AppFont {
    private Context context;

    public AppFont(Context context) {
        this.context = context;
    }

    public Typeface getFontMedium() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Medium.ttf");
    }

    public Typeface getFontLight() {
        return Typeface.createFromAsset(context.getAssets(), "fonts/IRANSansMobile_Light.ttf");
    }

    /**
     * Sets the medium font on every TextView under the view.
     */
    public void applyFont(Activity activity, View view) {
        // A TextView, including subclasses such as Button or EditText, ends the recursion here.
        // Only ViewGroups are descended into, and any other view is left as it is.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(getFontMedium());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Depth-first: each child group is finished before its next sibling is visited.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(activity, group.getChildAt(i));
            }
        }
    }
}
