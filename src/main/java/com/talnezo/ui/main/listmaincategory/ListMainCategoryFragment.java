/*
 * Shows the category cards and, on request, a child business list for one category. The presenter
 * is created and starts loading in onViewCreated, but the adapter is built only on the first draw,
 * once the RecyclerView has a height to pass to each card. Scrolling applies a parallax offset to
 * each visible card. A sticky MainCategoryEvent, handled through showBusinessByCategory and
 * showBusiness, opens a ListBusinessFragment for that category in listPanel on the child back
 * stack. The presenter's view is attached only between onStart and onStop.
 */
package com.talnezo.ui.main.listmaincategory;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.api.business.remote.BusinessRepository;
import com.talnezo.data.model.CategoryCard;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.base.event.LoadingStateEvent;
import com.talnezo.ui.event.TextSource;
import com.talnezo.ui.main.MainDashboardActivity;
import com.talnezo.ui.main.event.EmptyStateEvent;
import com.talnezo.ui.main.event.MainCategoryEvent;
import com.talnezo.ui.main.event.RefineVisibilityEvent;
import com.talnezo.ui.main.event.TabRefreshEvent;
import com.talnezo.ui.main.listbusiness.ListBusinessFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class ListMainCategoryFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
                                                                      CategoryPresenter.CategoryView {
    private CategoryPresenter presenter;
    private CategoryAdapter adapter;

    @BindView(R.id.recyclerView)
    RecyclerView rvCategories;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);

        unbinder = ButterKnife.bind(this, view);

        setHasOptionsMenu(true);
        setRetainInstance(false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The presenter is recreated with each new view, so categories load again each time.
        presenter = new CategoryPresenter(new BusinessRepository(getContext()));
        presenter.loadCategories();
        // The adapter needs the list's height, which is only known after layout, so setup waits
        // for the first draw.
        rvCategories.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                if (rvCategories != null) {
                    // ViewTreeObserver does not allow removing a draw listener from inside onDraw,
                    // so the removal is posted to run after this draw.
                    rvCategories.post(this::removeDrawListener);

                    setupCategories();
                } else {
                    Timber.e("rvCategories is null");
                }
            }

            private void removeDrawListener() {
                ViewTreeObserver observer = rvCategories.getViewTreeObserver();
                if (observer != null) {
                    observer.removeOnDrawListener(this);
                }
            }
        });

        // Drops the top child back stack entry, such as a business list added by showBusiness.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
        }
    }

    private void setupCategories() {
        //init the layout manager
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // The adapter shares the presenter's list, so later loads only need notifyDataSetChanged.
        adapter = new CategoryAdapter(presenter.getCategories(), rvCategories.getHeight());

        //apply layout manager & adapter
        rvCategories.setLayoutManager(layoutManager);
        rvCategories.setAdapter(adapter);
        rvCategories.setHasFixedSize(true);
        rvCategories.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // The loop visits as many child views as there are visible positions, starting at
                // child index 0.
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                //for all visible items
                for (int i = 0; i < lastVisiblePosition - firstVisiblePosition + 1; i++) {

                    //try to find the view
                    View theChild = layoutManager.getChildAt(i);
                    int position = recyclerView.getChildAdapterPosition(theChild);

                    // Children without an adapter position (-1, such as views being removed) are
                    // skipped.
                    if (theChild != null && position > -1) {
                        //get the viewholder
                        CategoryViewHolder holder = (CategoryViewHolder) recyclerView.findViewHolderForAdapterPosition(position);

                        // The child's current top in pixels drives the parallax offset, so it
                        // changes on every scroll step.
                        float top = theChild.getTop();

                        //apply the parallax
                        holder.applyParallax(top);
                    }
                }
            }
        });

        // Set only here, so a pull before the first draw has no listener.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // While attached, onCategoriesLoaded reaches this fragment; after detachView in onStop,
        // results are no longer reported to it.
        presenter.attachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();

        presenter.detachView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Cleared first so the search item is not added a second time.
        menu.clear();

        inflater.inflate(R.menu.search, menu);

        // Only when no child business list is present and the host is MainDashboardActivity; if
        // setupHeader returns true, a LoadingStateEvent follows one second later.
        if (getChildFragmentManager().getFragments().size() < 1
                && getActivity() instanceof MainDashboardActivity) {

            if ( ((MainDashboardActivity)getActivity()).setupHeader() ) {
                new Handler().postDelayed(this::postFilterEvent, 1000);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    private void postFilterEvent() {
        eventBus.post(new LoadingStateEvent(false, true));
    }

    @Override
    public void onRefresh() {
        // Stops the pull indicator at once instead of waiting for the load to finish.
        swipeRefreshLayout.setRefreshing(false);

        presenter.loadCategories();
    }

    @Subscribe
    public void updateLater(TabRefreshEvent event) {
        // Hides the header row; the adapter exists only after setupCategories has run on the first
        // draw.
        adapter.setHeaderVisible(false);
    }

    @Subscribe
    public void updateCategories(EmptyStateEvent event) {
        presenter.loadCategories();
    }

    private void showBusinessFromEvent(MainCategoryEvent event) {
        showBusiness(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void showBusinessByCategory(MainCategoryEvent event) {
        // Sticky, so an event posted before this fragment registered is still delivered on
        // registration; the work runs 500 ms later on the main thread.
        new Handler().postDelayed(() -> showBusinessFromEvent(event), 500);
    }

    /**
     * A null event while the fragment is added, or an exception, schedules another attempt after
     * another 500 ms. A fragment that is no longer added stops retrying.
     */
    void showBusiness(@Nullable MainCategoryEvent event) {
        if (event != null && isAdded()) {
            try {
                // Removed first so the same sticky event is not delivered again on the next
                // registration.
                EventBus.getDefault().removeStickyEvent(event);
                CategoryCard category = event.getMainCategory();
                // The refine control is shown and the category's display name is posted as the
                // title before the child list opens.
                eventBus.post(new RefineVisibilityEvent(true));
                eventBus.post(new TextSource(category.getDisplayName()));
                ListBusinessFragment fragment = ListBusinessFragment.newCategoryInstance(category);

                fragment.setRetainInstance(false);
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_right,
                                R.anim.slide_out_left,
                                android.R.anim.slide_in_left,
                                android.R.anim.slide_out_right)
                        .replace(R.id.listPanel, fragment)
                        .addToBackStack(null)
                        .commit();
                // refreshList is called right after commit, and executePendingTransactions then
                // runs the replace at once rather than later.
                fragment.refreshList();
                getChildFragmentManager().executePendingTransactions();
                // Hides the category list (GONE) and posts that loading is done.
                setLoading(false);
                AnalyticsTracker2.getInstance().trackEventWithItemOnly("Show Business by Category", category.getSlugOrName());
            } catch (Exception e) {
                Timber.e(e);

                // Any exception in the block goes back through the 500 ms delay for another try.
                showBusinessByCategory(event);
            }
        } else if (isAdded()) {
            showBusinessByCategory(event);
        }
    }

    public void setLoading(boolean isLoading) {
        // true shows the swipe layout and false hides it; the event's first argument is the
        // inverse.
        swipeRefreshLayout.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        eventBus.post(new LoadingStateEvent(!isLoading, true));
    }

    @Override
    public void onCategoriesLoaded() {
        // Before the first draw there is no adapter; setupCategories later builds it from the same
        // list, so the loaded cards still show.
        if (rvCategories != null && adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }
}
