/*
 * Assigns BusinessDashboardActivity's @BindView fields from a view tree and clears them on unbind.
 * The constructor lets the base binding fill inherited fields first, then looks up each id here.
 * Required lookups throw when a view is missing or has the wrong type. ivLoadingFloat,
 * pbLoadingFloat and backTipPanel are simply null when absent. unbind nulls this class's fields
 * before the base class clears its own, and a second call throws IllegalStateException.
 */
package com.talnezo.ui.business;

import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.base.BaseBusinessDashboardActivity_ViewBinding;
import com.talnezo.ui.business.widget.BusinessHeader;

public class BusinessDashboardActivity_ViewBinding extends BaseBusinessDashboardActivity_ViewBinding {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private BusinessDashboardActivity target;

  @UiThread
  public BusinessDashboardActivity_ViewBinding(BusinessDashboardActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mCoordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorLayout, "field 'mCoordinatorLayout'", CoordinatorLayout.class);
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.appBarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mCollapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsingToolbar, "field 'mCollapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.floatBusinessHeader = Utils.findRequiredViewAsType(source, R.id.floatBusinessHeader, "field 'floatBusinessHeader'", BusinessHeader.class);
    target.toolbarBusinessHeader = Utils.findRequiredViewAsType(source, R.id.businessHeader, "field 'toolbarBusinessHeader'", BusinessHeader.class);
    // Optional lookups match the @Nullable fields in the activity. A layout without these ids
    // still binds.
    target.ivLoadingFloat = Utils.findOptionalViewAsType(source, R.id.loading_iv_loading, "field 'ivLoadingFloat'", ImageView.class);
    target.pbLoadingFloat = Utils.findOptionalViewAsType(source, R.id.loading_pb_loading, "field 'pbLoadingFloat'", ProgressBar.class);
    target.backTipPanel = Utils.findOptionalViewAsType(source, R.id.tipPanel, "field 'backTipPanel'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BusinessDashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a call made while unbinding is in progress also fails.
    this.target = null;

    target.mCoordinatorLayout = null;
    target.mAppBarLayout = null;
    target.mCollapsingToolbarLayout = null;
    target.floatBusinessHeader = null;
    target.toolbarBusinessHeader = null;
    target.ivLoadingFloat = null;
    target.pbLoadingFloat = null;
    target.backTipPanel = null;

    // Base unbind runs last, after this class's own fields are cleared.
    super.unbind();
  }
}
