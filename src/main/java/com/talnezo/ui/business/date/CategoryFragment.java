/*
 * Shows a business's service categories in a RecyclerView and opens DateActivity when one is
 * chosen. onCreateView builds a ServiceCategoryPresenter from a BookingRepository and the fragment
 * arguments. On a fresh start it also creates an adapter from the business's display name and asks
 * the presenter to load categories. onViewCreated then puts that adapter on the list. Loaded
 * results come back through showCategories, while @Subscribe event handlers drive selection and
 * paging. The view is attached to the presenter in onCreateView and again in onStart, and detached
 * in onStop.
 */
package com.talnezo.ui.business.date;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.data.model.Business;
import com.talnezo.data.model.ServiceSummary;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.business.date.event.DayText;
import com.talnezo.ui.business.date.event.IntHolder;
import com.talnezo.util.ActivityNavigator;
import com.talnezo.util.ViewUtils;
import com.evernote.android.state.State;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CategoryFragment extends BaseFragment implements ServiceCategoryPresenter.ServiceCategoryView {

    private AppBarLayout appBar;

    @BindView(R.id.dateContentPanel)
    RelativeLayout contentPanel;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private ServiceCategoryPresenter presenter;

    /**
     * The arguments must carry a Business under "businessExtra", which onCreateView reads. The
     * whole bundle is also forwarded as extras to DateActivity.
     */
    public static CategoryFragment newInstance(Bundle tag) {
        CategoryFragment categoryFragment = new CategoryFragment();
        categoryFragment.setArguments(tag);
        return categoryFragment;
    }

    /**
     * Saved and restored through the state saver. When savedInstanceState is non-null,
     * onCreateView does not build a new adapter, so this field has to already hold one.
     */
    @State
    ServiceCategoryAdapter mServiceCategoryAdapter;

    public CategoryFragment() {
        // Keeping the instance across activity re-creation lets fields such as the adapter keep
        // their values when onCreateView runs again.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_business_category, container, false);
        unbinder = ButterKnife.bind(this, view);
        appBar = getActivity().findViewById(R.id.appBarLayout);

        presenter = new ServiceCategoryPresenter(
                new BookingRepository(getContext()), getArguments());
        // Attaching here as well as in onStart means the loadCategories call below has a view to
        // deliver results to before onStart runs.
        presenter.attachView(this);

        // The categories are fetched only on first creation. With saved state, the existing
        // adapter is reused and nothing is reloaded.
        if (savedInstanceState == null) {
            Business business = getArguments().getParcelable("businessExtra");
            // A missing "businessExtra" leaves business null, and the getDisplayName call then
            // throws.
            mServiceCategoryAdapter = new ServiceCategoryAdapter(business.getDisplayName());
            presenter.loadCategories();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = ButterKnife.findById(getActivity(), R.id.toolbar);
        ViewUtils.applyHeaderHeight(getContext(), toolbar);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // onViewCreated runs after onCreateView, so the adapter is already set, whether newly
        // built or kept from before.
        recyclerView.setAdapter(mServiceCategoryAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attachView(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detachView();
    }

    @Subscribe
    public void selectServiceCategory(DayText dayText) {
        // Looks the category up by the event's text. It is then sent to DateActivity along with
        // every fragment argument, using request code 143, which the activity's onActivityResult
        // receives.
        ServiceSummary category = mServiceCategoryAdapter.findCategory(dayText.getText());
        Bundle flags = ActivityNavigator.slideTransitionOptions(getContext());
        Intent dateActivity = new Intent(getContext(), DateActivity.class);
        dateActivity.putExtras(getArguments());
        dateActivity.putExtra("categorySelectedExtra", category);
        ActivityCompat.startActivityForResult(getActivity(),
                dateActivity, 143, flags);
    }

    @Subscribe
    public void loadNextPage(IntHolder dayIndex) {
        // A value of 0 asks for the page at the current item count; any other value passes page 0.
        // For example, 20 items and value 0 give loadMoreIfNeeded(20, 0), while value 5 gives
        // loadMoreIfNeeded(0, 5).
        int page = dayIndex.getValue() != 0 ? 0 : mServiceCategoryAdapter.getItemCount();
        presenter.loadMoreIfNeeded(page, dayIndex.getValue());
    }

    @Override
    public void showCategories(List<ServiceSummary> categories) {
        // Results are appended only when they are non-null and the presenter is past page 1. On
        // page 2, ten items are added to the end. A null list or page 1 replaces the contents
        // through setCategories.
        if (categories != null && presenter.getPage() != 1) {
            mServiceCategoryAdapter.appendCategories(categories);
        } else {
            mServiceCategoryAdapter.setCategories(categories);
        }
    }
}
