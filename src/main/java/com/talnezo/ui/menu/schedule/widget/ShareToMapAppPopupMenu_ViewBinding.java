/*
 * Binds the popup activity. It finds the app card and the list, and it attaches a click listener
 * on the container view that calls closeShareToMapActivity. unbind clears both fields and removes
 * that listener. A second unbind call throws because the target has already been nulled.
 */
package com.talnezo.ui.menu.schedule.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ShareToMapAppPopupMenu_ViewBinding implements Unbinder {
  private ShareToMapAppPopupMenu target;

  /**
   * Kept so that unbind can detach the click listener it set.
   */
  private View containerView;

  @UiThread
  public ShareToMapAppPopupMenu_ViewBinding(final ShareToMapAppPopupMenu target, View source) {
    this.target = target;

    View view;
    target.appsContainer = Utils.findRequiredViewAsType(source, R.id.appsContainer,
        "field 'appsContainer'", CardView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView,
        "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.container, "method 'closeShareToMapActivity'");
    containerView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap does
    // not call finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.closeShareToMapActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareToMapAppPopupMenu target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appsContainer = null;
    target.recyclerView = null;

    containerView.setOnClickListener(null);
    containerView = null;
  }
}
