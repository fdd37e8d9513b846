/*
 * Binds BaseActionBarActivity's view fields from a source view and clears them again on unbind.
 * Only the toolbar is required, so a layout without it fails at bind time. Every other field is
 * looked up as optional and stays null when its id is missing, which is why the activity
 * null-checks those fields before use.
 */
package com.talnezo.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class BaseActionBarActivity_ViewBinding implements Unbinder {
  private BaseActionBarActivity target;

  @UiThread
  public BaseActionBarActivity_ViewBinding(BaseActionBarActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.toolbarTitle = Utils.findOptionalViewAsType(source, R.id.toolbarTitle, "field 'toolbarTitle'", TextView.class);
    target.ivLoading = Utils.findOptionalViewAsType(source, R.id.loading_iv_loading, "field 'ivLoading'", ImageView.class);
    target.pbLoading = Utils.findOptionalViewAsType(source, R.id.loading_pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.tabLayout = Utils.findOptionalViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.mSearchView = Utils.findOptionalViewAsType(source, R.id.searchView, "field 'mSearchView'", SearchView.class);
    target.drawerToggle = Utils.findOptionalViewAsType(source, R.id.drawerToggle, "field 'drawerToggle'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseActionBarActivity target = this.target;
    // target is nulled before the fields are cleared, so a repeat call throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarTitle = null;
    target.ivLoading = null;
    target.pbLoading = null;
    target.tabLayout = null;
    target.mSearchView = null;
    target.drawerToggle = null;
  }
}
