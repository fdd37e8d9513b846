/*
 * Shows one business list for the category, featured or favorites tab, chosen by the tab origin in
 * the fragment's arguments. onViewCreated creates a ListBusinessPresenter, configures it from the
 * arguments, and wires the RecyclerView to the presenter's own businesses list. The presenter is
 * attached between onStart and onStop and calls back through hideLoading, showFavorites and
 * notifyDataChanged. Bus events and swipe-to-refresh forward to the presenter, and an adapter
 * observer switches between the list and an empty fallback view. Each notifyDataChanged records
 * every listed business with App Indexing through a Google API client that is connected only while
 * the fragment is started.
 */
package com.talnezo.ui.main.listbusiness;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.talnezo.App;
import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.CategoryCard;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.RefineEvent;
import com.talnezo.ui.main.event.BusinessUpdateEvent;
import com.talnezo.ui.main.event.LoadNextPageEvent;
import com.talnezo.ui.main.event.ReloadBusinessEvent;
import com.talnezo.ui.main.event.ResetBusinessListEvent;
import com.talnezo.util.ActivityNavigator;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ListBusinessFragment
        extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, ListBusinessPresenter.ListBusinessView {

    @BindView(R.id.listPanel)
    FrameLayout listPanel;
    @BindView(R.id.swipeRefreshLayout)
    protected SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.recyclerView)
    protected RecyclerView rvBusiness;

    protected ListBusinessPresenter presenter;
    private GoogleApiClient googleClient;
    private final ActivityNavigator loginHelper = new ActivityNavigator();

    public ListBusinessFragment() {
        // Retained across activity recreation, so the same object receives a new view; the
        // presenter is still rebuilt in onViewCreated each time.
        setRetainInstance(true);
    }

    /**
     * Stores tab origin 1 and the category as a parcelable; onViewCreated reads both back under
     * the same keys.
     */
    public static ListBusinessFragment newCategoryInstance(CategoryCard category) {
        ListBusinessFragment fragment = new ListBusinessFragment();
        Bundle args = new Bundle();
        args.putInt("extraTabOrigin", 1);
        args.putParcelable("extraMainCategory", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Origin 2 with no category, so the presenter gets no category id or query.
     */
    public static ListBusinessFragment newFeaturedInstance() {
        ListBusinessFragment fragment = new ListBusinessFragment();
        Bundle args = new Bundle();
        args.putInt("extraTabOrigin", 2);
        fragment.setArguments(args);
        return fragment;
    }

    public static ListBusinessFragment newFavoritesInstance() {
        ListBusinessFragment fragment = new ListBusinessFragment();
        Bundle args = new Bundle();
        args.putInt("extraTabOrigin", 3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_business, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Lets onCreateOptionsMenu run, which replaces the menu with the search menu.
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A new presenter is made per view. It must exist before setupRecyclerView runs, since
        // that method reads its list, categoryId and mode.
        presenter = new ListBusinessPresenter(new BusinessRepository(getContext()));

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key reads as 0, which leaves the presenter in mode 0.
            int tabOrigin = bundle.getInt("extraTabOrigin");
            presenter.setMode(tabOrigin);
            CategoryCard category = bundle.getParcelable("extraMainCategory");
            // Only category instances carry this; its id and slug or name become the presenter's
            // filter.
            if (category != null) {
                presenter.setCategoryId(category.getId());
                presenter.setQuery(category.getSlugOrName());
            }
        }

        setupRecyclerView();
        // Connected in onStart and disconnected in onStop; notifyDataChanged uses it for indexing.
        googleClient = new GoogleApiClient.Builder(getContext())
                .addApi(AppIndex.API)
                .build();
    }

    protected void setupRecyclerView() {
        rvBusiness.setHasFixedSize(true);
        rvBusiness.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter shares presenter.businesses directly, and receives categoryId as its
        // tracking label and mode as its tab origin.
        rvBusiness.setAdapter(new BusinessListAdapter(this,
                presenter.businesses, presenter.categoryId, presenter.mode));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.business_divider));
        rvBusiness.addItemDecoration(itemDecoration);

        // Every adapter notification re-runs the visibility toggle between the list and the empty
        // view.
        rvBusiness.getAdapter().registerAdapterDataObserver(dataObserver);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attach and detach are paired with start and stop, so the view is attached to the
        // presenter only while the fragment is started.
        presenter.attachView(this);
        googleClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
        googleClient.disconnect();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already in the menu, including ones added by the host, before inflating
        // the search menu.
        menu.clear();
        inflater.inflate(R.menu.search, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onRefresh() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
            presenter.refresh();
        }
    }

    public void refreshList() {
        // Posted to the calling thread's looper, so the reload runs after the current work
        // finishes, such as the pager's page selection.
        new Handler().post(this::loadBusinesses);
    }

    private void loadBusinesses() {
        // The pager adapter can call refreshList before this fragment's view exists; presenter is
        // then still null and nothing loads.
        if (presenter != null) {
            presenter.reload();
            // Mode 1 is the category origin set by newCategoryInstance; only that mode reports a
            // screen here.
            if (presenter.mode == 1) {
                AnalyticsTracker2.getInstance().trackScreen(getActivity(), "Business by Category");
            }
        }
    }

    /**
     * Each bus handler forwards straight to the presenter. Reload calls load, next page calls
     * loadMore, refine calls sortBy with the chosen position, reset calls refresh, and update
     * passes the business on.
     */
    @Subscribe
    public void reloadBusinessList(ReloadBusinessEvent event) {
        presenter.load();
    }

    @Subscribe
    public void loadNextPage(LoadNextPageEvent event) {
        presenter.loadMore();
    }

    @Subscribe
    public void cmdRefineBusiness(RefineEvent event) {
        presenter.sortBy(event.getPosition());
    }

    @Subscribe
    public void cmdResetBusinessList(ResetBusinessListEvent event) {
        presenter.refresh();
    }

    @OnClick(R.id.btn_nav_login) @Optional
    public void anonymousLogin() {
        loginHelper.startSignIn(getActivity());
        AnalyticsTracker2.getInstance().trackEventBasic("Menu Login");
    }

    @OnClick(R.id.btn_nav_create) @Optional
    public void anonymousCreate() {
        loginHelper.startSignUp(getActivity());
        AnalyticsTracker2.getInstance().trackEventBasic("Menu Create User");
    }

    @Subscribe
    public void updateBusiness(BusinessUpdateEvent event) {
        presenter.updateBusiness(event.getBusiness());
    }

    @Override
    public void hideLoading() {
        if (listPanel != null) {
            // Skips inflating when a view with id empty_fallback is already in listPanel.
            if (ButterKnife.findById(listPanel, R.id.empty_fallback) == null) {
                // Favorite mode gets the favorites empty layout; every other mode gets the search
                // one.
                int layoutRes = presenter.isFavoriteMode() ?
                        R.layout.item_list_empty_favorite :
                        R.layout.item_list_empty_search;

                listPanel.addView(LayoutInflater
                        .from(getContext())
                        .inflate(layoutRes, listPanel, false));
            }
        }
    }

    @Override
    public void showFavorites() {
        if (listPanel != null) {
            // Uses the same empty_fallback guard as hideLoading.
            if (ButterKnife.findById(listPanel, R.id.empty_fallback) == null) {
                listPanel.addView(LayoutInflater
                        .from(getContext())
                        .inflate(R.layout.item_list_empty_favorite_anonymous, listPanel, false));
                // Rebind button
                if (getView() != null) {
                    // Binding again after adding the layout lets the @Optional login and create
                    // buttons inside it get click listeners; the new unbinder replaces the old
                    // one.
                    unbinder = ButterKnife.bind(this, getView());
                }
            }
        }
        // Runs even when nothing was added, so visibility matches the current item count.
        dataObserver.onChanged();
    }

    /**
     * With 0 items the list is GONE and the fallback, if present, is VISIBLE; with 3 items it is
     * the other way round.
     */
    protected final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            rvBusiness.setVisibility(rvBusiness.getAdapter().getItemCount() > 0 ? View.VISIBLE : View.GONE);
            View emptyView = ButterKnife.findById(listPanel, R.id.empty_fallback);
            if (emptyView != null) {
                emptyView.setVisibility(rvBusiness.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }
    };

    @Override
    public void notifyDataChanged() {
        if (rvBusiness != null) {
            // Touches views only while bound, because unbind sets rvBusiness to null.
            rvBusiness.getAdapter().notifyDataSetChanged();
            dataObserver.onChanged();
        }

        // Indexing runs even without a view, once for each business in the presenter's list.
        List<Business> businesses = presenter.businesses;
        for (Business business : businesses) {
            Thing businessObject = new Thing.Builder()
                    .setName(business.getName())
                    .setDescription(business.getFullAddress())
                    .setUrl(new Uri.Builder()
                            .scheme(getString(R.string.app_android_scheme))
                            .authority(App.getAppPackageName())
                            .appendPath(getString(R.string.app_scheme))
                            .appendPath(getString(R.string.app_host))
                            .appendPath("business")
                            .appendPath(business.getId())
                            .appendQueryParameter("utm_source", "app_indexing")
                            .build())
                    .build();

            Action appIndexAction = new Action.Builder("http://schema.org/ViewAction")
                    .setObject(businessObject)
                    .setActionStatus("http://schema.org/CompletedActionStatus")
                    .build();

            // Start and end are called back to back, which records a completed view action for
            // each listed business.
            AppIndex.AppIndexApi.start(googleClient, appIndexAction);
            AppIndex.AppIndexApi.end(googleClient, appIndexAction);
        }
    }

}
