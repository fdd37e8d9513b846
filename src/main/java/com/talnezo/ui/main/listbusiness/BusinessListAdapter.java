/*
 * Shows businesses in a RecyclerView, giving each row holder the owning fragment, tracking label
 * and tab origin. When a row near the end is bound, it posts LoadNextPageEvent on the default bus
 * so that more data can be fetched.
 */
package com.talnezo.ui.main.listbusiness;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.ui.main.event.LoadNextPageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BusinessListAdapter extends RecyclerView.Adapter<BusinessViewHolder> {

    /**
     * Held by reference, so changes the owner makes to this list appear after a notify call; the
     * adapter itself never changes it.
     */
    private final List<Business> businesses;
    private final ListBusinessFragment fragment;
    private final String trackingLabel;
    private final int tabOrigin;

    BusinessListAdapter(ListBusinessFragment fragment,
                        List<Business> businesses, String trackingLabel, int tabOrigin) {
        this.fragment = fragment;
        this.businesses = businesses;
        this.trackingLabel = trackingLabel;
        this.tabOrigin = tabOrigin;
    }

    @Override
    public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_list_business, parent, false);
        return new BusinessViewHolder(view, fragment, trackingLabel, tabOrigin);
    }

    @Override
    public void onBindViewHolder(BusinessViewHolder holder, int position) {
        holder.bind(businesses.get(position));

        // Request the next page shortly before the end of the list is reached
        if (position == businesses.size() - 5) {
            EventBus.getDefault().post(new LoadNextPageEvent());
        }
    }

    @Override
    public int getItemCount() {
        return businesses.size();
    }
}
