/*
 * Shows live suggestions while the user types. Each query change is delayed by 500 ms and replaces
 * any search still waiting. The search that runs calls searchBusinesses with the current user and
 * region. Each result becomes items for the business name and the service names that contain any
 * keyword. Items with duplicate names are dropped, and the rest are split by isEnabled into the
 * adapter's service or business lists. Submitting the query is left to SearchView's default
 * handling.
 */
package com.talnezo.ui.menu.search;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.BusinessSearchResult;
import com.talnezo.data.model.SearchFilters;
import com.talnezo.data.model.Service;
import com.talnezo.data.model.SortableItem;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.LocationManager;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.SingleSubscriber;

import timber.log.Timber;

public class SearchFragment extends BaseFragment {

    @BindView(R.id.rv_search) RecyclerView mRvSearch;
    @BindView(R.id.search_business_service) SearchView mSearchView;

    @Nullable @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // Stored in the base class's unbinder field.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupSuggestions();

        mSearchView.requestFocus();
        AppUtils.showKeyboard(getActivity());
    }

    private void setupSuggestions() {
        SearchSuggestionAdapter adapter = new SearchSuggestionAdapter();
        mRvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvSearch.setAdapter(adapter);
        mRvSearch.setHasFixedSize(true);

        // Created in onViewCreated, so the delayed searches run on the main thread.
        final Handler handler = new Handler();

        if (mSearchView != null) {
            mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                // At most one search waits at a time. Typing "hair" quickly cancels the runs for
                // "h", "ha" and "hai", so only "hair" is searched, 500 ms after the last
                // keystroke.
                private SearchRunnable pendingSearch;

                @Override public boolean onQueryTextChange(String newText) {
                    if (pendingSearch != null) {
                        handler.removeCallbacks(pendingSearch);
                    }
                    pendingSearch = new SearchRunnable(new BusinessRepository(getContext()), adapter, newText);
                    // Returning true tells SearchView the change was handled.
                    handler.postDelayed(pendingSearch, 500);
                    return true;
                }

                @Override public boolean onQueryTextSubmit(String query) {
                    return false;
                }
            });
        }
    }

    @Override public void onStart() {
        super.onStart();
        AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Search");
    }

    @Override public void onResume() {
        super.onResume();
        org.greenrobot.eventbus.EventBus.getDefault().post(new LoadingStateEvent(false, false));
    }

    private static class SearchRunnable implements Runnable {

        private final SearchSuggestionAdapter adapter;
        private BusinessRepository searchApi;
        private String query;

        SearchRunnable(BusinessRepository api, SearchSuggestionAdapter adapter, String query) {
            searchApi = api;
            this.adapter = adapter;
            this.query = query;
        }

        @Override public void run() {
            org.greenrobot.eventbus.EventBus.getDefault().post(new LoadingStateEvent(false, false));
            // Requires AuthManager to hold a user, since its id is read directly.
            String userId = AuthManager.getInstance().getUser().getId();
            LocationManager locationManager = LocationManager.getInstance();
            String region = locationManager.getRegion();
            SearchFilters filters = new SearchFilters(query, null, null, null, null, null, false);
            Log.i("Search Run","Run Search Fragment");

            searchApi.searchBusinesses(userId, region, 1, filters, new SingleSubscriber<List<BusinessSearchResult>>() {
                @Override public void onSuccess(List<BusinessSearchResult> businesses) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LoadingStateEvent(false, false));
                    Timber.d("Count: %d", businesses.size());
                    // Cleared before the new items arrive so the previous query's suggestions
                    // don't mix in.
                    adapter.clear();
                    // Maps each result to its matching items and flattens them. distinct keeps the
                    // first item of each name across both kinds. groupBy splits on isEnabled. When
                    // the stream completes, the adapter is refreshed once.
                    Observable.from(businesses)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                            .map(businessResult -> matchingItems(businessResult))
                            .flatMap((rx.functions.Func1) (rx.functions.Func1<List, Observable>) Observable::from)
                            .distinct((rx.functions.Func1<SortableItem, String>) SortableItem::getName)
                            .groupBy((rx.functions.Func1<SortableItem, Boolean>) SortableItem::isEnabled)
                            .subscribe(grouped -> onGroupedItems((rx.observables.GroupedObservable) grouped), error -> logError((Throwable) error), adapter::notifyDataSetChanged);
                }

                private List matchingItems(BusinessSearchResult businessResult) {
                    List items = new ArrayList<>();
                    // Split on single spaces, so "hair cut" becomes ["hair","cut"]. An empty query
                    // yields one empty keyword, which every name contains, so all names match.
                    String[] keyWords = query.split(" ");

                    String businessName = businessResult.getBusiness().getName();
                    if (matchesQuery(businessName, keyWords)){
                        items.add(new SortableItem(businessName, false, businessResult.getBusiness()));
                    }

                    for (Service service : businessResult.getServices()) {
                        String serviceName = service.getName();
                        // The stored item keeps the service name's original case, while matching
                        // is case-insensitive.
                        if (matchesQuery(serviceName.toLowerCase(), keyWords)) {
                            items.add(
                                    new SortableItem(serviceName, true, businessResult.getBusiness()));
                        }
                    }
                    return items;
                }

                // When the boolean from getKey() is true, the items go to the service suggestions;
                // otherwise they go to the business suggestions.
                private void onGroupedItems(rx.observables.GroupedObservable grouped) {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new LoadingStateEvent(false, false));
                    Timber.d("Grupo " + grouped.getKey());

                    // The key is the isEnabled value the items were grouped by.
                    if ((boolean) grouped.getKey()) {
                        // toList gathers the whole group, so each group reaches the adapter in a
                        // single call.
                        grouped.toList().subscribe((rx.functions.Action1<List>) adapter::addServiceSuggestions);
                    } else {
                        grouped.toList().subscribe((rx.functions.Action1<List>) adapter::addBusinessSuggestions);
                    }
                }

                private void logError(Throwable error) {
                    Timber.d(error.toString());
                }

                @Override
                public void onError(Throwable e) {
                    // String.valueOf turns a null message into "null" instead of throwing.
                    Log.i("Erro SearchFragment", String.valueOf(e.getMessage()));
                }
            });
        }

        /**
         * Returns true on the first keyword found anywhere in the name, ignoring case. "Salon
         * Bella" with ["bel"] is true. An empty keyword array returns false.
         */
        public boolean matchesQuery( String query, String[] keyWords){
            for (String word : keyWords) {
                if (query.toLowerCase().contains(word.toLowerCase().trim())){
                    return true;
                }
            }
            return false;
        }
    }
}
