/*
 * Wires a DayAppointmentViewHolder to its row view. It looks up each view by id and stores it in
 * the holder's matching field, and it routes clicks on the duration text, duration icon and notes
 * view to the holder's onObsClick. Views found through findOptionalViewAsType or plain
 * findViewById may be absent, which leaves the field null. The duration text and icon are required
 * and throw if missing or of the wrong type. The views that carry listeners are kept in fields so
 * that unbind can detach them, and unbind may run only once.
 */
package com.talnezo.professional.ui.main.dashboard;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;

public class DayAppointmentAdapter$DayAppointmentViewHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value afterwards marks the binding as released.
   */
  private DayAppointmentAdapter.DayAppointmentViewHolder holder;

  private View durationView;

  private View durationIconView;

  private View obsView;

  @UiThread
  public DayAppointmentAdapter$DayAppointmentViewHolder_ViewBinding(final DayAppointmentAdapter.DayAppointmentViewHolder holder, View source) {
    this.holder = holder;

    holder.mTime = Utils.findOptionalViewAsType(source, R.id.appointment_time, "field 'mTime'", TextView.class);
    holder.mServiceName = Utils.findOptionalViewAsType(source, R.id.appointment_service_name, "field 'mServiceName'", TextView.class);
    holder.mUserName = Utils.findOptionalViewAsType(source, R.id.appointment_user_name, "field 'mUserName'", TextView.class);
    holder.mBlockDate = Utils.findOptionalViewAsType(source, R.id.appointment_blockdate, "field 'mBlockDate'", TextView.class);
    View view;
    // findRequiredView throws IllegalStateException naming the field when the id is missing, so
    // every layout used with this holder must contain appointment_duration and
    // appointment_duration_icon.
    view = Utils.findRequiredView(source, R.id.appointment_duration, "field 'mDuration'");
    holder.mDuration = Utils.castView(view, R.id.appointment_duration, "field 'mDuration'", TextView.class);
    durationView = view;
    // ButterKnife's debouncing listener wraps the click, then passes the clicked view to
    // onObsClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.onObsClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.appointment_duration_icon, "field 'mDurationIcon'");
    holder.mDurationIcon = Utils.castView(view, R.id.appointment_duration_icon, "field 'mDurationIcon'", ImageView.class);
    durationIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        holder.onObsClick(p0);
      }
    });
    holder.mBlockEdit = Utils.findOptionalViewAsType(source, R.id.appointment_blockedit, "field 'mBlockEdit'", ImageView.class);
    // The notes view is optional. With no such id, view is null, castView passes the null through,
    // and no listener is attached.
    view = source.findViewById(R.id.appointment_notes);
    holder.mObs = Utils.castView(view, R.id.appointment_notes, "field 'mObs'", TextView.class);
    if (view != null) {
      obsView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          holder.onObsClick(p0);
        }
      });
    }
    holder.mUndo = Utils.findOptionalViewAsType(source, R.id.undo, "field 'mUndo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DayAppointmentAdapter.DayAppointmentViewHolder holder = this.holder;
    // A second call throws here because the first call already cleared the holder reference.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.mTime = null;
    holder.mServiceName = null;
    holder.mUserName = null;
    holder.mBlockDate = null;
    holder.mDuration = null;
    holder.mDurationIcon = null;
    holder.mBlockEdit = null;
    holder.mObs = null;
    holder.mUndo = null;

    durationView.setOnClickListener(null);
    durationView = null;
    durationIconView.setOnClickListener(null);
    durationIconView = null;
    // The null check mirrors the constructor, where obsView is set only if the notes view existed.
    if (obsView != null) {
      obsView.setOnClickListener(null);
      obsView = null;
    }
  }
}
