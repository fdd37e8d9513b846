/*
 * Extends the base binding with the required businessPhoto view, and the base lookups run first.
 * unbind clears this field first; the base unbind then clears the inherited fields and rejects a
 * repeat call.
 */
package com.talnezo.ui.base;

import android.support.annotation.UiThread;
import android.view.View;

import com.talnezo.R;
import com.talnezo.ui.business.widget.PicturesShowcase;
import butterknife.internal.Utils;

public class BaseBusinessDashboardActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  private BaseBusinessDashboardActivity target;

  @UiThread
  public BaseBusinessDashboardActivity_ViewBinding(BaseBusinessDashboardActivity target,
      View source) {
    super(target, source);

    this.target = target;

    target.picturesShowcase = Utils.findRequiredViewAsType(source, R.id.businessPhoto, "field 'picturesShowcase'", PicturesShowcase.class);
  }

  @Override
  public void unbind() {
    BaseBusinessDashboardActivity target = this.target;
    // Checked here as well, so a repeat unbind throws before super is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picturesShowcase = null;

    super.unbind();
  }
}
