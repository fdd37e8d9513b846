/*
 * Connects RepeatFragment to its layout. The three ProfTextView fields are looked up by id, and
 * clicks on repeat, interval and save go to onRepeatClick, onIntervalClick and onSaveClick through
 * Butter Knife's debouncing listener. mRepeatItems is loaded from the repeat_arrays resource.
 * unbind clears the fields and the click listeners, and a second call throws
 * IllegalStateException.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.professional.ui.widget.ProfTextView;

public class RepeatFragment_ViewBinding implements Unbinder {
  private RepeatFragment target;

  /**
   * The clickable views are kept so unbind can remove the listeners set on them.
   */
  private View repeatView;

  private View intervalView;

  private View saveView;

  @UiThread
  public RepeatFragment_ViewBinding(final RepeatFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.apt_repeat, "field 'mAptRepeat' and method 'onRepeatClick'");
    target.mAptRepeat = Utils.castView(view, R.id.apt_repeat, "field 'mAptRepeat'", ProfTextView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRepeatClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.apt_interval, "field 'mAptInterval' and method 'onIntervalClick'");
    target.mAptInterval = Utils.castView(view, R.id.apt_interval, "field 'mAptInterval'", ProfTextView.class);
    intervalView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onIntervalClick();
      }
    });
    // apt_until gets no click binding here; RepeatFragment attaches its date picker in
    // onViewCreated.
    target.mAptUntilTo = Utils.findRequiredViewAsType(source, R.id.apt_until, "field 'mAptUntilTo'", ProfTextView.class);
    view = Utils.findRequiredView(source, R.id.apt_btn_save, "method 'onSaveClick'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveClick();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // The string array is loaded once here and is not cleared by unbind.
    target.mRepeatItems = res.getStringArray(R.array.repeat_arrays);
  }

  @Override
  @CallSuper
  public void unbind() {
    RepeatFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAptRepeat = null;
    target.mAptInterval = null;
    target.mAptUntilTo = null;

    repeatView.setOnClickListener(null);
    repeatView = null;
    intervalView.setOnClickListener(null);
    intervalView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
