/*
 * Adds handling of one activity result on top of PaymentPresenter's own. For request code 345 it
 * either schedules a schedule refresh, or returns the view to the first page and posts an update
 * naming the appointment from the result data.
 */
package com.talnezo.ui.menu.schedule;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.ui.base.PaymentPresenter;
import com.talnezo.ui.menu.schedule.event.UpdateAppointmentCmd;

import org.greenrobot.eventbus.EventBus;

class SchedulePresenter extends PaymentPresenter<SchedulePresenter.ScheduleView> {

  SchedulePresenter(BookingRepository booking) {
    super(booking);
  }

  @Override
  public void handleActivityResult(Activity activity, int requestCode, int resultCode,
      Intent data) {
    super.handleActivityResult(activity, requestCode, resultCode, data);
    // Other request codes get only the base handling.
    if (requestCode == 345) {
      if (Activity.RESULT_OK == resultCode) {
        // OK result: a plain UpdateAppointmentCmd is posted after 500 ms. This Handler binds to
        // the calling thread's looper, so the call must come from a looper thread such as the main
        // one.
        new Handler().postDelayed(() -> postRefreshEvent(), 500);
      } else {
        if (getView() != null) {
          getView().showFirstPage();
        }
        // Any other result, including a cancel: the UpdateAppointmentCmd carries the
        // appointmentIdExtra from the data, and nothing is posted when data is null.
        new Handler(Looper.getMainLooper()).post(() -> postAppointmentSelected(data));
      }
    }
  }

  private static void postRefreshEvent() {
    EventBus.getDefault().post(new UpdateAppointmentCmd());
  }

  private static void postAppointmentSelected(Intent data) {
    if(data != null) {
      String appointmentId = data.getStringExtra("appointmentIdExtra");
      EventBus.getDefault().post(new UpdateAppointmentCmd(appointmentId));
    }
  }

  interface ScheduleView extends PaymentPresenter.PaymentView {

    void showFirstPage();
  }
}
