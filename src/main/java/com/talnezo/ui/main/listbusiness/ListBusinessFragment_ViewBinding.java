/*
 * Binds ListBusinessFragment's list panel, swipe layout and RecyclerView, which must all be
 * present. It wires the login and create buttons only when the inflated view contains them, and
 * keeps references to them so unbind can remove their listeners. unbind clears the fields and
 * listeners and throws if called a second time.
 */
package com.talnezo.ui.main.listbusiness;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ListBusinessFragment_ViewBinding implements Unbinder {
    private ListBusinessFragment target;

    private View viewNavLogin;
    private View viewNavCreate;

    @UiThread
    public ListBusinessFragment_ViewBinding(final ListBusinessFragment target, View source) {
        this.target = target;

        // These three views are required: binding throws if an id is missing or its view has the
        // wrong type.
        target.listPanel = Utils.findRequiredViewAsType(source, R.id.listPanel, "field 'listPanel'", FrameLayout.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.rvBusiness = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rvBusiness'", RecyclerView.class);

        View view;
        // Looked up with findViewById and skipped when null, matching the @Optional click methods.
        view = source.findViewById(R.id.btn_nav_login);
        if (view != null) {
            viewNavLogin = view;
            // The debouncing listener drops a tap that follows another too quickly, so a burst of
            // taps starts sign-in once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.anonymousLogin();
                }
            });
        }
        view = source.findViewById(R.id.btn_nav_create);
        if (view != null) {
            viewNavCreate = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View clicked) {
                    target.anonymousCreate();
                }
            });
        }
    }

    @CallSuper
    @Override
    public void unbind() {
        ListBusinessFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listPanel = null;
        target.swipeRefreshLayout = null;
        target.rvBusiness = null;

        // Listeners are removed only from the buttons that were found at bind time.
        if (viewNavLogin != null) {
            viewNavLogin.setOnClickListener(null);
            viewNavLogin = null;
        }
        if (viewNavCreate != null) {
            viewNavCreate.setOnClickListener(null);
            viewNavCreate = null;
        }
    }
}
