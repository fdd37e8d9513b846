package com.talnezo.ui.menu.about;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnezo.R;

import java.util.List;

/**
 * Lists the About rows. The list is held by reference, so rows added to it later show after a
 * notify.
 */
class AboutAdapter extends RecyclerView.Adapter<AboutItemViewHolder> {
    private final List<AboutItem> items;

    AboutAdapter(List<AboutItem> items) {
        this.items = items;
    }

    @Override
    public AboutItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_about, parent, false);
        return new AboutItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AboutItemViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
