/*
 * Keeps one month of appointments in memory, shows a selected day's share of it at once, and then
 * replaces that with the repository's own result for the day. loadMonth empties the shared list,
 * disables refresh, appends the month on success and marks its dates. On completion it may reload
 * the held day, and it re-enables refresh. Week work slots are fetched on their own and handed
 * straight to the view. removeAppointment deletes by id, drops the item from the cached month and
 * reports it. Success callbacks check getView() first, because the view can be detached while a
 * request is pending.
 */
package com.talnezo.professional.ui.main.dashboard;

import android.support.annotation.NonNull;

import com.talnezo.data.model.Business;
import com.talnezo.data.model.WorkSlot;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.appointment.model.ProfAppointment;
import com.talnezo.professional.appointment.model.ProfessionalProfile;
import com.talnezo.professional.repository.AppointmentRepository;
import com.talnezo.professional.repository.ContextHolder;
import com.talnezo.professional.repository.WorkSlotRepository;
import com.talnezo.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

import rx.SingleSubscriber;

import timber.log.Timber;

class DashboardPresenter extends BasePresenter<DashboardPresenter.DashboardView> {

    /**
     * Callbacks the presenter makes on its attached view; each call is made only while getView()
     * is non-null.
     */
    interface DashboardView {
        void showDayAppointments(List<ProfAppointment> appointments);

        void showMarkedDates(List<ProfAppointment> appointments);

        void onAppointmentRemoved();

        void setRefreshEnabled(boolean enabled);

        void setWeekAppointments(List<WorkSlot> weekAppointments);
    }

    /**
     * Cached appointments of the last month loaded. loadMonth clears and then fills it, loadDay
     * filters it, and removeAppointment removes from it. The list is final, so it is emptied but
     * never replaced.
     */
    private final List<ProfAppointment> monthAppointments = new ArrayList<>();
    private AppointmentRepository repository;
    /**
     * Day last passed to loadDay. selectDay compares against it, loadMonth sends it as the third
     * repository argument, and onMonthLoaded reloads it.
     */
    private LocalDate selectedDate;
    private WorkSlotRepository weekRepository;

    /**
     * The context holder is released at once and not kept; only the two repositories are stored.
     */
    DashboardPresenter(AppointmentRepository repository, ContextHolder contextHolder, WorkSlotRepository weekRepository) {
        this.repository = repository;
        this.weekRepository = weekRepository;
        contextHolder.release();
    }

    /**
     * Empties the cache and drops both repositories, so any load or remove call after this throws
     * NullPointerException.
     */
    void clear() {
        if (monthAppointments != null) {
            monthAppointments.clear();
        }
        selectedDate = null;
        repository = null;
        weekRepository = null;
    }


    /**
     * Fetches work slots and passes the list unchanged to the view; the fragment's
     * setWeekAppointments then starts a month load.
     */
    void loadWeekData() {
        weekRepository.loadWorkSlots(new SingleSubscriber<List<WorkSlot>>() {
            @Override
            public void onSuccess(List<WorkSlot> workSlots) {
                if (getView() != null) {
                    getView().setWeekAppointments(workSlots);
                }
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

        });

    }

    void selectDay(LocalDate date) {
        // Returns early when selectedDate.isEqual(date) holds. The first call always loads, because
        // selectedDate starts as null.
        if (selectedDate != null && selectedDate.isEqual(date)) {
            return;
        }
        loadDay(date);
    }

    /**
     * Shows the day in two steps: first the cached appointments whose date part equals date, then
     * whatever the repository returns for that day. An appointment at any hour of the selected day
     * is kept, while one a minute past midnight of the next day is not.
     */
    private void loadDay(@NonNull LocalDate date) {
        selectedDate = date;
        final List<ProfAppointment> daySubset = new ArrayList<>();
        for (ProfAppointment appointment : monthAppointments) {
            if (date.isEqual(appointment.getDateTime().toLocalDate())) {
                daySubset.add(appointment);
            }
        }
        if (getView() != null) {
            getView().showDayAppointments(daySubset);
        }
        // The repository result replaces the cached subset in the view; the last argument hands
        // the repository enableRefresh.
        repository.loadDay(((selectedDate == null) ? LocalDate.now() : selectedDate), new SingleSubscriber<List<ProfAppointment>>() {
            @Override
            public void onSuccess(List<ProfAppointment> appointments) {
                if (getView() != null) {
                    getView().showDayAppointments(appointments);
                }
            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }

        }, () -> enableRefresh());
    }

    private void enableRefresh() {
        if (getView() != null) {
            getView().setRefreshEnabled(true);
        }
    }

    String formatDate(LocalDate date, String appointmentDayFormat) {
        // The format string must take four arguments in this order: day name, date.getDayOfMonth(), month
        // name, date.getYear().
        String monthName = date.getMonth().getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault());
        // Like monthName, the day name uses the device default locale and the standalone text
        // form, the one used when a name stands alone rather than inside a date phrase.
        String dayName = date.getDayOfWeek().getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault());
        return String.format(Locale.getDefault(), appointmentDayFormat,
                dayName, date.getDayOfMonth(), monthName, date.getYear());
    }

    /**
     * Builds the month header text; the fragment calls it with today on setup and with each date
     * the calendar reports.
     */
    String formatMonth(LocalDate date, String format) {
        String monthName = date.getMonth().getDisplayName(TextStyle.FULL_STANDALONE, Locale.getDefault());
        // The format string takes the month name, then date.getYear().
        return String.format(Locale.getDefault(), format, monthName, date.getYear());
    }

    /**
     * Loads the month of date with refresh set, so when the load completes the held day is
     * reloaded against the new data.
     */
    void showMonth(LocalDate date) {
        loadMonth(date, true);
    }

    /**
     * The parameter shadows the field: selectedDate.getYear() and selectedDate.getMonthValue() come from the
     * argument, while the third argument is the day selected earlier.
     */
    void loadMonth(LocalDate selectedDate, boolean refresh) {
        // A null date does nothing: the cache, the view and the refresh switch stay as they were.
        if (selectedDate == null) {
            return;
        }
        Timber.d("Getting month: " + selectedDate.toString());
        // Cleared before the request so a repeated load does not double the list; until the result
        // arrives, loadDay's cached subset is empty.
        monthAppointments.clear();
        if (getView() != null) {
            // Swipe refresh stays off until onMonthLoaded turns it back on.
            getView().setRefreshEnabled(false);
        }
        repository.loadMonth(
                selectedDate.getYear(),
                selectedDate.getMonthValue(),
                ((this.selectedDate == null) ? LocalDate.now() : this.selectedDate),
                new SingleSubscriber<List<ProfAppointment>>() {
                    @Override
                    public void onSuccess(List<ProfAppointment> appointments) {
                        // The view is passed the presenter's own list, not a copy.
                        monthAppointments.addAll(appointments);
                        if (getView() != null) {
                            getView().showMarkedDates(monthAppointments);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        showError(e);
                    }

                }, () -> onMonthLoaded(refresh)
        );
    }

    /**
     * When refresh is true and a day is held, loadDay runs directly and skips selectDay's same-day
     * check, so the day list is rebuilt from the new month. loadMonth called with false, as from
     * the fragment's onDateSelected, leaves the day list alone. Refresh is re-enabled in both
     * cases.
     */
    private void onMonthLoaded(boolean refresh) {
        if (refresh && selectedDate != null) {
            loadDay(selectedDate);
        }
        if (getView() != null) {
            getView().setRefreshEnabled(true);
        }
    }

    /**
     * Deletes by id. Only on success is the same object removed from the cache and the view told;
     * the fragment answers by reloading the month.
     */
    void removeAppointment(final ProfAppointment appointment) {
        repository.deleteAppointment(appointment.getId(), new SingleSubscriber<Void>() {
            @Override
            public void onSuccess(Void result) {
                monthAppointments.remove(appointment);
                if (getView() != null) {
                    getView().onAppointmentRemoved();
                }

                final ProfessionalProfile profile = AuthManager.getInstance().getUser().getSelectedProfessional();
                // Both analytics calls fire only when a selected professional and its business
                // exist; the removal itself has already happened either way.
                if (profile != null) {
                    Business business = profile.getBusiness();
                    if (business != null) {
                        String name = business.getName();
                        analytics.trackEvent("Professional Swipe Remove", name);
                        AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.SwipeRemoveEvent());
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                showError(e);
            }
        });
    }

    /**
     * Records a calendar swipe action through AnalyticsTracker each time it is called.
     */
    void postRefreshEvent(boolean expanded) {
        String.valueOf(expanded);
        AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.SwipeCalendarEvent());
    }
}
