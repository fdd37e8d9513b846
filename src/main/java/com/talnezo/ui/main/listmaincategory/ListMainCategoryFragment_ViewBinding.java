/*
 * Binds the fragment's RecyclerView and SwipeRefreshLayout fields to views found by id in the
 * inflated layout and clears them again on unbind. Each lookup is required, so a missing or
 * wrongly typed view fails at binding time.
 */
package com.talnezo.ui.main.listmaincategory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ListMainCategoryFragment_ViewBinding implements Unbinder {
    private ListMainCategoryFragment target;

    @UiThread
    public ListMainCategoryFragment_ViewBinding(ListMainCategoryFragment target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rvCategories = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvCategories'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ListMainCategoryFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind call throws instead of
        // clearing again.
        this.target = null;

        target.swipeRefreshLayout = null;
        target.rvCategories = null;
    }
}
