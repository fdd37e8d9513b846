/*
 * Binds the title, subtitle and narrow views of an About row by id and clears them in unbind; the
 * holder's bindItem and onClick rely on all three being set, and a second unbind throws
 * IllegalStateException.
 */
package com.talnezo.ui.menu.about;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class AboutItemViewHolder_ViewBinding implements Unbinder {
  private AboutItemViewHolder target;

  @UiThread
  public AboutItemViewHolder_ViewBinding(AboutItemViewHolder target, View source) {
    this.target = target;

    // Fails if the row layout lacks one of these ids or holds a view of another type there.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.narrow = Utils.findRequiredViewAsType(source, R.id.narrow, "field 'narrow'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subtitle = null;
    target.narrow = null;
  }
}
