/*
 * Fetches the working hours of the selected employment and maps each included resource of type
 * shifts to a WorkSlot with its day, start time and end time. The employment id is fixed at
 * construction from the session's selected professional, and is empty when none is selected. The
 * request runs on the io scheduler, and the list or the error from onUnknownError reaches the
 * caller's SingleSubscriber on the main thread.
 */
package com.talnezo.professional.repository;

import android.content.Context;
import android.text.TextUtils;

import com.talnezo.data.api.APIServiceFactory;
import com.talnezo.data.api.appointment.WorkingHoursList;
import com.talnezo.data.api.base.ApiSubscriber;
import com.talnezo.data.model.WorkSlot;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.api.model.ServiceDetailResponse;
import com.talnezo.professional.appointment.api.ProfAppointmentApi;
import com.talnezo.professional.appointment.model.ProfessionalProfile;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

/**
 * The working hours (shifts) of the signed-in professional's employment, one WorkSlot per shift.
 */
public class WorkSlotRepository {
    private final ProfAppointmentApi api;
    private final String employmentId;

    public WorkSlotRepository(Context context) {
        api = APIServiceFactory.create(context, ProfAppointmentApi.class);
        ProfessionalProfile profile = AuthManager.getInstance().getUser().getSelectedProfessional();
        // With no selected professional, every request from this repository uses the empty id.
        employmentId = profile != null ? profile.getProfessional().getId() : "";
    }

    public void loadWorkSlots(final SingleSubscriber<List<WorkSlot>> callback) {
        api.getEmploymentHours(employmentId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ServiceDetailResponse>() {
                    @Override
                    public void onSuccess(ServiceDetailResponse response) {
                        // Slots keep the order of the included array; nothing here sorts them by
                        // day.
                        List<WorkSlot> slots = new ArrayList<>();
                        if (response.included != null) {
                            for (ServiceDetailResponse.ServiceDetailResource res : response.included) {
                                // Other included types and shifts without attributes are skipped
                                // rather than failing the load.
                                if (!TextUtils.equals(res.type, "shifts") || res.attributes == null) continue;
                                WorkingHoursList.WorkingHours hours = res.attributes;
                                // wday counts from Sunday = 0; WorkSlot.dayOfWeek is ISO, Monday = 1 to Sunday = 7.
                                int dayOfWeek = hours.wday == 0 ? 7 : hours.wday;
                                // For example, a shift with wday 0 gets dayOfWeek 7 and one with
                                // wday 3 keeps 3; the start and end times are passed as the server
                                // sent them.
                                slots.add(new WorkSlot(dayOfWeek, hours.start_time, hours.end_time));
                            }
                        }
                        // An employment with no shifts gives an empty list, not an error.
                        callback.onSuccess(slots);
                    }

                    @Override
                    public void onUnknownError(Throwable error) {
                        callback.onError(error);
                    }
                });
    }
}
