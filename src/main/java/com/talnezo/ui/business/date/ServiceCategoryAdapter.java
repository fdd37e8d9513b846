/*
 * Shows a business's service categories in a RecyclerView, each row with an icon, a label, a
 * service count and a divider under every row but the last. Tapping a row posts a DayText event
 * with the category id on the default EventBus and logs an analytics event. Binding the row five
 * from the end posts IntHolder(0) so a listener can load more. The adapter is Parcelable: it
 * writes its source string and category list so both can be rebuilt.
 */
package com.talnezo.ui.business.date;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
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
import com.talnezo.data.model.ServiceSummary;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.business.date.event.DayText;
import com.talnezo.ui.business.date.event.IntHolder;
import com.talnezo.util.ServiceFormatter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

class ServiceCategoryAdapter extends RecyclerView.Adapter<ServiceCategoryAdapter.ServiceCategoryViewHolder> implements Parcelable {

    /**
     * Passed to every row and recorded as the source in the analytics event.
     */
    private final String source;

    private List<ServiceSummary> categories = new ArrayList<>();

    static class ServiceCategoryViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        @BindView(R.id.icon)      ImageView icon;
        @BindView(R.id.name)      TextView name;
        @BindView(R.id.itemsQtd)  TextView itemsQtd;
        @BindView(R.id.lineHorizontal) View lineBottom;

        private String categoryId;
        private String source;

        /**
         * The holder handles its own row clicks through onClick.
         */
        ServiceCategoryViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            ButterKnife.bind(this, itemView);
        }

        /**
         * Keeps the id and source for onClick, because the holder is reused for other rows.
         */
        public void bind(ServiceSummary service, String source) {
            this.source = source;
            this.categoryId = service.getId();

            icon.setImageDrawable(ServiceFormatter.getCategoryIcon(itemView.getContext(), service.getSlug(), false));
            name.setText(ServiceFormatter.getCategoryLabel(itemView.getContext(), service.getName(), service.getSlug()));
            itemsQtd.setText(String.valueOf(service.getServiceCount()));
        }

        /**
         * Posts the category id and logs the label the row currently shows.
         */
        @Override public void onClick(View v) {
            EventBus.getDefault().post(new DayText(categoryId));
            AnalyticsTracker2.getInstance().trackEventFull("Selected Category", source, name.getText().toString());
        }

        void setLineBottomVisible(boolean visible) {
            lineBottom.setVisibility(visible ? View.VISIBLE: View.INVISIBLE);
        }
    }

    ServiceCategoryAdapter(String source) {
        this.source = source;
    }

    @Override
    public ServiceCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.item_list_business_category, parent, false);
        return new ServiceCategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ServiceCategoryViewHolder holder, final int position) {
        holder.bind(categories.get(position), source);
        // Hides the divider on the last row only.
        holder.setLineBottomVisible(position < getItemCount() - 1);

        // ask for the next page when the list is close to its end
        if (position == categories.size()-5) {
            // With fewer than five items no position matches, so nothing is posted; with 20 items
            // it fires when row 15 binds.
            EventBus.getDefault().post(new IntHolder(0));
        }
    }

    @Override
    public int getItemCount() {
        return categories != null? categories.size() : 0;
    }

    /**
     * Replaces the list, turning null into an empty list, and redraws every row.
     */
    public void setCategories(List<ServiceSummary> list) {
        this.categories = list != null? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Adds to the list passed to setCategories itself, so that caller's list grows as well.
     */
    void appendCategories(List<ServiceSummary> list) {
        if (categories != null) {
            categories.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Linear search using TextUtils.equals, so a null id matches a null id; returns null when
     * absent.
     */
    @Nullable ServiceSummary findCategory(String categoryId) {
        for (ServiceSummary category : categories) {
            if (TextUtils.equals(category.getId(), categoryId))
                return category;
        }
        return null;
    }

    //region Parcelable

    protected ServiceCategoryAdapter(Parcel in) {
        // Reads in the order writeToParcel writes: source first, then the typed list.
        this.source = in.readString();
        this.categories = in.createTypedArrayList(ServiceSummary.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(source);
        dest.writeTypedList(categories);
    }

    public static final Parcelable.Creator<ServiceCategoryAdapter> CREATOR =
            new Parcelable.Creator<ServiceCategoryAdapter>() {

                @Override
                public ServiceCategoryAdapter createFromParcel(Parcel source) {
                    return new ServiceCategoryAdapter(source);
                }

                @Override
                public ServiceCategoryAdapter[] newArray(int size) {
                    return new ServiceCategoryAdapter[size];
                }
            };

    //endregion
}
