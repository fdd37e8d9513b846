/*
 * Extends the action-bar binding by reading the app_name string from the source view's resources
 * into appName, which BaseAboutActivity uses for the review label and AboutActivity for its title.
 */
package com.talnezo.ui.menu.about;

import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;

import com.talnezo.R;
import com.talnezo.ui.base.BaseActionBarActivity_ViewBinding;

public class BaseAboutActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {

  @UiThread
  public BaseAboutActivity_ViewBinding(final BaseAboutActivity target, final View source) {
    super(target, source);
    final Resources res = source.getContext().getResources();
    target.appName = res.getString(R.string.app_name);
  }
}
