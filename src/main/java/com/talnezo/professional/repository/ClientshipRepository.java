/*
 * Loads one page of the current business's clientships from the server and passes them to the
 * caller as Client objects. The business id is read once in the constructor; if that lookup
 * throws, the id stays null and is still sent with every request. Requests run on the io scheduler
 * and results arrive on the Android main thread, where entries whose type is not clientships are
 * dropped.
 */
package com.talnezo.professional.repository;

import android.content.Context;
import android.text.TextUtils;

import com.talnezo.data.api.APIServiceFactory;
import com.talnezo.data.api.base.ApiSubscriber;
import com.talnezo.data.model.Business;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.appointment.api.ProfAppointmentApi;
import com.talnezo.professional.api.model.ClientshipsResponse;
import com.talnezo.professional.appointment.model.Client;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

import timber.log.Timber;

public class ClientshipRepository {
    private ProfAppointmentApi api;
    private String businessId;

    public ClientshipRepository(Context context) {
        api = APIServiceFactory.create(context, ProfAppointmentApi.class);
        try{
            // Any exception in this session chain is logged and swallowed, and businessId then stays
            // null. A profile without a business gives an empty id.
            Business currentBusiness = AuthManager.getInstance().getUser().getSelectedProfessional().getBusiness();
            businessId = currentBusiness != null ? currentBusiness.getId() : "";
        }catch (Exception e) {
            Timber.e(e, "BDLoginManager.getInstance().getLoggedUser() is NULL ");
        }
    }

    /**
     * position and searchTerm are passed unchanged to listClientships. The list sent to
     * callback.onSuccess holds at most that one page's items, and it is empty when the page is
     * empty.
     */
    public void loadClientships(boolean sortByName, String searchTerm, int position, final SingleSubscriber<List<Client>> callback) {
        // Three times the configured page size, so a page size of 10 requests 30 items.
        int itemsPerPage = ConfigManager.getInstance().getPageSize() * 3;
        // Sorts by name, or otherwise by update time with the most recent first, through the minus
        // prefix.
        String order = sortByName ? "name" : "-updated_at";

        api.listClientships(businessId, searchTerm, position, itemsPerPage, order)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ClientshipsResponse>(){
                    @Override
                    public void onSuccess(ClientshipsResponse clientshipsResponse) {
                        handleClientships(clientshipsResponse);
                    }

                    @Override
                    public void onUnknownError(Throwable o) {
                        callback.onError(o);
                    }

                    public void handleClientships(ClientshipsResponse response) {
                        List<Client> clients = new ArrayList<>(response.data.size());

                        for (ClientshipsResponse.ClientshipResource res : response.data) {
                            // TextUtils.equals is null-safe, so an entry with no type is skipped
                            // rather than throwing.
                            if (TextUtils.equals(res.type, "clientships")) {
                                Client c = Client.fromAttributes(res.id, res.attributes);
                                clients.add(c);
                            }
                        }
                        callback.onSuccess(clients);
                    }
                });
    }
}
