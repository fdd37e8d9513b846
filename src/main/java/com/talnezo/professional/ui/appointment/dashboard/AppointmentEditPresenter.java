/*
 * Turns the text fields of the appointment edit screen into ProfAppointment objects, then saves,
 * updates or deletes them through AppointmentRepository. Each save path first calls
 * buildAppointment, which parses the date, start and end text and derives a signed duration in
 * seconds. A parse failure or a negative duration stops the save with a snack message on eventBus.
 * A save with an AppointmentSlot goes through saveRepeats, which calls saveAppointment once per
 * occurrence and records the interval name in intervalType for analytics. saveAppointment chooses
 * createEmployment, createAppointment or updateAppointment from the id, service and client, and
 * reports the result to the attached view.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;

import com.talnezo.R;
import com.talnezo.data.model.Appointment;
import com.talnezo.data.model.Service;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.appointment.model.ProfAppointment;
import com.talnezo.professional.repository.AppointmentRepository;
import com.talnezo.professional.ui.appointment.model.AppointmentSlot;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.util.DateTimeUtils;

import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.LocalTime;

import rx.SingleSubscriber;

import timber.log.Timber;

class AppointmentEditPresenter extends BasePresenter<AppointmentEditPresenter.AppointmentEditView> {

    private AppointmentRepository appointmentRepository;
    /**
     * Maps the interval kind that saveRepeats reads from slot.getHour() to the name sent with
     * analytics: 0 day, 1 week, 2 month.
     */
    private SparseArray<String> intervalTypes = new SparseArray<>();
    /**
     * Set only by saveRepeats and null before its first run; saveAppointment sends it with add and
     * save analytics events, so a later single save still carries the last series' value.
     */
    private String intervalType;

    AppointmentEditPresenter(AppointmentRepository appointmentRepository) {
        this.appointmentRepository = appointmentRepository;
        intervalTypes.put(0, "day");
        intervalTypes.put(1, "week");
        intervalTypes.put(2, "month");
    }

    /**
     * Fills format in the default locale with a String first and then the int year, so format
     * needs two matching placeholders such as %s and %d.
     */
    String formatDate(LocalDate date, String format) {
        // The name is the full standalone display name of date.getMonth() in the default locale.
        String weekday = date.getMonth().getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault());
        // format receives the full standalone weekday name first, then date.getYear().
        return String.format(Locale.getDefault(), format, weekday, date.getYear());
    }

    /**
     * duration is text in timeFormat, parsed like time, not a count.
     */
    void saveNewAppointment(String date, String time, String duration, String notes, boolean repeat) {
        // With no service and no client, a new record takes the createEmployment path in
        // saveAppointment; a null result means buildAppointment has already posted its own error.
        ProfAppointment createAppointment = buildAppointment(date, time, duration, null, null, notes);
        if (createAppointment != null) {
            // A negative duration means the end text lies before the start; zero is accepted.
            // Example: start at ten o'clock and end at half past nine give -1800 seconds and the
            // date error.
            if (createAppointment.getDuration() >= 0) {
                saveAppointment(createAppointment, repeat);
            } else {
                eventBus.post(new SnackMessage(2, R.string.apt_save_date_error));
            }
        }
    }

    void updateAppointment(ProfAppointment appointment, String date, String time, String duration,
                           String notes, boolean repeat) {
        // Only the parsed values are taken from the built object; the original appointment is then
        // saved, so create or update depends on that object's id.
        ProfAppointment updateAppointment = buildAppointment(date, time, duration, null, null, notes);
        if (updateAppointment != null) {
            if (updateAppointment.getDuration() >= 0) {
                appointment.update(updateAppointment.getState(),
                        updateAppointment.getDateTime(),
                        updateAppointment.getDuration(),
                        updateAppointment.getClientship(),
                        updateAppointment.getService(), updateAppointment.getNotes());
                saveAppointment(appointment, repeat);
            } else {
                eventBus.post(new SnackMessage(2, R.string.apt_save_date_error));
            }
        }
    }

    void createRepeatedAppointments(String date, String time, Service service, Client client,
                                    AppointmentSlot slot, String notes, boolean repeat) {
        // Both a service and a client are required; if either is missing, error_fields_required is
        // posted and nothing is saved.
        if (service != null && client != null) {
            LocalTime localTime = LocalTime.parse(time, DateTimeUtils.timeFormat);
            // The end time is derived from the service's duration and formatted back with
            // timeFormat so buildAppointment can parse it.
            String endTime = localTime.plusSeconds(service.getDuration()).format(DateTimeUtils.timeFormat);
            ProfAppointment appointment = buildAppointment(date, time, endTime, service, client, notes);
            // plusSeconds wraps past midnight, so a two-hour service starting at 23:00 ends at
            // 01:00, and buildAppointment yields -79200 seconds, which posts the date error.
            if (appointment != null && appointment.getDuration() < 0) {
                eventBus.post(new SnackMessage(2, R.string.apt_save_date_error));
            } else if (appointment != null) {
                // With a slot, every save in the series passes repeat as true; the repeat argument
                // is used only when there is no slot.
                if (slot != null) saveRepeats(slot, appointment);
                else saveAppointment(appointment, repeat);
            }
        } else {
            eventBus.post(new SnackMessage(2, R.string.error_fields_required));
        }
    }

    void updateRepeatedAppointments(ProfAppointment appointment, String date, String time, Service service,
                                    Client client, AppointmentSlot slot, String notes, boolean repeat) {
        if (service != null && client != null) {
            LocalTime localTime = LocalTime.parse(time, DateTimeUtils.timeFormat);
            String endTime = localTime.plusSeconds(service.getDuration()).format(DateTimeUtils.timeFormat);
            ProfAppointment updateAppointment = buildAppointment(date, time, endTime, service, client, notes);
            if (updateAppointment != null && updateAppointment.getDuration() < 0) {
                eventBus.post(new SnackMessage(2, R.string.apt_save_date_error));
            } else if (updateAppointment != null) {
                // The copied values include the service and client chosen here, replacing those
                // the appointment had.
                appointment.update(
                        updateAppointment.getState(),
                        updateAppointment.getDateTime(),
                        updateAppointment.getDuration(),
                        updateAppointment.getClientship(),
                        updateAppointment.getService(), updateAppointment.getNotes());
                if (slot != null) {
                    // The edited appointment seeds the series: it keeps the first date, and each
                    // later occurrence is saved as a new appointment.
                    saveRepeats(slot, appointment);
                } else {
                    saveAppointment(appointment, repeat);
                }
            }
        } else {
            eventBus.post(new SnackMessage(2, R.string.error_fields_required));
        }
    }

    // Saves one appointment per occurrence, moving the date forward until the end date is passed.
    private void saveRepeats(AppointmentSlot slot, ProfAppointment appointment) {
        // Occurrence dates are counted from the appointment's date; the start time, duration,
        // client, service and notes carry into each copy.
        LocalDate datetime = appointment.getDateTime().toLocalDate();
        // slot.getHour() holds the interval kind and slot.getMinute() the amount: days between
        // occurrences, the ISO day of week (1 Monday to 7 Sunday), or the day of month.
        this.intervalType = this.intervalTypes.get(slot.getHour());
        // The first occurrence is always saved, even if it falls after slot.getDate(); after that
        // the loop runs while the next date is on or before that end date. Example: day 1, every 7
        // days, end day 15 saves days 1, 8 and 15, then stops at day 22.
        do {
            saveAppointment(appointment, true);
            switch (slot.getHour()) {
                case 0:
                    datetime = datetime.plusDays(slot.getMinute());
                    break;
                case 1:
                    // next() returns the first matching weekday strictly after the current date,
                    // so a Wednesday start with day 1 continues on the following Monday and then
                    // every seven days.
                    datetime = LocalDate.from((org.threeten.bp.temporal.Temporal) org.threeten.bp.temporal.TemporalAdjusters.next(
                            org.threeten.bp.DayOfWeek.of(slot.getMinute()))
                            .adjustInto(datetime));
                    break;
                case 2:
                    // The wanted day is clamped to the length of the next month. Day 31 from the
                    // 31st of January gives the 28th of a 28-day February, and the next step goes
                    // back to the 31st of March, because the clamp starts from the wanted day, not
                    // the previous result.
                    datetime = datetime.plusMonths(1L).withDayOfMonth(Math.min(slot.getMinute(), datetime.plusMonths(1L).lengthOfMonth()));
                    break;
            }

            // The next pass saves the next occurrence as a new appointment (no id), so an edited
            // appointment is not moved from date to date.
            appointment = new ProfAppointment(datetime, appointment.getStartTime(), appointment.getDuration(),
                    appointment.getClientship(), appointment.getService(), appointment.getNotes());

        } while (datetime.isBefore(slot.getDate().plusDays(1L)));
    }

    private void saveAppointment(ProfAppointment createAppointment, boolean repeat) {
        Timber.d(createAppointment.toString());
        // An empty or null id marks the appointment as new.
        if (TextUtils.isEmpty(createAppointment.getId())) {
            // Each create gets its own subscriber that holds createAppointment and repeat, unlike
            // updates and deletes, which share saveCallback.
            SingleSubscriber<Appointment> callback = new SingleSubscriber<Appointment>() {
                @Override
                public void onSuccess(Appointment appointment) {
                    Service service = createAppointment.getService();
                    // Success is counted as an added appointment only when both service and client
                    // are set; any other combination counts as a block date.
                    if (service != null && createAppointment.getClientship() != null) {
                        analytics.trackAppointmentEvent("Professional Add Appointment", service.getDisplayName(), intervalType, appointment.getPrice());
                        AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.AddAppointmentEvent());
                    } else {
                        analytics.trackEvent("Professional Add Block Date");
                        AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.AddBlockDateEvent());
                    }
                    if (getView() != null) getView().onSaveSuccess();
                }

                @Override
                public void onError(Throwable e) {
                    showError(e);
                    // During a series (repeat true), a failed save only shows the error, and the
                    // view's onSaveError is not called.
                    if (!repeat && getView() != null) getView().onSaveError();
                }
            };
            // Only when both service and client are null does the record go to createEmployment;
            // with just one of them null it still goes to createAppointment.
            if (createAppointment.getService() == null && createAppointment.getClientship() == null) {
                appointmentRepository.createEmployment(createAppointment, callback, repeat);
            } else {
                appointmentRepository.createAppointment(createAppointment, callback, repeat);
            }
        } else {
            // Updates report through the shared saveCallback, and their analytics are sent right
            // after the call, regardless of its result.
            appointmentRepository.updateAppointment(createAppointment, saveCallback, repeat);
            if (createAppointment.getService() != null && createAppointment.getClientship() != null) {
                analytics.trackEvent("Professional Save Appointment", intervalType);
                AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.SaveAppointmentEvent());
            }
        }
    }

    /**
     * A null appointment is ignored. The delete reports through saveCallback, so the view gets
     * onSaveSuccess or onSaveError as it does for a save.
     */
    void removeAppointment(ProfAppointment appointment) {
        if (appointment != null) {
            appointmentRepository.deleteAppointment(appointment.getId(), saveCallback);
            if (appointment.getService() != null && appointment.getClientship() != null) {
                analytics.trackEvent("Professional Remove", appointment.getId());
                AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.RemoveEvent());
            } else {
                AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.RemoveBlockDateEvent());
            }
        }
    }

    /**
     * Returns null after posting error_fields_required if any of the three texts fails to parse.
     * Otherwise the duration is the signed number of seconds from start to the end time given in
     * duration, both on the same day with no wrap past midnight.
     */
    @Nullable
    private ProfAppointment buildAppointment(String date, String time, String duration, Service service,
                                             Client client, String notes) {
        LocalDate datetime;
        LocalTime localStart;
        long d;
        try {
            datetime = LocalDate.parse(date, DateTimeUtils.dateFormatPicker);
            localStart = LocalTime.parse(time, DateTimeUtils.timeFormat);
            d = org.threeten.bp.Duration.between(localStart, LocalTime.parse(duration, DateTimeUtils.timeFormat)).getSeconds();
        } catch (Exception e) {
            eventBus.post(new SnackMessage(2, R.string.error_fields_required));
            return null;
        }
        return new ProfAppointment(datetime, localStart, d, client, service, notes);
    }

    /**
     * One subscriber shared by every update and delete; it keeps no per-call state and reaches the
     * view only while one is attached.
     */
    private final SingleSubscriber<Void> saveCallback = new SingleSubscriber<Void>() {
        @Override
        public void onSuccess(Void aVoid) {
            if (getView() != null) getView().onSaveSuccess();
        }

        @Override
        public void onError(Throwable e) {
            if (getView() != null) getView().onSaveError();
            showError(e);
        }
    };

    interface AppointmentEditView {
        void onSaveSuccess();

        void onSaveError();
    }
}
