/*
 * A toolbar that never consumes touches: onTouchEvent always returns false, so touches it receives
 * go back up to its parent.
 */
package com.talnezo.ui.business.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ToolbarNotClickable extends Toolbar {

    public ToolbarNotClickable(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
