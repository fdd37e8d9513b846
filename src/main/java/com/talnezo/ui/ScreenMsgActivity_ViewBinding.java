/*
 * Wires ScreenMsgActivity's icon and message fields to views in the given layout and sends clicks
 * on the content view to its onClick; unbind undoes all of this. Each lookup is required, so a
 * layout lacking any of the three ids fails at bind time.
 */
package com.talnezo.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import butterknife.internal.DebouncingOnClickListener;

import com.talnezo.R;

public class ScreenMsgActivity_ViewBinding implements Unbinder {
  private ScreenMsgActivity target;

  private View contentView;

  @UiThread
  public ScreenMsgActivity_ViewBinding(ScreenMsgActivity target, View source) {
    this.target = target;

    View view;
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.screen_msg_icon, "field 'mIcon'", ImageView.class);
    target.mMsg = Utils.findRequiredViewAsType(source, R.id.screen_msg_msg, "field 'mMsg'", TextView.class);
    view = Utils.findRequiredView(source, R.id.content, "method 'onClick'");
    contentView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap does not
    // run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScreenMsgActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mMsg = null;

    contentView.setOnClickListener(null);
    contentView = null;
  }
}
