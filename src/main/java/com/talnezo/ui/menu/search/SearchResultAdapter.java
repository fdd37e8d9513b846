/*
 * Shows search results as cards, one BusinessServicesViewHolder per entry, each bound to the
 * business and its service list. The list is the one passed in, held by reference, so whoever owns
 * it decides what is shown; requests for the next page are sent from inside binding.
 */
package com.talnezo.ui.menu.search;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnezo.R;
import com.talnezo.data.model.BusinessSearchResult;
import com.talnezo.ui.main.event.LoadNextPageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchResultAdapter extends RecyclerView.Adapter {

  private final SearchResultFragment fragment;
  private final List<BusinessSearchResult> results;
  private final int cardVariant;

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // The cast holds because createHolder makes every holder here; viewType is ignored.
    bindHolder((BusinessServicesViewHolder) holder, position);
  }

  SearchResultAdapter(SearchResultFragment fragment, List<BusinessSearchResult> results, int cardVariant) {
    this.fragment = fragment;
    this.results = results;
    this.cardVariant = cardVariant;
  }

  public BusinessServicesViewHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_list_search_result, parent, false);

    return new BusinessServicesViewHolder(v, fragment, cardVariant);
  }

  public void bindHolder(BusinessServicesViewHolder holder, int position) {
    // Each bind reads the entry at this position. The next-page request below fires when the
    // fifth-to-last row is bound: with 20 results that is position 15; with fewer than 5 results
    // the target index is negative and no request is sent from here.
    BusinessSearchResult item = results.get(position);
    holder.bind(item.getBusiness());
    holder.setServices(item.getServices());

    // Request the next page shortly before the end of the list is reached
    if (position == results.size() - 5)
      EventBus.getDefault().post(new LoadNextPageEvent());
  }

  @Override public int getItemCount() {
    return results.size();
  }
}
