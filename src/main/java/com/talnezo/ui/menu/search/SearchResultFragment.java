/*
 * Shows search results in the list screen inherited from ListBusinessFragment, but routes every
 * list action to a SearchResultPresenter instead. The presenter is created on view creation and
 * attached between onStart and onStop. Filters arrive as a SearchFilters event and trigger the
 * first fetch, while refresh, paging, sorting and favorite updates come in as bus events or
 * swipe-to-refresh and are passed straight through. The adapter reads the presenter's own result
 * list.
 */
package com.talnezo.ui.menu.search;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.SearchFilters;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.ui.base.event.RefineEvent;
import com.talnezo.ui.main.event.BusinessUpdateEvent;
import com.talnezo.ui.main.event.LoadNextPageEvent;
import com.talnezo.ui.main.event.ResetBusinessListEvent;
import com.talnezo.ui.main.listbusiness.ListBusinessFragment;

import org.greenrobot.eventbus.Subscribe;

public class SearchResultFragment extends ListBusinessFragment {

  protected SearchResultPresenter searchPresenter;

  /**
   * Takes no arguments; the filters reach it later through showSearchResult.
   */
  static SearchResultFragment newInstance() {

    return new SearchResultFragment();
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {

    // A fresh presenter is made on every view creation, before super.onViewCreated and
    // setupRecyclerView, which both rely on searchPresenter being set.
    searchPresenter = new SearchResultPresenter(new BusinessRepository(getContext()));
    searchPresenter.setMode(4);

    super.onViewCreated(view, savedInstanceState);
    setupRecyclerView();
  }

  @Override protected void setupRecyclerView() {
    rvBusiness.setHasFixedSize(false);
    rvBusiness.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter wraps the presenter's searchResults list itself, not a copy, so sorting and paging
    // show up after notifyDataChanged.
    rvBusiness.setAdapter(
            new SearchResultAdapter(this, searchPresenter.getSearchResults(), 4));
    // Registered so the inherited dataObserver hears of every change to the adapter.
    rvBusiness.getAdapter().registerAdapterDataObserver(dataObserver);
  }

  @Override public void onStart() {
    super.onStart();
    // Paired with detachView in onStop, so the presenter holds this view only while it is started.
    searchPresenter.attachView(this);
    AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Search Result");
  }

  @Override public void onResume() {
    super.onResume();
    eventBus.post(new LoadingStateEvent(true, true));
  }

  @Override public void onStop() {
    super.onStop();
    searchPresenter.detachView();
  }

  @Override public void onRefresh() {
    // The spinner is hidden at once. refresh() starts again from page 1.
    swipeRefreshLayout.setRefreshing(false);
    searchPresenter.refresh();
  }

  @Subscribe @Override public void updateBusiness(BusinessUpdateEvent event) {
    searchPresenter.updateBusiness(event.getBusiness());
  }

  @Subscribe @Override public void loadNextPage(LoadNextPageEvent event) {
    searchPresenter.loadMore();
  }

  /**
   * A non-empty city is also written into the activity's bottom location label; an empty one
   * leaves the label as it was. setSearchParams then restarts at page 1.
   */
  @Subscribe public void showSearchResult(SearchFilters event) {
    if (!TextUtils.isEmpty(event.getCity()))
    ((TextView) ButterKnife.findById(getActivity(), R.id.bottom_location_value)).setText(event.getCity());
    searchPresenter.setSearchParams(event);
  }

  @Subscribe @Override public void cmdRefineBusiness(RefineEvent event) {
    // The refine position is passed as the sort mode; positions 1 to 4 pick a sort and any other
    // value only redraws.
    searchPresenter.sortBy(event.getPosition());
  }

  @Subscribe @Override public void cmdResetBusinessList(ResetBusinessListEvent event) {
    searchPresenter.refresh();
  }
}
