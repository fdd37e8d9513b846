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
import com.talnezo.ui.base.message.SnackMessage;
import com.talnezo.util.DateTimeUtils;

import java.util.Locale;

import org.threeten.bp.e;
import org.threeten.bp.format.n;
import org.threeten.bp.g;

import rx.j;

import timber.log.Timber;

/**
 * Builds appointments and block dates from the edit form and saves them. A save with neither
 * service nor client is a block date. Messages go to the event bus as SnackMessage.
 */
class AppointmentEditPresenter extends BasePresenter<AppointmentEditPresenter.AppointmentEditView> {

    private AppointmentRepository appointmentRepository;
    private SparseArray<String> intervalTypes = new SparseArray<>();
    /**
     * Analytics label. It stays null until saveRepeats runs, then keeps the last series' type for
     * later saves.
     */
    private String intervalType;

    AppointmentEditPresenter(AppointmentRepository appointmentRepository) {
        this.appointmentRepository = appointmentRepository;
        // Keys match the repeat type from RepeatPresenter and the cases in saveRepeats: 0 day, 1
        // week, 2 month.
        intervalTypes.put(0, "day");
        intervalTypes.put(1, "week");
        intervalTypes.put(2, "month");
    }

    String formatDate(e date, String format) {
        String weekday = date.f().a(n.FULL_STANDALONE, Locale.getDefault());
        // format receives the full standalone weekday name first, then date.d().
        return String.format(Locale.getDefault(), format, weekday, date.d());
    }

    /**
     * duration is text in TIME_FORMAT, parsed like time, not a count.
     */
    void saveNewAppointment(String date, String time, String duration, String notes, boolean repeat) {
        ProfAppointment createAppointment = buildAppointment(date, time, duration, null, null, notes);
        // null means a field failed to parse and the message was already posted.
        if (createAppointment != null) {
            // A negative duration is rejected with the date error; zero is allowed.
            if (createAppointment.getDuration() >= 0) {
                saveAppointment(createAppointment, repeat);
            } else {
                eventBus.d(new SnackMessage(2, R.string.apt_save_date_error));
            }
        }
    }

    void updateAppointment(ProfAppointment appointment, String date, String time, String duration,
                           String notes, boolean repeat) {
        ProfAppointment updateAppointment = buildAppointment(date, time, duration, null, null, notes);
        if (updateAppointment != null) {
            if (updateAppointment.getDuration() >= 0) {
                // Edits the passed appointment in place, then saves that same object.
                appointment.update(updateAppointment.getState(),
                        updateAppointment.getDateTime(),
                        updateAppointment.getDuration(),
                        updateAppointment.getClientship(),
                        updateAppointment.getService(), updateAppointment.getNotes());
                saveAppointment(appointment, repeat);
            } else {
                eventBus.d(new SnackMessage(2, R.string.apt_save_date_error));
            }
        }
    }

    void createRepeatedAppointments(String date, String time, Service service, Client client,
                                    AppointmentSlot slot, String notes, boolean repeat) {
        // Service and client are both required; otherwise only the required-fields message is
        // posted.
        if (service != null && client != null) {
            g localTime = g.a(time, DateTimeUtils.TIME_FORMAT);
            // The end time is derived from the service's duration and formatted back with
            // TIME_FORMAT so buildAppointment can parse it.
            String endTime = localTime.e(service.getDuration()).a(DateTimeUtils.TIME_FORMAT);
            ProfAppointment appointment = buildAppointment(date, time, endTime, service, client, notes);
            if (appointment != null) {
                // A slot means a series; without one, a single appointment is saved.
                if (slot != null) saveRepeats(slot, appointment);
                else saveAppointment(appointment, repeat);
            }
        } else {
            eventBus.d(new SnackMessage(2, R.string.error_fields_required));
        }
    }

    void updateRepeatedAppointments(ProfAppointment appointment, String date, String time, Service service,
                                    Client client, AppointmentSlot slot, String notes, boolean repeat) {
        if (service != null && client != null) {
            g localTime = g.a(time, DateTimeUtils.TIME_FORMAT);
            String endTime = localTime.e(service.getDuration()).a(DateTimeUtils.TIME_FORMAT);
            ProfAppointment updateAppointment = buildAppointment(date, time, endTime, service, client, notes);
            if (updateAppointment != null) {
                appointment.update(
                        updateAppointment.getState(),
                        updateAppointment.getDateTime(),
                        updateAppointment.getDuration(),
                        updateAppointment.getClientship(),
                        updateAppointment.getService(), updateAppointment.getNotes());
                if (slot != null) {
                    // The edited appointment seeds the series and is the object saved for every
                    // occurrence.
                    saveRepeats(slot, appointment);
                } else {
                    saveAppointment(appointment, repeat);
                }
            }
        } else {
            eventBus.d(new SnackMessage(2, R.string.error_fields_required));
        }
    }

    // Saves one appointment per occurrence, moving the date forward until the end date is passed.
    private void saveRepeats(AppointmentSlot slot, ProfAppointment appointment) {
        e datetime = appointment.getDateTime().k();
        // slot.getHour() is used as the type key 0–2 and slot.getMinute() as the step.
        this.intervalType = this.intervalTypes.get(slot.getHour());
        // do-while: the first occurrence is saved even if the loop condition fails at once.
        do {
            // Each save passes repeat = true, so a failure shows the error without calling
            // onSaveError.
            saveAppointment(appointment, true);
            switch (slot.getHour()) {
                case 0:
                    datetime = datetime.e(slot.getMinute());
                    break;
                case 1:
                    datetime = e.a((org.threeten.bp.temporal.e) org.threeten.bp.temporal.g.a(
                            org.threeten.bp.b_2.a(slot.getMinute()))
                            .a(datetime));
                    break;
                case 2:
                    datetime = datetime.c(slot.getMinute()).c(1L);
                    break;
            }

            // The same object is reused. Its date-time is replaced after each save, so the next
            // pass saves the next occurrence.
            appointment.setDateTime(datetime.a(appointment.getDateTime().l()));

        } while (datetime.c(slot.getDate().e(1L)));
    }

    private void saveAppointment(ProfAppointment createAppointment, boolean repeat) {
        Timber.d(createAppointment.toString());
        // No id means a new record; otherwise it is an edit.
        if (TextUtils.isEmpty(createAppointment.getId())) {
            j<Appointment> callback = new j<Appointment>() {
                @Override
                public void a(Appointment appointment) {
                    Service service = createAppointment.getService();
                    if (service != null && createAppointment.getClientship() != null) {
                        appManager.trackAppointmentEvent("Professional Add Appointment", service.getDisplayName(), intervalType, appointment.getPrice());
                        AnalyticsTracker.INSTANCE.track(new AnalyticsEvent.AddAppointmentEvent());
                    } else {
                        appManager.trackEvent("Professional Add Block Date");
                        AnalyticsTracker.INSTANCE.track(new AnalyticsEvent.AddBlockDateEvent());
                    }
                    // The view may have detached before the result arrives.
                    if (getView() != null) getView().onSaveSuccess();
                }

                @Override
                public void a(Throwable e) {
                    showError(e);
                    // For series items only the error is shown; onSaveError is left to single
                    // saves.
                    if (!repeat && getView() != null) getView().onSaveError();
                }
            };
            // Only when both service and client are missing is it a block date; any other mix goes
            // through addAppointment.
            if (createAppointment.getService() == null && createAppointment.getClientship() == null) {
                appointmentRepository.addBlockDate(createAppointment, callback, repeat);
            } else {
                appointmentRepository.addAppointment(createAppointment, callback, repeat);
            }
        } else {
            // Edit tracking is sent right after the request, before its result is known.
            appointmentRepository.editAppointment(createAppointment, saveCallback, repeat);
            if (createAppointment.getService() != null && createAppointment.getClientship() != null) {
                appManager.trackEventWithLabel("Professional Save Appointment", intervalType);
                AnalyticsTracker.INSTANCE.track(new AnalyticsEvent.SaveAppointmentEvent());
            }
        }
    }

    void removeAppointment(ProfAppointment appointment) {
        // A null appointment is ignored without a message.
        if (appointment != null) {
            appointmentRepository.deleteAppointment(appointment.getId(), saveCallback);
            if (appointment.getService() != null && appointment.getClientship() != null) {
                appManager.trackEventWithLabel("Professional Remove", appointment.getId());
                AnalyticsTracker.INSTANCE.track(new AnalyticsEvent.RemoveEvent());
            } else {
                AnalyticsTracker.INSTANCE.track(new AnalyticsEvent.RemoveBlockDateEvent());
            }
        }
    }

    @Nullable
    private ProfAppointment buildAppointment(String date, String time, String duration, Service service,
                                             Client client, String notes) {
        e datetime;
        g localStart;
        long d;
        try {
            datetime = e.a(date, DateTimeUtils.DATE_FORMAT_PICKER);
            localStart = g.a(time, DateTimeUtils.TIME_FORMAT);
            // Any parse failure in date, time or duration posts the required-fields message and
            // returns null; callers post nothing more.
            d = org.threeten.bp.c_2.a(localStart, g.a(duration, DateTimeUtils.TIME_FORMAT)).a();
        } catch (Exception e) {
            eventBus.d(new SnackMessage(2, R.string.error_fields_required));
            return null;
        }
        return new ProfAppointment(datetime, localStart, d, client, service, notes);
    }

    /**
     * Shared by edits and deletes; the view may be gone when the result arrives.
     */
    private final j<Void> saveCallback = new j<Void>() {
        @Override
        public void a(Void aVoid) {
            if (getView() != null) getView().onSaveSuccess();
        }

        @Override
        public void a(Throwable e) {
            if (getView() != null) getView().onSaveError();
            showError(e);
        }
    };

    interface AppointmentEditView {
        void onSaveSuccess();

        void onSaveError();
    }
}
