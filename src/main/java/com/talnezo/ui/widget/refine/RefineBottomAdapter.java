/*
 * Supplies the rows of the sort sheet, a fixed list of titled options where the selected one shows
 * its check image. A click moves the selection to the row whose title matches the clicked text and
 * records an analytics event for that sort order. It then posts a RefineEvent with that row's
 * index on the default EventBus, and the sheet controller turns the index into the label on its
 * filter button. resetSelection() puts the selection back on the first option.
 */
package com.talnezo.ui.widget.refine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.event.RefineEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class RefineBottomAdapter extends RecyclerView.Adapter<RefineBottomAdapter.FilterBottomViewHolder> {


  class FilterBottomViewHolder extends RecyclerView.ViewHolder
          implements View.OnClickListener {
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.narrow) ImageView mNarrow;

    FilterBottomViewHolder(View itemView) {
      super(itemView);
      itemView.setOnClickListener(this);
      ButterKnife.bind(this, itemView);
    }

    public void bind(FilterItem item) {
      mTitle.setText(item.title);
      mNarrow.setVisibility(item.selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override public void onClick(View view) {
      // Index 1 is the fallback when no title equals the clicked text; a matching row replaces it,
      // and with repeated titles the last match wins.
      RefineEvent event = new RefineEvent(1);
      for(int i=0; i<items.size(); i++){
        String clickedTitle = mTitle.getText().toString();
        // Rows are matched by title text, not by holder position. For example, clicking the row
        // showing the near title selects index 1, clears the others, and the event carries 1.
        boolean checked = TextUtils.equals(items.get(i).title, clickedTitle);
        items.get(i).selected = checked;
        if(checked){
          event = new RefineEvent(i);
        }
        // Every row is refreshed, so the check image leaves the old row as well as appearing on
        // the new one.
        notifyItemChanged(i);
      }
      AnalyticsTracker2 tracker = AnalyticsTracker2.getInstance();
      // Positions 3 and 4 only exist when the price options were added.
      switch (event.getPosition()) {
        case 0:
          tracker.trackEvent("Order by Relevance");
          break;
        case 1:
          tracker.trackEvent("Order by Near");
          break;
        case 2:
          tracker.trackEvent("Order by Better Review");
          break;
        case 3:
          tracker.trackEvent("Order by Min Price");
          break;
        case 4:
          tracker.trackEvent("Order by Max Price");
          break;
        default:
          break;
      }
      EventBus.getDefault().post(event);
    }

  }

  private final List<FilterItem> items = new ArrayList<>();

  /**
   * Builds three options with relevance selected, or five when isCategoriesPage adds min and max
   * price. This order fixes the indexes used by the click handler and by the controller's label
   * switch.
   */
  RefineBottomAdapter(Context context, boolean isCategoriesPage) {
    items.add(new FilterItem(context.getString(R.string.action_menu_refine_relevance), true));
    items.add(new FilterItem(context.getString(R.string.action_menu_refine_near), false));
    items.add(new FilterItem(context.getString(R.string.action_menu_refine_review), false));
    if (isCategoriesPage) {
      items.add(new FilterItem(context.getString(R.string.action_menu_refine_min_price), false));
      items.add(new FilterItem(context.getString(R.string.action_menu_refine_max_price), false));
    }
  }

  @Override
  public FilterBottomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(
          R.layout.item_list_main_refine, parent, false);
    return new FilterBottomViewHolder(view);
  }

  @Override
  public void onBindViewHolder(FilterBottomViewHolder holder, int position) {
    holder.bind(items.get(position));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  void resetSelection() {
    for(FilterItem i : items) i.selected= false;
    FilterItem first = items.get(0);
    if(first!=null) first.selected= true;
    notifyDataSetChanged();
  }

  private class FilterItem {
    String title;
    boolean selected;

    FilterItem(String title, boolean selected) {
      this.title = title;
      this.selected = selected;
    }
  }
}
