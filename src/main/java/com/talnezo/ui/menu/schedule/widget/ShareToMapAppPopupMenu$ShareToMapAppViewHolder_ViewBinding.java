/*
 * Binds one row of the map-app picker. The constructor finds the name text, the icon and the
 * horizontal divider in the row view and assigns them to the holder's fields, and it throws if any
 * required view is missing. unbind clears those fields.
 */
package com.talnezo.ui.menu.schedule.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ShareToMapAppPopupMenu$ShareToMapAppViewHolder_ViewBinding implements Unbinder {
  private ShareToMapAppPopupMenu.ShareToMapAppViewHolder target;

  @UiThread
  public ShareToMapAppPopupMenu$ShareToMapAppViewHolder_ViewBinding(ShareToMapAppPopupMenu.ShareToMapAppViewHolder target,
      View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.line = Utils.findRequiredView(source, R.id.lineHorizontal, "field 'line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareToMapAppPopupMenu.ShareToMapAppViewHolder target = this.target;
    // A second unbind call throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.icon = null;
    target.line = null;
  }
}
