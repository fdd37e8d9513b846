/*
 * Ripple-effect container with a preset color, duration and simple ripple type, whose click
 * listeners run only after the ripple animation ends rather than at touch time.
 */
package com.talnezo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.andexert.library.RippleView;
import com.talnezo.R;

public class RippleWrapper extends RippleView {
    public RippleWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRipple();
    }

    private void initRipple() {
        setRippleColor(R.color.gray_light2);
        setRippleDuration(getResources().getInteger(R.integer.ripple_half_duration));
        setRippleType(RippleView.RippleType.SIMPLE);
    }

    // Clicks fire once the ripple animation has completed.
    @Override
    public void setOnClickListener(final View.OnClickListener l) {
        // Passing null clears the completion listener, so no click is delivered; otherwise onClick
        // receives the view reported by the completion callback.
        setOnRippleCompleteListener(l != null ? l::onClick : null);
    }
}
