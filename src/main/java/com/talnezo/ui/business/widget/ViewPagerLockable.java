/*
 * A ViewPager whose swipes can be switched off: while pageLocked is set, onInterceptTouchEvent
 * never claims the gesture, so touches stay with the child pages. setEnabled(false) turns the lock
 * on, and the flag survives recreation because the save and restore hooks pass the pager state
 * through the state saver.
 */
package com.talnezo.ui.business.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

public class ViewPagerLockable extends ViewPager {

    @State
    boolean pageLocked;

    public ViewPagerLockable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return StateSaver.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The state is unwrapped before the super call, because super expects the pager's own
        // state and not the wrapping Bundle.
        super.onRestoreInstanceState(StateSaver.restoreInstanceState(this, state));
    }

    public void setPageLocked(boolean locked) {
        pageLocked = locked;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        setPageLocked(!enabled);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!this.pageLocked) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }
}
