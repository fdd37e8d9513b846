/*
 * Feeds a RecyclerView with a business's services, one plain row per service with no headers.
 * setServices replaces the list and addServices appends to it, each followed by a full
 * notifyDataSetChanged. bindHolder fills a row, hides the divider of the last one, and posts
 * IntHolder(1) when a row near the end is bound. Every row click posts TimeText with the service
 * id and records an analytics event. The adapter is Parcelable and carries its locale, source
 * screen and services.
 */
package com.talnezo.ui.business.date;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.data.model.Service;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.business.date.event.IntHolder;
import com.talnezo.ui.business.date.event.TimeText;
import com.talnezo.util.ServiceFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.Duration;

/**
 * List adapter for a business's services.
 */
class ServiceAdapter extends RecyclerView.Adapter<ServiceAdapter.ServiceViewHolder> implements Parcelable {

    private List<Service> services = new ArrayList<>();
    private final Locale locale;
    private final String sourceScreen;

    ServiceAdapter(Locale locale, String sourceScreen) {
        this.locale = locale;
        this.sourceScreen = sourceScreen;
    }

    @Override
    public ServiceAdapter.ServiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ServiceViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_business_service, parent, false);
        return new ServiceAdapter.ServiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ServiceAdapter.ServiceViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ServiceAdapter.ServiceViewHolder holder, int position) {
        holder.bind(services.get(position), locale, sourceScreen);
        // Only the last row hides its divider; with 4 services that is position 3.
        holder.setLineBottomVisible(position + 1 < getItemCount());

        // Fires when the row 5 from the end is bound, e.g. position 25 of 30, and again whenever
        // that row is rebound. With fewer than 5 services it never fires.
        if (position == services.size() - 5) {
            EventBus.getDefault().post(new IntHolder(1));
        }
    }

    @Override
    public int getItemCount() {
        return services != null ? services.size() : 0;
    }

    public void setServices(List<Service> services) {
        // A null list becomes an empty one. Any other list is kept by reference, so addServices
        // appends into the caller's list.
        this.services = services == null
                ? new ArrayList<Service>()
                : services;
        notifyDataSetChanged();
    }

    void addServices(List<Service> services) {
        if (this.services != null) {
            this.services.addAll(services);
            notifyDataSetChanged();
        }
    }

    Service findService(String serviceId) {
        // Linear scan that returns the first match, or null if there is none. Two null ids count
        // as equal under TextUtils.equals.
        for (Service service : services) {
            if (TextUtils.equals(service.getId(), serviceId)) {
                return service;
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Read back by the parcel constructor in this order. The services travel as a typed list
        // rebuilt with Service.CREATOR.
        dest.writeSerializable(this.locale);
        dest.writeString(this.sourceScreen);
        dest.writeTypedList(this.services);
    }

    protected ServiceAdapter(Parcel in) {
        this.locale = (Locale) in.readSerializable();
        this.sourceScreen = in.readString();
        this.services = in.createTypedArrayList(Service.CREATOR);
    }

    public static final Parcelable.Creator<ServiceAdapter> CREATOR = new Parcelable.Creator<ServiceAdapter>() {
        @Override
        public ServiceAdapter createFromParcel(Parcel source) {
            return new ServiceAdapter(source);
        }

        @Override
        public ServiceAdapter[] newArray(int size) {
            return new ServiceAdapter[size];
        }
    };

    static class ServiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.name)
        TextView name;

        @BindView(R.id.duration)
        TextView duration;

        @BindView(R.id.price)
        TextView price;

        @BindView(R.id.basePrice)
        TextView basePrice;

        @BindView(R.id.serviceDescription)
        TextView serviceDescription;

        @BindView(R.id.lineHorizontal)
        View lineBottom;

        @BindView(R.id.requiresPayment)
        View requiresPayment;

        /**
         * Captured once at construction and reused for the price formatter and the discount icon.
         */
        private Context context;
        private String sourceScreen;
        private String serviceId;

        ServiceViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);

            this.context = itemView.getContext();
        }

        public void bind(Service model, Locale locale, String sourceScreen) {
            this.sourceScreen = sourceScreen;
            this.serviceId = model.getId();

            name.setText(model.getName());
            serviceDescription.setText(model.getDescription());
            // Cleared first so a recycled holder never keeps an earlier offer price; only the
            // offer branch fills it again.
            price.setText("");
            // Duration's ISO-8601 text loses its "PT" prefix, M becomes min, then the text is
            // lowercased. 5400 s gives PT1H30M and then 1h30min; 2700 s gives 45min; 90 s gives
            // PT1M30S and then 1min30s; 0 gives 0s.
            String durationStr = Duration.ofSeconds(model.getDuration()).toString().substring(2);
            durationStr = durationStr.replace("M", "min").toLowerCase(Locale.getDefault());
            duration.setText(durationStr);
            requiresPayment.setVisibility(model.isPaymentRequired()
                    ? View.VISIBLE
                    : View.GONE);

            // With an offer, basePrice shows the base price padded by two spaces and fully struck
            // through, and price shows the current price. Otherwise basePrice alone carries the
            // formatted service price.
            if (model.hasOfferFlag()) {
                final CharSequence basePriceText = model.hasOfferFlag()
                        ? "  " + AppExtensionsKt.formatCurrency(model.getBasePrice(), locale) + "  "
                        : "";
                SpannableStringBuilder str = new SpannableStringBuilder(basePriceText);
                str.setSpan(new StrikethroughSpan(), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                basePrice.setText(str, TextView.BufferType.SPANNABLE);

                price.setText(AppExtensionsKt.formatCurrency(model.getPrice(), locale));
            } else {
                basePrice.setText(ServiceFormatter.formatServicePrice(this.context, locale, model));
            }

            Drawable discountIcon = model.hasOfferFlag()
                    ? ContextCompat.getDrawable(context, R.drawable.ic_discount)
                    : null;
            // A null icon removes one left by an earlier bind of this recycled holder.
            basePrice.setCompoundDrawablesWithIntrinsicBounds(discountIcon, null, null, null);
        }

        @Override
        public void onClick(View v) {
            // Uses the id and source screen from the last bind, and the name currently displayed.
            EventBus.getDefault().post(new TimeText(serviceId));
            AnalyticsTracker2.getInstance().trackEventFull("Selected Service", sourceScreen, name.getText().toString());
        }

        void setLineBottomVisible(boolean isVisible) {
            // No null check is needed because the binding requires this view. INVISIBLE keeps the
            // row height unchanged.
            lineBottom.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
