package com.azoft.carousellayoutmanager;

import android.view.View;

/**
 * Stand-in for CarouselZoomPostLayoutListener of the azoft carousel library
 * (com.azoft.carousellayoutmanager), which no reachable repository serves: shrinks each card the
 * further it is from the middle, so the centred card stands out.
 */
public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff) {
        float scale = 1f / (1f + 0.3f * Math.abs(itemPositionToCenterDiff));
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
