/*
 * Loads clients page by page from ClientshipRepository into the public clients list and tells the
 * view when each page arrives. attachView, a search and a sort change each reset to page 1 and
 * reload, while loadNextPage adds the following page. The page, loading and reachedEnd fields
 * coordinate these loads: a first-page result replaces the list, later pages append, an empty page
 * stops further paging, and a failed later page rolls the page number back.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.os.Handler;
import android.os.Looper;

import com.talnezo.R;
import com.talnezo.manager.ConfigManager;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.repository.ClientshipRepository;
import com.talnezo.ui.base.BasePresenter;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.event.TextSource;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;

import timber.log.Timber;

/**
 * Pages the client list from page 1, with an optional search text, sorted by name or by last attendance.
 */
class ClientListPresenter extends BasePresenter<ClientListPresenter.ClientListView> {

    /**
     * Bound to the main looper, so the debounced search runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ClientshipRepository clientRepository;
    private int page;
    private boolean loading;
    private String searchText;
    private boolean reachedEnd;

    public List<Client> clients = new ArrayList<>();
    private boolean sortByName = false;

    ClientListPresenter(ClientshipRepository clientshipRepository) {
        this.clientRepository = clientshipRepository;
    }

    private final Runnable searchRunnable = () -> restartSearch();

    private void restartSearch(){
        page = 1;
        reachedEnd = false;
        loadPage();
    }

    @Override
    public void attachView(ClientListView view) {
        super.attachView(view);
        eventBus.post(new TextSource(R.string.title_clients));
        page = 1;
        reachedEnd = false;
        loadPage();
    }

    // Debounces the search so only the last input within 500 ms triggers a reload.
    void search(String search)  {
        // An empty search is stored as null rather than as an empty string.
        searchText = search.length() > 0 ? search : null;
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        handler.postDelayed(searchRunnable, 500);
    }

    void loadNextPage() {
        synchronized (this) {
            // Paging continues only once the list holds at least one page size of clients, so a
            // first page shorter than that is taken as the whole list; loading blocks a second
            // request while one is pending.
            if (!loading && clients.size() >= ConfigManager.getInstance().getPageSize() && !reachedEnd) {
                loading = true;
                page = page + 1;
                Timber.d("Loading page %d", page);
                loadPage();
            }
        }
    }

    private void loadPage() {
        clientRepository.loadClientships(sortByName, searchText, page, new SingleSubscriber<List<Client>>() {
            @Override
            public void onSuccess(List<Client> result) {
                loading = false;
                // Page 1 replaces the list, so a restarted search or sort does not mix old and new
                // results.
                if (page == 1) clients.clear();
                clients.addAll(result);
                // Only an empty page ends paging; a short but non-empty page still allows one more
                // request.
                if (result.size() == 0) reachedEnd = true;
                if (getView() != null) getView().onClientsLoaded();
            }

            @Override
            public void onError(Throwable e) {
                loading = false;
                // Stepping back makes the next loadNextPage ask for the same page again.
                if (page > 1) page = page - 1;
                eventBus.post(new SnackMessage(2, e.getMessage()));
            }
        });
    }


    public void setSortByName(boolean sortByName) {
        this.sortByName = sortByName;
        // Changing the sort restarts at page 1.
        page = 1;
        reachedEnd = false;
        loadPage();
    }

    interface ClientListView {
        void onClientsLoaded();
    }
}
