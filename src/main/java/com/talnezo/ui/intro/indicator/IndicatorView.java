/*
 * A square page-indicator dot whose background drawable switches between an on and an off state;
 * it starts off unless it is built with the selected flag set.
 */
package com.talnezo.ui.intro.indicator;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.talnezo.R;

public class IndicatorView extends View {

    public IndicatorView(Context context) {
        super(context);

        Resources res = context.getResources();

        // The integer resource is used as a pixel size for both width and height, so the indicator
        // is always square.
        int indicatorSize = res.getInteger(R.integer.intro_indicator_size);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(indicatorSize, indicatorSize);

        setLayoutParams(layoutParams);
        setIndicatorSelected(false);
    }

    public IndicatorView(Context context, boolean isSelected) {
        this(context);
        setIndicatorSelected(isSelected);
    }

    public void setIndicatorSelected(boolean isSelected) {
        setBackgroundResource(isSelected ? R.drawable.xml_circle_indicator_on : R.drawable.xml_circle_indicator_off);
    }
}
