/*
 * Adapts a list of category cards to a RecyclerView with an optional header row at position 0.
 * When the header is shown it uses view type 1, inflates the update layout and binds nothing, and
 * every card position shifts down by one. The card list is read directly, so changes to it show
 * after notifyDataSetChanged.
 */
package com.talnezo.ui.main.listmaincategory;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnezo.R;
import com.talnezo.data.model.CategoryCard;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryViewHolder> {

    private final ArrayList<CategoryCard> categories;
    /**
     * Passed to every card's bind; fixed at construction.
     */
    private int height;
    private boolean hasHeader;

    CategoryAdapter(ArrayList<CategoryCard> categories, int height) {
        this.categories = categories;
        this.height = height;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType == 0
                ? R.layout.item_list_main_category
                : R.layout.item_list_main_category_update;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);

        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // With the header shown, position 3 reads card index 2.
            CategoryCard card = categories.get(hasHeader ? position - 1 : position);

            holder.bind(card, position, height);
        }
    }

    @Override
    public int getItemCount() {
        // The header adds one row: three cards give four items.
        return hasHeader ? categories.size() + 1 : categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader && position == 0 ? 1 : 0;
    }

    void setHeaderVisible(boolean isVisible) {
        this.hasHeader = isVisible;
        notifyDataSetChanged();
    }
}
