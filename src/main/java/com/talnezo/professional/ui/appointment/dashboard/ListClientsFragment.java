/*
 * Screen for choosing a client. It shows a searchable, sortable, paged list backed by
 * ClientListPresenter, whose clients list the adapter reads directly. Search text and sort buttons
 * go to the presenter, which reports back through onClientsLoaded. That refreshes the adapter and
 * switches between the list and the add-client panel. The @Subscribe methods receive the tapped
 * client and the adapter's next-page request. The add button replaces this screen with
 * NewClientFragment, seeded with the current query.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.manager.AnalyticsAction;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.manager.EventTracker;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.appointment.model.Client;
import com.talnezo.professional.repository.ClientshipRepository;
import com.talnezo.professional.ui.appointment.model.ClientRepositoryHolder;
import com.talnezo.professional.ui.widget.RecyclerViewIndex;
import com.talnezo.ui.base.BaseFragment;
import com.talnezo.ui.main.event.LoadNextPageEvent;

import org.greenrobot.eventbus.Subscribe;

import timber.log.Timber;

public class ListClientsFragment extends BaseFragment implements ClientListPresenter.ClientListView {

    @BindView(R.id.client_search) SearchView mClientSearch;

    @BindView(R.id.client_list) RecyclerView mClientList;
    @BindView(R.id.client_list_index) RecyclerViewIndex mClientListIndex;
    @BindView(R.id.client_add_layout) RelativeLayout emptyFallback;

    /**
     * Created in onViewCreated. The adapter is given this presenter's clients list, so both work
     * on the same list object.
     */
    private ClientListPresenter presenter;
    private ListClientsAdapter adapter;

    public ListClientsFragment() {
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_professional_list_clients, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created once the views exist and before onResume attaches this fragment. A fresh
        // presenter and adapter are made each time the view is recreated.
        presenter = new ClientListPresenter(new ClientshipRepository(getContext()));
        adapter = new ListClientsAdapter(presenter.clients);
        // Registered so that every full notifyDataSetChanged re-evaluates whether the list or the
        // empty panel is visible.
        adapter.registerAdapterDataObserver(emptyStateObserver);

        mClientList.setLayoutManager(new LinearLayoutManager(getContext()));
        mClientList.setAdapter(adapter);
        mClientList.setHasFixedSize(true);
        mClientListIndex.setRecyclerView(mClientList);
        mClientListIndex.setIndexLayout(R.layout.widget_recycler_view_index,
                                        R.id.recycler_view_index_bubble,
                                        R.id.recycler_view_index_handle);

        mClientSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing. Returning false lets SearchView run its default submit
                // handling.
                return false;
            }

            @Override public boolean onQueryTextChange(String newText) {
                // Every change searches, including an empty string when the box is cleared.
                presenter.search(newText);
                return true;
            }
        });
    }


    /**
     * Shows exactly one of the list and the empty panel: the list when there is at least one
     * client, the panel at zero. Only onChanged is overridden, so item-range notifications leave
     * visibility as it was.
     */
    private final RecyclerView.AdapterDataObserver emptyStateObserver = new RecyclerView.AdapterDataObserver() {

        @Override public void onChanged() {
            mClientList.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            emptyFallback.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    };


    @Override public void onResume() {
        super.onResume();

        // Attached in onResume and detached in onPause, so the presenter has a view only while
        // the fragment is resumed.
        presenter.attachView(this);
    }

    @Override public void onPause() {
        super.onPause();

        presenter.detachView();
    }

    @Override public void onClientsLoaded() {
        adapter.notifyDataSetChanged();

        emptyStateObserver.onChanged();
    }

    @Subscribe
    public void onClientClick(Client client) {
        // Wraps the chosen client for ClientRepositoryHolder subscribers, then pops back off the
        // list screen.
        eventBus.post(new ClientRepositoryHolder(client));
        getFragmentManager().popBackStack();
    }

    @Subscribe
    public void loadNextPage(LoadNextPageEvent event) {
        // Reaches here from the adapter's near-the-end bind. The presenter decides what the next
        // page is.
        presenter.loadNextPage();
    }

    @OnClick(R.id.client_add)
    public void onClientAdd() {
        // Any exception, for example a null user or selected professional in the lookup chain, is
        // only logged. Tracking, navigation and the later trackers all stop at the step that
        // failed.
        try {
            Business business = AuthManager.getInstance().getUser().getSelectedProfessional().getBusiness();
            // A missing business is tracked with an empty display name.
            String businessName = business != null ? business.getDisplayName() : "";
            EventTracker.INSTANCE.trackEvent(new AnalyticsAction.AddNewClientAction(businessName));

            // Pops this list before adding the new-client screen, so the list is not kept beneath
            // it on the back stack.
            getFragmentManager().popBackStack();
            // The current search text is passed on as the prefilled name of the new client.
            getFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_right,
                                                     R.anim.slide_out_left, android.R.anim.slide_in_left,
                                                     android.R.anim.slide_out_right)
                                .replace(R.id.apt_content, NewClientFragment.newInstance(mClientSearch.getQuery().toString())).addToBackStack(null).commit();

            String provider = "Professional New Client";
            AnalyticsTracker2.getInstance().trackEventOnly(provider);

            AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.NewClientEvent());
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * The two buttons only toggle presenter.setSortByName; no other sort state is kept here.
     */
    @OnClick(R.id.rb_sort_name) public void sortByNameClick(View view) {
        presenter.setSortByName(true);
    }

    @OnClick(R.id.rb_sort_last_attendance) public void sortByLastAttendanceClick(View view) {
        presenter.setSortByName(false);
    }
}
