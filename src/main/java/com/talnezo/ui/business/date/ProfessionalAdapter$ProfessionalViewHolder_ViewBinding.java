/*
 * Copies each view of a professional row from the given root into the matching field of a
 * ProfessionalAdapter.ProfessionalViewHolder, and nulls those fields again in unbind. Every lookup
 * is optional: Utils.findOptionalViewAsType, and the plain findViewById used for lineBottom, leave
 * a field null when the layout has no such id instead of failing. That lets one holder class serve
 * both layouts that ProfessionalAdapter inflates. unbind may run only once per binding; a second
 * call throws IllegalStateException.
 */
package com.talnezo.ui.business.date;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ProfessionalAdapter$ProfessionalViewHolder_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind can reach the holder; unbind sets it to null, which is how a repeated call
   * is detected.
   */
  private ProfessionalAdapter.ProfessionalViewHolder target;

  @UiThread
  public ProfessionalAdapter$ProfessionalViewHolder_ViewBinding(
      ProfessionalAdapter.ProfessionalViewHolder target, View source) {
    this.target = target;

    target.icon = Utils.findOptionalViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.name = Utils.findOptionalViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findOptionalViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.basePrice = Utils.findOptionalViewAsType(source, R.id.basePrice, "field 'basePrice'", TextView.class);
    // lineBottom comes from the lineHorizontal id through findViewById, so unlike the other fields
    // it gets no type check and no descriptive name for error messages.
    target.lineBottom = source.findViewById(R.id.lineHorizontal);
    target.containerLastminute = Utils.findOptionalViewAsType(source, R.id.container_lastminute, "field 'containerLastminute'", ConstraintLayout.class);
    target.containerLastminuteTitle = Utils.findOptionalViewAsType(source, R.id.container_lastminute_title, "field 'containerLastminuteTitle'", ConstraintLayout.class);
    target.containerLastminutePro = Utils.findOptionalViewAsType(source, R.id.container_lastminute_pro, "field 'containerLastminutePro'", ConstraintLayout.class);
    target.iconLastMinute = Utils.findOptionalViewAsType(source, R.id.icon_lastminute, "field 'iconLastMinute'", ImageView.class);
    target.titleLastminute = Utils.findOptionalViewAsType(source, R.id.title_lastminute, "field 'titleLastminute'", TextView.class);
    target.descLastminute = Utils.findOptionalViewAsType(source, R.id.desc_lastminute, "field 'descLastminute'", TextView.class);
    target.containerAnyPro = Utils.findOptionalViewAsType(source, R.id.container_any_pro, "field 'containerAnyPro'", ConstraintLayout.class);
    target.titleAnyPro = Utils.findOptionalViewAsType(source, R.id.title_anypro, "field 'titleAnyPro'", TextView.class);
    target.descAnyPro = Utils.findOptionalViewAsType(source, R.id.desc_anypro, "field 'descAnyPro'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfessionalAdapter.ProfessionalViewHolder target = this.target;
    // The field is cleared before the holder's views are released, so any later unbind call lands
    // on this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.name = null;
    target.price = null;
    target.basePrice = null;
    target.lineBottom = null;
    target.containerLastminute = null;
    target.containerLastminuteTitle = null;
    target.containerLastminutePro = null;
    target.iconLastMinute = null;
    target.titleLastminute = null;
    target.descLastminute = null;
    target.containerAnyPro = null;
    target.titleAnyPro = null;
    target.descAnyPro = null;
  }
}
