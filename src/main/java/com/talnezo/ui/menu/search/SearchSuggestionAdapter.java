/*
 * Lists search suggestions in one flat list where each group added gets a header item first, named
 * Business or Services. A row shows the item's name, bold and indented when featured; tapping an
 * enabled item posts a SearchQueryEvent with its name, and tapping any other opens the business
 * dashboard for it. clear and the add methods change the list without notifying the RecyclerView,
 * so callers must notify after a change.
 */
package com.talnezo.ui.menu.search;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.SortableItem;
import com.talnezo.ui.business.BusinessDashboardActivity;
import com.talnezo.ui.menu.search.event.SearchQueryEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class SearchSuggestionAdapter extends RecyclerView.Adapter {

  private List<SortableItem> suggestions = new ArrayList<>();

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindHolder((SearchSuggestionViewHolder) holder, position);
  }

  public SearchSuggestionViewHolder createHolder(ViewGroup parent, int viewType) {
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_list_search_suggestion, parent, false);

    return new SearchSuggestionViewHolder(v);
  }

  @Override public int getItemCount() {
    return suggestions.size();
  }

  public void bindHolder(SearchSuggestionViewHolder holder, int position) {
    holder.bind(suggestions.get(position));
  }

  public void clear() {
    suggestions.clear();
  }

  /**
   * Appends after whatever is already listed; call clear first to replace the suggestions.
   */
  void addBusinessSuggestions(List<SortableItem> items) {
    suggestions.add(new SortableItem("Business", false, true));
    suggestions.addAll(items);
  }

  void addServiceSuggestions(List<SortableItem> items) {
    suggestions.add(new SortableItem("Services", false, true));
    suggestions.addAll(items);
  }

  static class SearchSuggestionViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener {

    @BindView(R.id.title) TextView mTitle;

    private SortableItem suggestion;

    SearchSuggestionViewHolder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      itemView.setOnClickListener(this);
    }

    /**
     * Holders are recycled, so each call sets padding and typeface for both cases; the 10 is in
     * pixels.
     */
    public void bind(SortableItem suggestion) {
      this.suggestion = suggestion;
      mTitle.setText(suggestion.getName());
      mTitle.setPadding(suggestion.isFeatured() ? 10 : 0, 0, 0, 0);
      mTitle.setTypeface(null, suggestion.isFeatured() ? Typeface.BOLD : Typeface.NORMAL);
    }

    @Override public void onClick(View v) {
      Context context = v.getContext();
      // The choice uses isEnabled of the item last bound to this holder.
      if (suggestion.isEnabled()) {
        EventBus.getDefault().post(new SearchQueryEvent(suggestion.getName()));
      } else {
        context.startActivity(BusinessDashboardActivity.createIntent(context, suggestion.getBusiness()));
      }
    }
  }
}
