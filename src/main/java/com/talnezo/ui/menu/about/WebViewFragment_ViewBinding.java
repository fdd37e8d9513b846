/*
 * Binds a WebViewFragment's views to its fields and clears them again. The constructor looks up
 * four views in the given root and assigns them to fields, which must be visible from this
 * package; a missing view or one of another type throws. unbind nulls the same fields and forgets
 * the fragment, so it can run only once.
 */
package com.talnezo.ui.menu.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

/**
 * Binds WebViewFragment's fields as ButterKnife would generate it (no annotation processor runs).
 */
public class WebViewFragment_ViewBinding implements Unbinder {
    private WebViewFragment target;

    @UiThread
    public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
        this.target = target;

        // The string names the field in the exception message if the view is missing or of the
        // wrong type.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.contentPanel = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'contentPanel'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WebViewFragment target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields so the binding keeps no reference to the fragment.
        this.target = null;

        target.toolbarTitle = null;
        target.toolbar = null;
        target.webView = null;
        target.contentPanel = null;
    }
}
