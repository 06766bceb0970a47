package com.cyvadex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ConvertViewToBitmap {

    /**
     * Draws a laid-out view into a bitmap of its size.
     */
    public static Bitmap getBitmapFromView(View view) {
        // The view must already be measured and laid out. A width or height of zero makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
