/*
 * Binds ProfTextView's text and icon views from the inflated layout and clears them on unbind.
 * Each lookup throws if its id is missing or of the wrong type, and unbind throws once the target
 * has already been cleared.
 */
package com.talnezo.professional.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ProfTextView_ViewBinding implements Unbinder {
  private ProfTextView target;

  @UiThread
  public ProfTextView_ViewBinding(ProfTextView target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.az_text, "field 'mText'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.az_icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfTextView t = this.target;
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.target = null;

      t.mText = null;
      t.mIcon = null;
    }
  }
}
