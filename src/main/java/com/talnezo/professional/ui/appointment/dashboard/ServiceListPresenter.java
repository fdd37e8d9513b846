/*
 * Shows the service list and filters it by search text. attachView posts the screen title and
 * loads all services. search waits 500 ms after the last call and then sends the query to
 * ServiceRepository.search. Results reach the view only while one is attached.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.os.Handler;
import android.os.Looper;

import com.talnezo.R;
import com.talnezo.data.model.Service;
import com.talnezo.professional.repository.ServiceRepository;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.event.TextSource;

import java.util.List;

import rx.SingleSubscriber;

class ServiceListPresenter extends BasePresenter<ServiceListPresenter.ServiceListView> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ServiceRepository repository;
    private String query;

    ServiceListPresenter(ServiceRepository repository) {
        this.repository = repository;
    }

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            repository.search(query, new SingleSubscriber<List<Service>>() {
                @Override
                public void onSuccess(List<Service> result) {
                    if (getView() != null) showServices(result);
                }

                // Errors are dropped, so the view keeps the list it already shows.
                @Override
                public void onError(Throwable e) {

                }
            });
        }
    };

    @Override
    public void attachView(ServiceListView view) {
        super.attachView(view);
        eventBus.post(new TextSource(R.string.title_services));
        loadServices();
    }

    // Debounces the search so only the last input within 500 ms is sent.
    void search(String search) {
        // An empty search loads the full list at once, and the delayed search below still runs
        // with the empty query.
        if (search.length() == 0) loadServices();
        query = search;
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        handler.postDelayed(searchRunnable, 500);
    }

    private void loadServices() {
        repository.getServices(new SingleSubscriber<List<Service>>() {
            @Override
            public void onSuccess(List<Service> result) {
                showServices(result);
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void showServices(List<Service> result) {
        if (getView() != null) getView().displayServices(result);
    }

    interface ServiceListView {
        void displayServices(List<Service> result);
    }
}
