/*
 * Connects a location-row holder to its views. The constructor finds the title text and the
 * location icon inside the row view and stores them in the holder's fields. unbind() later clears
 * those fields and the target.
 */
package com.talnezo.ui.widget.refine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class SearchBottomAdapter$SearchBottomViewHolder_ViewBinding implements Unbinder {
    private SearchBottomAdapter.SearchBottomViewHolder target;

    @UiThread
    public SearchBottomAdapter$SearchBottomViewHolder_ViewBinding(SearchBottomAdapter.SearchBottomViewHolder target, View source) {
        this.target = target;

        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchBottomAdapter.SearchBottomViewHolder target = this.target;
        // A second unbind() finds the target already cleared and throws instead of quietly doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mLocation = null;
    }
}
