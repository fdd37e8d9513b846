/*
 * Fetches the selected employment and turns each included resource of type services into a
 * Service, optionally keeping only those whose name contains the query. The employment id is read
 * once at construction, so a repository built before a professional is selected keeps the empty
 * id. The request runs on the io scheduler, and the list or the error from onUnknownError reaches
 * the caller's SingleSubscriber on the main thread.
 */
package com.talnezo.professional.repository;

import android.content.Context;
import android.text.TextUtils;

import com.talnezo.data.api.APIServiceFactory;
import com.talnezo.data.api.base.ApiSubscriber;
import com.talnezo.data.model.Service;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.api.model.ServiceResponse;
import com.talnezo.professional.appointment.api.ProfAppointmentApi;
import com.talnezo.professional.appointment.model.ProfessionalProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.SingleSubscriber;

/**
 * The services the signed-in professional's employment offers. The list comes from the server on
 * each call; search filters it by name.
 */
public class ServiceRepository {
    private final ProfAppointmentApi api;
    private final String employmentId;

    public ServiceRepository(Context context) {
        api = APIServiceFactory.create(context, ProfAppointmentApi.class);
        ProfessionalProfile profile = AuthManager.getInstance().getUser().getSelectedProfessional();
        // With no selected professional the id is the empty string, and every later request is
        // sent with it.
        employmentId = profile != null ? profile.getProfessional().getId() : "";
    }

    public void getServices(final SingleSubscriber<List<Service>> callback) {
        // A null query makes search skip filtering.
        search(null, callback);
    }

    /**
     * Services whose name contains the query, ignoring case. An empty query gives all of them.
     */
    public void search(final String query, final SingleSubscriber<List<Service>> callback) {
        api.getEmployment(employmentId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ServiceResponse>() {
                    @Override
                    public void onSuccess(ServiceResponse response) {
                        List<Service> services = new ArrayList<>();
                        // Both sides are lowered with the default locale, so the query "Cor"
                        // becomes "cor" and matches a service named "Corte". A null or empty query
                        // leaves term null, which keeps every service.
                        String term = TextUtils.isEmpty(query) ? null : query.toLowerCase(Locale.getDefault());
                        if (response.included != null) {
                            for (ServiceResponse.ServiceIncludedResource res : response.included) {
                                if (!TextUtils.equals(res.type, "services") || res.attributes == null) continue;
                                // A missing name counts as empty, so it matches only when there is
                                // no term.
                                String name = res.attributes.name != null ? res.attributes.name : "";
                                if (term == null || name.toLowerCase(Locale.getDefault()).contains(term)) {
                                    services.add(Service.fromApi(res.id, res.attributes));
                                }
                            }
                        }
                        // The list is empty when nothing is included or nothing matches.
                        callback.onSuccess(services);
                    }

                    @Override
                    public void onUnknownError(Throwable error) {
                        callback.onError(error);
                    }
                });
    }
}
