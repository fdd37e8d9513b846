/*
 * Binds a business info row's icon, title, subtitle and arrow image to the holder's fields by view
 * id, and clears them on unbind, which may run only once.
 */
package com.talnezo.ui.business.info;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class InfoAdapter$InfoViewHolder_ViewBinding implements Unbinder {
  private InfoAdapter.InfoViewHolder target;

  @UiThread
  public InfoAdapter$InfoViewHolder_ViewBinding(InfoAdapter.InfoViewHolder target, View source) {
    this.target = target;

    // The row layout must contain all four ids with these view types, or binding throws an
    // exception naming the field.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.narrow = Utils.findRequiredViewAsType(source, R.id.narrow, "field 'narrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InfoAdapter.InfoViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.subtitle = null;
    target.narrow = null;
  }
}
