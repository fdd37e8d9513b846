/*
 * Shows services in a RecyclerView from its own sorted copy of the data. replaceServices swaps in
 * a new list, sorts it by name ignoring case, and redraws every row. The side index gets the first
 * letter of each row's name, and tapping a row posts its Service on the default EventBus.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.Service;
import com.talnezo.professional.ui.widget.RecyclerViewIndex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ListServicesAdapter extends RecyclerView.Adapter<ListServicesAdapter.ServiceViewHolder> implements
                                                                                                RecyclerViewIndex.SectionLabelProvider {

    /**
     * Owned by the adapter. Each replace clears it and copies the elements in, so later changes to
     * the caller's list do not show here.
     */
    private final List<Service> services = new ArrayList<>();

    @Override public ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_professional_service, parent, false);
        return new ServiceViewHolder(view);
    }

    @Override public void onBindViewHolder(ServiceViewHolder holder, int position) {
        holder.bind(services.get(position));
    }

    @Override public int getItemCount() {
        return services.size();
    }

    @UiThread
    void replaceServices(List<Service> serviceList) {
        services.clear();
        services.addAll(serviceList);
        Collections.sort(services, ListServicesAdapter::compareByName);

        notifyDataSetChanged();
    }

    /**
     * Compares names ignoring case, so "barba" sorts before "Corte".
     */
    private static int compareByName(Service lhs, Service rhs) {
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }

    @Override public String getSectionLetter(int position) {
        // Out-of-range positions and null or empty names fall back to "A", so none of these cases
        // throws.
        if (position < 0 || position > services.size() - 1) return "A";

        String name = services.get(position).getName();
        if (TextUtils.isEmpty(name)) return "A";

        return name.substring(0, 1).toUpperCase();
    }

    static class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.apt_service_name) TextView mName;

        private Service service;

        ServiceViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        public void bind(Service service) {
            this.service = service;
            mName.setText(service.getName());
        }

        /**
         * Posts the service from the last bind, and only Service subscribers receive it.
         */
        @Override public void onClick(View view) {
            EventBus.getDefault().post(service);
        }
    }
}
