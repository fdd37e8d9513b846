/*
 * Keeps a view clear of a Snackbar in the same CoordinatorLayout. layoutDependsOn selects the
 * SnackbarLayout, and onDependentViewChanged lifts the child by the part of the Snackbar currently
 * on screen.
 */
package com.talnezo.ui.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;

public class MoveUpWithSnackbarBehavior extends CoordinatorLayout.Behavior<View> {

    public MoveUpWithSnackbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // Capped at 0 so the child never moves down. Example: height 48 with translation 0 gives
        // -48, and translation 48 (fully slid out) gives 0.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }
}
