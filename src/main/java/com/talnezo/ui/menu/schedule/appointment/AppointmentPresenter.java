/*
 * Loads the appointment list, either upcoming or past, from the account repository using today's
 * date and hands it to the attached view. In upcoming mode each successful load also posts a
 * BindingHelper event and scrolls once to a pending selected appointment. The pending id comes
 * from the constructor or from selectAppointment and is cleared by the first scroll. A failed load
 * posts a snack message whose retry action calls reload, so a retry follows the presenter's mode.
 */
package com.talnezo.ui.menu.schedule.appointment;

import android.text.TextUtils;
import android.view.View;

import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.manager.ContextManager;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.event.BindingHelper;
import com.talnezo.util.DateTimeUtils;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

import timber.log.Timber;

class AppointmentPresenter extends BasePresenter<AppointmentPresenter.AppointmentView> {

  interface AppointmentView {

    void showAppointments(List<Appointment> appointments);

    void scrollToPosition(int position);
  }

  private final AccountRepository api;
  private final int mode;
  private ContextManager sessionManager;

  /**
   * Pending selection. It stays set until scrollToSelected consumes it on a non-empty upcoming
   * load.
   */
  private String selectedId;

  AppointmentPresenter(int mode, String appointmentId, AccountRepository api, ContextManager sm) {
    this.mode = mode;
    this.selectedId = appointmentId;
    this.api = api;
    sessionManager = sm;
  }

  boolean isUpcoming() {
    return mode == 1;
  }

  void reload() {
    if (isUpcoming()) {
      fetchAppointments(true);
    }
    else {
      fetchAppointments(false);
    }
  }

  /**
   * Requests the upcoming list whatever the mode is. The scroll itself only happens in upcoming
   * mode, because scrollToSelected returns early otherwise.
   */
  void selectAppointment(String appointmentId) {
    selectedId = appointmentId;
    fetchAppointments(true);
  }

  private void fetchAppointments(boolean upcoming) {
    SingleSubscriber<ArrayList<Appointment>> subscriber = new SingleSubscriber<ArrayList<Appointment>>() {
      @Override public void onSuccess(ArrayList<Appointment> appointments) {
        // Checks the presenter's mode, not the upcoming argument of this fetch.
        if (isUpcoming()) {
          eventBus.post(new BindingHelper());
        }

        // The view can detach before the async result arrives. When it has, the list is dropped
        // and selectedId stays pending.
        if (getView() != null) {
          getView().showAppointments(appointments);
          scrollToSelected(appointments);
        }
      }

      @Override public void onError(Throwable e) {
        Timber.d("ErrorAppointment: %s",e);
        eventBus.post(new SnackMessage(2, R.string.error_api_appointments)
            .setAction(R.string.action_general_try_again, view -> onRetry(view)));
      }

      private void onRetry(View view) {
        reload();
      }
    };

    if (upcoming) {
      api.getUpcomingAppointments(DateTimeUtils.todayIsoDate(), subscriber);
    }
    else {
      api.getPastAppointments(DateTimeUtils.todayIsoDate(), subscriber);
    }
  }

  // Scrolls the list to the pending selected appointment, once
  private void scrollToSelected(List<Appointment> items) {
    // On an empty list or in past mode, selectedId is kept so a later load can still scroll to it.
    if (!isUpcoming() || items.size() <= 0 || selectedId == null) {
      return;
    }

    int position = findPosition(items, selectedId);

    if (getView() != null) {
      getView().scrollToPosition(position);
    }

    // Cleared even when the view was gone, so the selection is used up after one attempt.
    selectedId = null;
  }

  /**
   * Linear scan in which the first match wins. TextUtils.equals treats two nulls as equal. With
   * ids ["a","b","c"] and selectedId "b", the result is 1.
   */
  private int findPosition(List<Appointment> items, String selectedId) {
    for (int i = 0; i < items.size(); i++) {
      Appointment item = items.get(i);
      if (TextUtils.equals(item.getAppointmentId(), selectedId)) {
        return i;
      }
    }

    // Falls back to the first item
    return 0;
  }
}
