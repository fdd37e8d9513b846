/*
 * Drives a step-by-step booking flow for one business. A category choice loads a paged service
 * list, a service loads a paged professional list, then a date and time are chosen, and finally a
 * booking command is posted on the event bus. The integer step field records how far the user has
 * got: setStep stores it, clears endReached and mirrors it to the view, while the unselect methods
 * and handleBackPressed walk it back. Ids passed in the extras are held as pending and applied
 * once a fetched page contains them, with further pages requested until one does or loadMore's
 * guards stop it.
 */
package com.talnezo.ui.business.date;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import com.talnezo.App;
import com.talnezo.R;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.Professional;
import com.talnezo.data.model.ScheduleSlot;
import com.talnezo.data.model.Service;
import com.talnezo.data.model.ServiceSummary;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.business.schedule.CmdShowScheduleResume;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.PreferencesStore;

import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;

import rx.SingleSubscriber;

import timber.log.Timber;

class BookingPresenter extends BasePresenter<BookingPresenter.BookingView> {

    /**
     * Callbacks the presenter uses to render each step; most calls are skipped when no view is
     * attached.
     */
    interface BookingView {
        void setStep(int step);
        void showTitle(String category);
        void setLoading(boolean loading);
        void showDate(LocalDate date);
        void showDateTime(ScheduleSlot dateTime);
        void clearDateTime();
        void showServices(List<Service> rows);
        void showProfessionals(List<Professional> rows);
        void highlightSelected(@IdRes int viewId);

        /**
         * Lookups into the lists the view already shows; a null result makes the presenter fetch
         * the next page instead of advancing.
         */
        Service getServiceById(String serviceId);
        Professional getProfessionalById(String professionalId);

        void showAvailability(List<AppointmentAvailability.AvailabilityDay> days);

        void showProfessionalName(String name);
    }

    private final BookingRepository businessApi;
    private final AccountRepository appointmentApi;
    private final PreferencesStore preferences;

    private final Business business;
    private ServiceSummary selectedCategory;
    private Service selectedService;
    private Professional selectedProfessional;
    private ScheduleSlot selectedDateTime;

    /**
     * Guards loadMore against overlapping requests: it is set true there and set false in every
     * response callback.
     */
    private boolean loading;
    /**
     * Set when a page comes back empty, and cleared by every setStep call so the next step's list
     * can page again.
     */
    private boolean endReached;

    private String selectedCategoryId;
    private String selectedServiceId;
    /**
     * Ids waiting for a page that contains them. They come from the extras or from a failed lookup
     * in the view, and are cleared by restoreService and restoreProfessional.
     */
    private String pendingServiceId;
    private String pendingProfessionalId;
    private String appointmentId;
    /**
     * True only when a non-empty appointment id came in the extras; it blocks going back from step
     * 3 and is passed on with the booking command.
     */
    private boolean editing;

    private int page = 1;
    /**
     * Both counters are 1-based and only advance in loadMore; professionalsPage returns to 1 when
     * the service is unselected.
     */
    private int servicesPage = 1;
    private int professionalsPage = 1;

    /**
     * restoreService and restoreProfessional write this directly, without setStep, so the view is
     * not told of those changes.
     */
    int step;

    /**
     * Records which selected-item highlights showTipOnce has already shown for this presenter; all
     * four ids start false.
     */
    private final SparseBooleanArray shownTips;

    private final ConfigManager configManager = ConfigManager.getInstance();

    protected final AuthManager sessionManager = AuthManager.getInstance();

    /**
     * Stored by setAvailableDays and handed unchanged to the view when the professional is
     * cleared.
     */
    private List<AppointmentAvailability.AvailabilityDay> availableDays;

    BookingPresenter(BookingRepository businessApi, AccountRepository appointmentApi,
            PreferencesStore preferences, Bundle extras) {
        this.businessApi = businessApi;
        this.appointmentApi = appointmentApi;
        this.preferences = preferences;

        this.business = extras.getParcelable("businessExtra");
        if (extras.containsKey("serviceId")) {
            this.pendingServiceId = extras.getString("serviceId");
        }
        if (extras.containsKey("professionalId")) {
            this.pendingProfessionalId = extras.getString("professionalId");
        }
        if (extras.containsKey("appointmentIdExtra")) {
            this.appointmentId = extras.getString("appointmentIdExtra");
            // An appointment extra that is present but empty leaves editing false.
            this.editing = !TextUtils.isEmpty(appointmentId);
        }

        shownTips = new SparseBooleanArray(4);
        shownTips.put(R.id.serviceCategorySelected, false);
        shownTips.put(R.id.serviceSelected, false);
        shownTips.put(R.id.professionalSelected, false);
        shownTips.put(R.id.dateSelected, false);
    }

    /**
     * Null is ignored. Stores the category, moves to step 2 and starts loading its services at the
     * current servicesPage.
     */
    void selectCategory(ServiceSummary category) {
        if (category == null) return;
        selectedCategory = category;
        selectedCategoryId = selectedCategory.getId();
        if (getView() != null) {
            getView().showTitle(business.getDisplayName());
        }
        setStep(2);
        loadServices(selectedCategory.getId());
    }

    void setAvailableDays(List<AppointmentAvailability.AvailabilityDay> availableDays) {
        this.availableDays = availableDays;
    }

    /**
     * If the service is not yet in the view's list, the id becomes pending and loadMore(pageSize,
     * 1) fetches the next page; loadServices then calls restoreService, which re-enters here. When
     * found, the flow advances to step 3 and loads that service's professionals.
     */
    void selectService(@NonNull String serviceId) {
        selectedServiceId = serviceId;
        if (getView() != null) {
            selectedService = getView().getServiceById(serviceId);
        }
        if (selectedService == null) {
            pendingServiceId = serviceId;
            loadMore(configManager.getPageSize(), 1);
        } else {
            setStep(3);
            loadProfessionals(serviceId);
        }
    }

    /**
     * Same pattern as selectService, using loadMore(pageSize, 2); a found professional moves the
     * flow to step 4. The view's loading indicator is turned off first.
     */
    void selectProfessional(@NonNull String professionalId) {
        if (getView() != null) {
            getView().setLoading(false);
            selectedProfessional = getView().getProfessionalById(professionalId);
            getView().showProfessionalName(professionalId);
        }
        if (selectedProfessional == null) {
            pendingProfessionalId = professionalId;
            loadMore(configManager.getPageSize(), 2);
        } else {
            setStep(4);
        }
    }

    /**
     * Does nothing without an attached view. The day and time are joined with a space and must
     * match yyyy-MM-dd HH:mm, or parsing throws; get(0) throws when there are no slots or times.
     * The slot is submitted at once, skipping steps 5 and 6.
     */
    void selectTimeSlot(@NonNull String serializedDateTime) {
        if (getView() != null) {
            selectedProfessional = getView().getProfessionalById(serializedDateTime);

            // books the professional's first available day and time
            String anyDay = selectedProfessional.getAvailableSlots().get(0).date;
            String anyTime = selectedProfessional.getAvailableSlots().get(0).times.get(0);
            LocalDateTime dateTime = LocalDateTime.parse(anyDay + " " + anyTime,
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
            selectedDateTime = new ScheduleSlot(dateTime);
            submitBooking();
        }

    }

    /**
     * Drops the professional but stays on step 4 and shows the stored availability again; the step
     * changes only when a view is attached.
     */
    void clearProfessional() {
        selectedProfessional = null;
        if (getView() != null) {
            getView().setLoading(true);
            setStep(4);
            getView().showAvailability(availableDays);
        }
    }

    /**
     * The date must be month-day-year (MM-dd-yyyy), unlike the ISO form selectDateTime takes; it
     * is only shown, not stored.
     */
    void selectDate(@NonNull String serializedDate) {
        final LocalDate date = LocalDate.parse(serializedDate, DateTimeFormatter.ofPattern("MM-dd-yyyy"));
        if (getView() != null) {
            getView().showDate(date);
        }
        setStep(5);
    }

    /**
     * Parses the ISO local date-time form, stores the slot and moves to step 6, the last step
     * before submitBooking.
     */
    void selectDateTime(@NonNull String serializedDateTime) {
        final LocalDateTime dateTime = LocalDateTime.parse(serializedDateTime);
        selectedDateTime = new ScheduleSlot(dateTime);
        if (getView() != null) {
            getView().showDateTime(selectedDateTime);
        }
        setStep(6);
    }

    void selectDateTimeForProfessional(@NonNull String serializedDateTime, @NonNull String professionalId) {
        final LocalDateTime dateTime = LocalDateTime.parse(serializedDateTime);
        selectedDateTime = new ScheduleSlot(dateTime);
        selectedProfessional = getView().getProfessionalById(professionalId);
        if (getView() != null) {
            getView().showDateTime(selectedDateTime);
        }
        setStep(6);
    }

    /**
     * Fetches the services page at servicesPage. On success it clears loading, marks endReached on
     * an empty page, shows the rows and retries a pending service id. On failure, the snackbar's
     * retry requests the same servicesPage again.
     */
    private void loadServices(String categoryId) {
        businessApi.loadCategoryServices(categoryId, servicesPage, new SingleSubscriber<List<Service>>() {
            @Override
            public void onSuccess(List<Service> serviceSummaries) {
                loading = false;
                if (serviceSummaries.size() == 0) {
                    endReached = true;
                }
                if (getView() != null) {
                    getView().showServices(serviceSummaries);
                }
                if (pendingServiceId != null) {
                    restoreService(pendingServiceId);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                loading = false;
                showError(throwable, view -> reload(categoryId, view));
            }

            private void reload(String categoryId, View view) {
                loadServices(categoryId);
            }
        });
    }

    /**
     * Mirrors loadServices for a service's professionals at professionalsPage, resolving a pending
     * professional id after each page.
     */
    private void loadProfessionals(String serviceId) {
        businessApi.loadServiceEmployments(serviceId, professionalsPage, new SingleSubscriber<List<Professional>>() {
            @Override
            public void onSuccess(List<Professional> rows) {
                loading = false;
                if (rows.size() == 0) {
                    endReached = true;
                }
                if (getView() != null) {
                    getView().showProfessionals(rows);
                }
                if (pendingProfessionalId != null) {
                    restoreProfessional(pendingProfessionalId);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                loading = false;
                showError(throwable, view -> reload(serviceId, view));
            }

            private void reload(String serviceId, View view) {
                loadProfessionals(serviceId);
            }
        });
    }

    /**
     * Fetches only when no request is running, itemCount reaches the configured page size and no
     * empty page has been seen. For example, with a page size of 20, a call with 19 does nothing.
     * callId 1 pages services and 2 pages professionals.
     */
    void loadMore (int itemCount, int callId) {
        synchronized (this) {
            if (!loading && itemCount >= configManager.getPageSize() && !endReached) {
                loading = true;
                Timber.d("Loading page %d", page);
                switch (callId) {
                    case 1:
                        servicesPage += 1;
                        loadServices(selectedCategoryId);
                        break;
                    case 2:
                        professionalsPage += 1;
                        loadProfessionals(selectedServiceId);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The pending id is cleared before selectService runs again, so a later page does not restore
     * it twice; selectService sets it again if the service is still missing.
     */
    private void restoreService(String serviceId) {
       pendingServiceId = null;
       step = 3;
       selectService(serviceId);
    }

    private void restoreProfessional(String professionalId) {
        pendingProfessionalId = null;
        step = 4;
        selectProfessional(professionalId);
    }

    /**
     * Only the three selection objects and the step are applied; the id fields and page counters
     * keep their current values.
     */
    void restoreSelection(int step, Service service, Professional professional, ScheduleSlot dateTime) {
        this.selectedService = service;
        this.selectedProfessional = professional;
        this.selectedDateTime = dateTime;

        setStep(step);
    }

    @SuppressLint("SwitchIntDef")
    boolean handleBackPressed() {
        Timber.d("Frag Step: %d", step);
        switch (step) {
            case 3:
                if (editing) return false;
                unselectService();
                return true;
            case 4:
            case 5:
                unselectProfessional();
                return true;
            case 6:
                unselectDateTime();
                return true;
        }
        return false;
    }

    @SuppressLint("SwitchIntDef")
    void unselectService() {
        // each case falls through to also undo the later steps
        switch (step) {
            case 6:
                unselectDateTime();
            case 4:
            case 5:
                unselectProfessional();
            // Clears the professional list and resets its paging, so the next service starts again
            // at page 1.
            case 3:
                if (getView() != null) {
                   getView().showProfessionals(null);
                    professionalsPage = 1;
                    endReached = false;
                }
                setStep(2);
                break;
        }
        // The analytics event is sent even when the step matched no case.
        if (business != null && selectedService != null) {
            analytics.trackEventFull("Unselected Service", business.getDisplayName(), selectedService.getDisplayName());
        }
    }

    @SuppressLint("SwitchIntDef")
    void unselectProfessional() {
        // From step 6 the date-time is cleared first by falling through. Then the professional
        // name is cleared and the flow returns to step 3; selectedProfessional itself stays set.
        switch (step) {
            case 6:
                unselectDateTime();
            case 4:
            case 5:
                if (getView() != null) {
                    getView().showProfessionalName(null);
                }
                setStep(3);
                break;
        }
        if (business != null && selectedProfessional != null) {
            analytics.trackEventFull("Unselected Professional", business.getDisplayName(), selectedProfessional.getSlug());
        }
    }

    /**
     * Returns to step 4 whatever the current step is; selectedDateTime stays set.
     */
    void unselectDateTime() {
        if (getView() != null) {
            getView().clearDateTime();
        }
        setStep(4);
        if (business != null && selectedDateTime != null) {
            analytics.trackEventFull("Unselected Date and Time", business.getDisplayName(), selectedDateTime.getDateTimeText());
        }
    }

    /**
     * Anonymous sessions get a snackbar with a login action. Otherwise service, professional and
     * date-time must all be set to post the summary command; if any is missing, a required-fields
     * snackbar is shown.
     */
    void submitBooking() {
        if (AuthManager.getInstance().isAnonymous()) {
            eventBus.post(new SnackMessage(2, R.string.error_login_anonymous)
                    .setAction(R.string.action_login_ab, v -> openLogin(v)));
        } else if (selectedService != null && selectedProfessional != null && selectedDateTime != null) {
            eventBus.post(new CmdShowScheduleResume(selectedService, selectedProfessional,
                    selectedDateTime, editing));
        } else {
            eventBus.post(new SnackMessage(2, R.string.error_fields_required));
        }
    }

    private static void openLogin(View view) {
        new ActivityNavigator().startIntro(App.getAppContext(), true);
    }

    /**
     * Every step change also clears endReached, so the list for the new step may page again.
     */
    private void setStep(int untilStepInclusive) {
        this.step = untilStepInclusive;
        this.endReached = false;
        if (getView() != null) {
            getView().setStep(untilStepInclusive);
        }
    }

    /**
     * Highlights a view once per presenter, and only while the stored count plus one is at most 5.
     * The count is saved only for the category view: a stored 4 gives 5 and the tip shows, while a
     * stored 5 gives 6 and nothing shows.
     */
    void showTipOnce(@IdRes int viewId) {
        int count = preferences.getInt("tipGoBackShowCountPref") + 1;
        if (count <= 5 && !shownTips.get(viewId)) {
            if (viewId == R.id.serviceCategorySelected) {
                preferences.putInt("tipGoBackShowCountPref", count);
            }
            if (getView() != null) {
                getView().highlightSelected(viewId);
            }
            shownTips.put(viewId, true);
        }
    }

    /**
     * Posts a snackbar with the throwable's message and a try-again action that runs the given
     * listener.
     */
    private void showError(Throwable throwable, View.OnClickListener action) {
        eventBus.post(new SnackMessage(0, throwable.getMessage())
                .setAction(R.string.action_general_try_again, action));
    }

    /**
     * Lets the view read the current paging positions.
     */
    int getServicesPage() {
        return servicesPage;
    }

    int getProfessionalsPage() {
        return professionalsPage;
    }
}
