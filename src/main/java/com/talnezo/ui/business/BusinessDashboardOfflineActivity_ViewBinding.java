/*
 * Binds the offline activity's text views, container and favorite button and attaches debounced
 * click handlers for favorite and call, after the base class binding has run. unbind nulls the
 * fields, removes both listeners and then unbinds the base.
 */
package com.talnezo.ui.business;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.base.BaseBusinessDashboardActivity_ViewBinding;

public class BusinessDashboardOfflineActivity_ViewBinding extends BaseBusinessDashboardActivity_ViewBinding {
  private BusinessDashboardOfflineActivity target;

  private View favoriteView;
  private View callView;

  @UiThread
  public BusinessDashboardOfflineActivity_ViewBinding(BusinessDashboardOfflineActivity target,
      View source) {
    // The base binding runs first, on the same target and source.
    super(target, source);

    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
    target.businessName = Utils.findRequiredViewAsType(source, R.id.business_name, "field 'businessName'", TextView.class);
    target.businessAddress = Utils.findRequiredViewAsType(source, R.id.business_address, "field 'businessAddress'", TextView.class);
    target.businessDistance = Utils.findRequiredViewAsType(source, R.id.business_distance, "field 'businessDistance'", TextView.class);
    // btnFavorite is both a field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btnFavorite, "field 'btnFavorite' and method 'onFavoriteClick'");
    target.btnFavorite = Utils.castView(view, R.id.btnFavorite, "field 'btnFavorite'", ImageView.class);
    // Kept so that unbind can remove this listener.
    favoriteView = view;
    // ButterKnife's debouncing listener ignores further clicks until the next main-thread message,
    // so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavoriteClick(p0);
      }
    });
    // The call button has no field, only a click handler, so its view is held in callView for
    // unbind.
    view = Utils.findRequiredView(source, R.id.business_btn_call, "method 'btnCall'");
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnCall();
      }
    });
  }

  @Override
  public void unbind() {
    BusinessDashboardOfflineActivity target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.businessName = null;
    target.businessAddress = null;
    target.businessDistance = null;
    target.btnFavorite = null;

    // Removing the listeners drops the views' references to the activity.
    favoriteView.setOnClickListener(null);
    favoriteView = null;
    callView.setOnClickListener(null);
    callView = null;

    // The base binding is cleared last, the reverse of construction.
    super.unbind();
  }
}
