/*
 * Screen that creates or edits one professional appointment, or blocks a time range, inside
 * AppointmentActivity. It reads the service, client, slot, date and editing appointment from the
 * host activity and shows them in bound views. Pickers and dialogs collect a start time, an end
 * time and notes. Saving picks one of four presenter calls, depending on whether the block-date
 * switch is on and whether an appointment is being edited. The save button and the delete item are
 * disabled on each attempt and re-enabled only in onShowSnackMsg, and startTime and endTime are
 * shared by the time listeners, showService and updateStartText.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.Service;
import com.talnezo.manager.AnalyticsAction;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.EventTracker;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.appointment.model.ProfAppointment;
import com.talnezo.professional.repository.AppointmentRepository;
import com.talnezo.professional.ui.appointment.AppointmentActivity;
import com.talnezo.professional.ui.appointment.model.AppointmentSlot;
import com.talnezo.professional.ui.widget.ProfHorizontalCalendar;
import com.talnezo.professional.ui.widget.ProfTextView;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.event.TextSource;
import com.talnezo.ui.widget.RippleWrapper;
import com.talnezo.util.DateTimeUtils;
import com.evernote.android.state.State;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import timber.log.Timber;

/**
 * Implements the presenter's view interface for save results and the calendar's listener for date
 * picks.
 */
public class AppointmentFragment extends BaseFragment implements AppointmentEditPresenter
    .AppointmentEditView, ProfHorizontalCalendar.DateSelectionListener {

  /**
   * Created in onViewCreated, attached in onStart and detached in onStop, so it is null until the
   * view has been created.
   */
  private AppointmentEditPresenter presenter;

  @BindView(R.id.horizontalCalendarContainer)
  LinearLayout mProfHorizontalCalendarContainer;
  @BindView(R.id.horizontalCalendar) ProfHorizontalCalendar mProfHorizontalCalendar;
  @BindView(R.id.apt_service) ProfTextView mAptService;
  @BindView(R.id.apt_client) ProfTextView mAptClient;
  @BindView(R.id.apt_start) ProfTextView mAptStart;
  @BindView(R.id.apt_notes) ProfTextView mAptNotes;
  @BindView(R.id.apt_repeat) ProfTextView mAptRepeat;
  @BindView(R.id.apt_blockdate_line) LinearLayout mBlockDateLine;
  @BindView(R.id.apt_blockdate_text) TextView mBlockDateText;
  @BindView(R.id.apt_blockdate) Switch mBlockDate;
  @BindView(R.id.apt_btn_save_text) TextView mSaveText;
  @BindView(R.id.dayAppointmentMonthText) TextView mMonthText;
  @BindView(R.id.apt_btn_save) RippleWrapper mBtnSave;

  @BindString(R.string.date_appointment_day_format) String mAppointmentDayFormat;
  @BindString(R.string.date_appointment_month_format) String mAppointmentMonthFormat;

  /**
   * Non-null means edit mode, which decides the delete menu, the tracked screen name, whether the
   * block-date row shows, and which presenter call saves. bindAppointment overwrites it from the
   * activity on every view creation, even after a restore.
   */
  @State ProfAppointment mAppointmentEditing;

  /**
   * Cast in onAttach, so attaching to any other host throws ClassCastException.
   */
  private AppointmentActivity activity;

  /**
   * Assigned only when there is no saved state; if it is null, the month text step in
   * bindAppointment throws inside its try, the error is logged and the text is left as it was.
   */
  private LocalDate selectedDate;
  /**
   * Reset to false when the block picker opens and set to true by onBlockTimeSet; the dismiss
   * listener uses it to tell a pick apart from a close without one.
   */
  private boolean timePicked;

  /**
   * Set only by onStartTimeSet and cleared when the block switch turns off; editing an appointment
   * does not fill it.
   */
  private LocalTime startTime;
  /**
   * Holds either the start plus the service duration or the block end time, whichever was set
   * last.
   */
  private LocalTime endTime;

  /**
   * Null until a delete is confirmed; it is kept so onShowSnackMsg can re-enable the item.
   */
  private MenuItem deleteItem;

  public static Fragment newInstance() {
    return new AppointmentFragment();
  }

  public AppointmentFragment() {
    // Without this, onCreateOptionsMenu would not be called and the delete item could not appear.
    setHasOptionsMenu(true);
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    this.activity = (AppointmentActivity) context;
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
      Bundle savedInstanceState) {

    View rootView = inflater.inflate(R.layout.fragment_professional_new_appointment, container, false);
    ButterKnife.bind(this, rootView);

    // Posts the screen title to the default EventBus as a TextSource event.
    EventBus.getDefault().post(new TextSource(R.string.title_appointment));

    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // A new presenter with a repository built from the context is made each time the view is
    // created.
    presenter = new AppointmentEditPresenter(new AppointmentRepository(getContext()));

    // On a fresh start only, the calendar opens on the activity's date and its arrows are hidden;
    // after recreation this setup is skipped.
    if (savedInstanceState == null) {
      selectedDate = activity.getSelectedDate();

      mProfHorizontalCalendar.setupWithDate(getChildFragmentManager(), this, selectedDate, false);
      view.findViewById(R.id.prof_dash_arrow_left).setVisibility(View.GONE);
      view.findViewById(R.id.prof_dash_arrow_right).setVisibility(View.GONE);
    }
    // Runs on every view creation, with or without saved state.
    bindAppointment(activity.getEditingAppointment());
  }

  /**
   * Derives the shown time range from the editing appointment: a start of 10:30 with a duration of
   * 3600 seconds gives an end of 11:30, and both are formatted with date_appointment_time_format
   * as four ints. For a new appointment the time picker starts at the current time and no text is
   * set.
   */
  private void bindAppointment(ProfAppointment editingAppointment) {
    this.mAppointmentEditing = editingAppointment;
    LocalTime start = mAppointmentEditing != null
        ?  editingAppointment.getDateTime().toLocalTime()
        : LocalTime.now();
    LocalTime end = mAppointmentEditing != null ? start.plusSeconds(editingAppointment.getDuration()) : null;

    DateTimeUtils.setTimeClickListener(mAptStart.getEditText(), start, ( timePicker, hour, minute ) -> onStartTimeSet(timePicker, hour, minute));
    mAptNotes.setOnClickListener(v -> onNotesClick(v));

    if (mAppointmentEditing != null) {
      mAptStart.setText(DateTimeUtils.formatTime(start));
      if(end != null) {
        String fmt = getString(R.string.date_appointment_time_format);
        mAptStart.setText(String.format(Locale.getDefault(), fmt, start.getHour(), start.getMinute(),
                end.getHour(), end.getMinute()));
      }

      mAptNotes.setText(mAppointmentEditing.getNotes());
    }

    // The block-date row is shown only for new appointments.
    mBlockDateLine.setVisibility(mAppointmentEditing == null ? View.VISIBLE : View.GONE);

    if (mAppointmentEditing != null) {
      // In edit mode the calendar accepts input only when booking is enabled in ConfigManager.
      boolean isEnabled = ConfigManager.getInstance().isBookingEnabled();
      mProfHorizontalCalendar.setEnabled(isEnabled);
      mProfHorizontalCalendarContainer.setClickable(isEnabled);
    }

    try {
      mMonthText.setText(selectedDate.getDayOfMonth() + " de  " + presenter.formatDate(selectedDate, mAppointmentMonthFormat));
    } catch (Exception e) {
      Timber.e(e, "error with selectedDate");
    }
  }

  /**
   * Example: 09:00 with a service of 1800 seconds gives an end time of 09:30. With no service,
   * endTime keeps its previous value. Picking a start also enables the block switch and darkens
   * its label.
   */
  private void onStartTimeSet(TimePicker timePicker, int hour, int minute) {
    startTime = LocalTime.of(hour, minute);
    Service service = activity.getService();
    if (service != null) {
      endTime = startTime.plusSeconds(service.getDuration());
    }
    updateStartText();
    mBlockDate.setEnabled(true);
    mBlockDateText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_dark));
  }

  private void onNotesClick(View v) {
    showNotesDialog();
  }

  private void showNotesDialog() {
    // A five-line field; onShow copies the current notes into it and OK copies the text back, so
    // closing the dialog any other way leaves the notes unchanged.
    final EditText edittext = new EditText(getContext());
    edittext.setLines(5);
    edittext.setMaxLines(5);

    final AlertDialog dialog = new AlertDialog.Builder(getContext())
        .setTitle(R.string.apt_annotations)
        .setMessage(R.string.apt_annotations_desc)
        .setView(edittext)
        .setPositiveButton(android.R.string.ok, (dialog1, which) -> saveNotes(edittext, dialog1, which))
        .create();

    dialog.setOnShowListener(dialog12 -> fillNotes(edittext, dialog12));

    dialog.show();
  }

  private void saveNotes(final EditText edittext, final DialogInterface dialog, int which) {
    mAptNotes.setText(edittext.getText().toString());
  }

  private void fillNotes(final EditText edittext, final DialogInterface dialog) {
    edittext.setText(mAptNotes.getText());
  }

  /**
   * OK retries the save with showReservedAlert set to true; Cancel only closes the dialog.
   */
  private void showSaveError() {
    new AlertDialog.Builder(getContext())
        .setTitle(R.string.apt_save_date_error)
        .setMessage(R.string.error_avail_appointment)
        .setPositiveButton(android.R.string.ok, (dialog, which) -> confirmSaveError(dialog, which))
        .setNegativeButton(android.R.string.cancel, null)
        .create()
        .show();
  }

  private void confirmSaveError(DialogInterface dialog, int which) {
    saveAppointment(true);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The delete item exists only in edit mode.
    if (mAppointmentEditing != null) inflater.inflate(R.menu.menu_delete, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onStart() {
    super.onStart();

    presenter.attachView(this);
    if(mAppointmentEditing != null) {
      AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Professional Edit Appointment");
    } else {
      AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Professional Add Appointment");
    }

    // Re-read on every start so the values the activity holds are shown again whenever this screen
    // returns.
    showService(activity.getService());
    showClient(activity.getClient());
    showAppointment(activity.getSlot());
  }

  @Override
  public void onStop() {
    super.onStop();

    presenter.detachView();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_delete) {//delete item
      // The removal is tracked before the confirmation dialog; a missing business is tracked as
      // "". The super result is returned, so the item is not reported as consumed here.
      Business currentBusiness = AuthManager.getInstance().getUser().getSelectedProfessional().getBusiness();
      String businessName = currentBusiness != null? currentBusiness.getDisplayName() : "";
      EventTracker.INSTANCE.trackEvent(new AnalyticsAction.RemoveAppointmentAction(businessName));
      new AlertDialog.Builder(getContext())
          .setTitle(R.string.apt_delete_confirm_title)
          .setMessage(R.string.apt_delete_confirm_title)
          .setPositiveButton(android.R.string.ok,
              (dialog, which) -> deleteAppointment(item, dialog, which))
          .setNegativeButton(android.R.string.cancel, null)
          .show();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Disables the item so it cannot be tapped again until a SnackMessage re-enables it.
   */
  private void deleteAppointment(MenuItem item, DialogInterface dialog, int which) {
    this.deleteItem = item;
    deleteItem.setEnabled(false);
    //remove prof appointment
    presenter.removeAppointment(mAppointmentEditing);
  }

  @Override
  public void onDateSelected(LocalDate calendar) {
      mMonthText.setText(presenter.formatDate(calendar, mAppointmentMonthFormat));
  }

  @Override public void onExpansionChange() {

  }

  @OnClick(R.id.apt_service) void onServiceClick() {
    showFragment(new ListServicesFragment());
  }

  @OnClick(R.id.apt_client) void onClientClick() {
    showFragment(new ListClientsFragment());
  }

  @OnClick(R.id.apt_repeat) void onRepeatClick() {
    showFragment(new RepeatFragment());
  }

  /**
   * Fires for user toggles and also for setChecked calls made by the dismiss and cancel listeners.
   */
  @OnCheckedChanged(R.id.apt_blockdate) void onBlockDateClick(boolean isChecked) {
    mAptService.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    mAptClient.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    mSaveText.setText(isChecked ? R.string.title_block_date : R.string.apt_save);
    // Example: a start of 14:00 opens a 24-hour picker at 15:00, and 23:30 wraps to 00:30. With no
    // start time, the current time plus one hour is used.
    if (isChecked) {
      timePicked = false;
      LocalTime time = (startTime != null ? startTime : LocalTime.now()).plusHours(1L);
      TimePickerDialog timePicker = new TimePickerDialog(getContext(),
          (timePicker1, hour, minute) -> onBlockTimeSet(timePicker1, hour, minute),
          time.getHour(),
          time.getMinute(),
          true);
      // Back and outside touches do not close the picker, so the dialog's own buttons decide the
      // result.
      timePicker.setCancelable(false);

      timePicker.setOnCancelListener(dialog -> onBlockDialogCancel(dialog));

      // Relies on the time-set callback running before dismissal, so timePicked is already true
      // when a time was chosen.
      timePicker.setOnDismissListener(dialog -> onBlockDialogDismiss(dialog));

      timePicker.show();

      Toast.makeText(getContext(), R.string.date_blocked_until, Toast.LENGTH_LONG).show();
    } else {
      // Turning the switch off clears both times, and updateStartText then returns early because
      // startTime is null.
      mAptStart.setText("");
      startTime = null;
      endTime = null;

      updateStartText();

      mBlockDate.setEnabled(false);
      try {
        mBlockDateText.setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
      } catch (Exception e) {
        Timber.e(e);
      }
    }
  }

  private void onBlockTimeSet(TimePicker timePicker, int hour, int minute) {
    timePicked = true;
    // The block end is taken as picked; if no start time was set, updateStartText shows nothing
    // and the save then fails the empty-text check.
    endTime = LocalTime.of(hour, minute);
    updateStartText();
  }

  private void onBlockDialogDismiss(DialogInterface dialog) {
    if(!timePicked) {
      dialog.dismiss();
      // Unchecking here re-enters onBlockDateClick with false, which clears the times.
      mBlockDate.setChecked(false);
    }
  }

  private void onBlockDialogCancel(DialogInterface dialog) {
    mBlockDate.setChecked(false);
  }

  @OnClick(R.id.apt_btn_save) void onSaveClick() {
    saveAppointment(false);
  }

  void saveAppointment(boolean showReservedAlert) {
    // Disabled first; every early exit below posts a SnackMessage, which re-enables the button
    // through onShowSnackMsg.
    mBtnSave.setEnabled(false);
    if (TextUtils.isEmpty(mAptStart.getText())) {
      EventBus.getDefault().post(new SnackMessage(2, R.string.error_fields_required));
      return;
    }
    if(mBlockDate.isChecked()) {//block date
      Business currentBusiness = AuthManager.getInstance().getUser().getSelectedProfessional().getBusiness();
      String businessName = currentBusiness != null ? currentBusiness.getDisplayName() : "";
      EventTracker.INSTANCE.trackEvent(new AnalyticsAction.AddBlockDateAction(businessName));
      saveWithSelectedDate(showReservedAlert); // save using the selected date and time
    } else {
      saveFullAppointment(activity.getService(), activity.getClient(), showReservedAlert);
    }
  }

  @Override
  public void onSaveSuccess() {
    // Returns RESULT_OK to the caller and finishes the activity.
    activity.setResult(Activity.RESULT_OK);
    ActivityCompat.finishAfterTransition(activity);
  }

  @Override
  public void onSaveError() {
    showSaveError();
  }

  @Subscribe
  public void onShowSnackMsg(SnackMessage snackMessage) {
    if(deleteItem != null) {
      deleteItem.setEnabled(true);
    }
    mBtnSave.setEnabled(true);
  }

  private void saveWithSelectedDate(boolean showReservedAlert) {
    // A block needs both a calendar date and an end time. The start is the first five characters
    // of the start text, so that text must begin with the time and be at least five characters
    // long.
    if (mProfHorizontalCalendar.getSelectedDate() == null || endTime == null ) {
      EventBus.getDefault().post(new SnackMessage(2,
          R.string.error_invalid_date));
    } else {
      String dateTime = mProfHorizontalCalendar.getSelectedDate().format(DateTimeUtils.dateFormatPicker);
      if (mAppointmentEditing == null) {
        presenter.saveNewAppointment(
            dateTime,
            mAptStart.getText().substring(0,5),
            endTime.format(DateTimeUtils.timeFormat),
            mAptNotes.getText(),
            showReservedAlert
        );
      } else {
        presenter.updateAppointment(
            mAppointmentEditing,
            dateTime,
            mAptStart.getText().substring(0,5),
            endTime.format(DateTimeUtils.timeFormat),
            mAptNotes.getText(),
            showReservedAlert
        );
      }
    }
  }

  private void saveFullAppointment(Service service, Client client, boolean showReservedAlert) {
    // Only edits are refused for dates before today; the check for new appointments is left to the
    // presenter.
    if (mProfHorizontalCalendar.getSelectedDate() == null) {
      EventBus.getDefault().post(
          new SnackMessage(2, R.string.error_invalid_date));
    } else if(mAppointmentEditing != null && mProfHorizontalCalendar.getSelectedDate().isBefore(LocalDate.now())){
      EventBus.getDefault().post(
          new SnackMessage(2, R.string.error_invalid_edit_date));
    } else {
      String dateTime = mProfHorizontalCalendar.getSelectedDate().format(DateTimeUtils.dateFormatPicker);
      // Exceptions here, including a start text shorter than five characters, are logged and a
      // SnackMessage is posted, so onShowSnackMsg re-enables save.
      try {
        Business currentBusiness = AuthManager.getInstance().getUser().getSelectedProfessional().getBusiness();
        String businessName = currentBusiness != null ? currentBusiness.getDisplayName() : "";
        if(mAppointmentEditing == null) {
          EventTracker.INSTANCE.trackEvent(new AnalyticsAction.AddAppointmentAction(businessName));
          presenter.createRepeatedAppointments(
              dateTime,
              mAptStart.getText().substring(0,5),
              service,
              client,
              activity.getSlot(),
              mAptNotes.getText(),
              showReservedAlert
          );
        } else {
          EventTracker.INSTANCE.trackEvent(new AnalyticsAction.EditAppointmentAction(businessName));
          presenter.updateRepeatedAppointments(
              mAppointmentEditing,
              dateTime,
              mAptStart.getText().substring(0,5),
              service,
              client,
              activity.getSlot(),
              mAptNotes.getText(),
              showReservedAlert
          );
        }
      } catch (Exception e) {
        Timber.e(e);
        EventBus.getDefault().post(new SnackMessage(2, R.string.error_invalid_date));
      }
    }

  }

  private void updateStartText() {
    // Does nothing without a start. With an end it writes the four-number range format; otherwise
    // it writes the start alone in timeFormat.
    if(startTime == null) { return; }

    String fmt = getString(R.string.date_appointment_time_format);
    if(endTime != null) {
      mAptStart.setText(String.format(Locale.getDefault(), fmt, startTime.getHour(), startTime.getMinute(), endTime.getHour(),
              endTime.getMinute()));
    } else {
      mAptStart.setText(startTime.format(DateTimeUtils.timeFormat));
    }
  }

  /**
   * Replaces apt_content with the given screen and pushes it on the back stack, so Back returns
   * here with the reverse slide; it returns the commit id.
   */
  private int showFragment(Fragment fragment) {
    return getFragmentManager().beginTransaction()
        .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left,
            android.R.anim.slide_out_right)
        .replace(R.id.apt_content, fragment)
        .addToBackStack(null)
        .commit();
  }

  private void showService(Service service) {
    if (service != null) {
      mAptService.setText(service.getName());

      // Recomputes the end from this service's duration, so a service shown after a time pick
      // replaces any earlier endTime.
      if (startTime != null) {
        endTime = startTime.plusSeconds(service.getDuration());
        updateStartText();
      }
    }
  }

  private void showClient(Client client) {
    if (client != null) {
      mAptClient.setText(client.getName());
    }
  }

  private void showAppointment(AppointmentSlot slot) {
    if (slot != null) {
      // The slot's label is shown, since its toString returns the label.
      mAptRepeat.setText(slot.toString());
    }
  }
}
