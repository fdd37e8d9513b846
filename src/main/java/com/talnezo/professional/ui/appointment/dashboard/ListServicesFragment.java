/*
 * Screen for choosing a service. The search box sends each query to ServiceListPresenter, which
 * answers through displayServices with the services to show. The adapter sorts that list and the
 * side index is refreshed afterwards. A tapped service reaches onServiceClick, is wrapped in
 * ServiceHolder and posted on, and then the screen pops itself. The presenter is created in
 * onViewCreated and has this fragment attached only between onStart and onStop.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Service;
import com.talnezo.professional.repository.ServiceRepository;
import com.talnezo.professional.ui.appointment.model.ServiceHolder;
import com.talnezo.professional.ui.widget.RecyclerViewIndex;
import com.talnezo.ui.base.BaseFragment;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class ListServicesFragment extends BaseFragment implements ServiceListPresenter.ServiceListView {

    @BindView(R.id.services_search) SearchView mServicesSearch;

    @BindView(R.id.services_list) RecyclerView mServicesList;
    /**
     * Despite its name, this index is attached to the services list below.
     */
    @BindView(R.id.client_list_index) RecyclerViewIndex mClientListIndex;

    private ServiceListPresenter presenter;
    private ListServicesAdapter adapter;

    public ListServicesFragment() {
        setHasOptionsMenu(true);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_professional_list_services, container, false);

        ButterKnife.bind(this, view);

        return view;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Created once the views exist, so that onStart has a presenter to attach this fragment
        // to.
        presenter = new ServiceListPresenter(new ServiceRepository(getContext()));
        adapter = new ListServicesAdapter();

        mServicesList.setLayoutManager(new LinearLayoutManager(getContext()));
        mServicesList.setAdapter(adapter);
        mServicesList.setHasFixedSize(true);
        mClientListIndex.setRecyclerView(mServicesList);
        mClientListIndex.setIndexLayout(R.layout.widget_recycler_view_index,
                                        R.id.recycler_view_index_bubble,
                                        R.id.recycler_view_index_handle);

        mServicesSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing. Returning false lets SearchView run its default submit
                // handling.
                return false;
            }

            @Override public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the box, asks the presenter for a new list.
                presenter.search(newText);
                return true;
            }
        });
    }

    @Override public void onStart() {
        super.onStart();

        // Attached in onStart and detached in onStop, so no view is attached between a stop and
        // the next start.
        presenter.attachView(this);
    }

    @Override public void onStop() {
        super.onStop();

        presenter.detachView();
    }

    @Subscribe
    public void onServiceClick(Service service) {
        // Wraps the service for ServiceHolder subscribers, then leaves this screen.
        eventBus.post(new ServiceHolder(service));
        getFragmentManager().popBackStack();
    }

    @Override public void displayServices(List<Service> services) {
        adapter.replaceServices(services);
        // Runs after replaceServices, so the index refreshes against the data that is already
        // sorted.
        mClientListIndex.refresh();
    }
}
