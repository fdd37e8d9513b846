/*
 * Feeds a RecyclerView with a business's professionals. When at least two are given and one of
 * them has an open slot, two header rows go above them: a last-minute row for the professional
 * whose first slot is earliest, and an any-professional row. setProfessionals and addProfessionals
 * change the list and then recompute nextProfessional together with availableDates, a merged
 * day-by-day calendar of every professional's times over a 32-day window. Row positions shift by
 * two whenever nextProfessional is set. Row clicks and near-end binding are reported through
 * EventBus posts.
 */
package com.talnezo.ui.business.date;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.AppExtensionsKt;
import com.talnezo.R;
import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.data.model.Professional;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.business.date.event.FlaggedText;
import com.talnezo.ui.business.date.event.IntHolder;
import com.talnezo.util.AppUtils;
import com.talnezo.util.ServiceFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoField;

import timber.log.Timber;

/**
 * List adapter for a business's professionals, with last-minute and any-professional headers.
 */
class ProfessionalAdapter extends RecyclerView.Adapter<ProfessionalAdapter.ProfessionalViewHolder> implements Parcelable {

    /**
     * Null until updateNextProfessional runs over at least two professionals. After that it holds
     * one entry per day in the window that has any time, with each time held once and credited to
     * one professional.
     */
    private List<AppointmentAvailability.AvailabilityDay> availableDates;
    private List<Professional> professionals = new ArrayList<>();
    /**
     * Non-null exactly when the two header rows are shown. It is always an element of
     * professionals, so that professional also has its own ordinary row.
     */
    private Professional nextProfessional;
    private final Locale locale;
    private final String sourceScreen;


    ProfessionalAdapter(Locale locale, String sourceScreen) {
        this.locale = locale;
        this.sourceScreen = sourceScreen;
    }

    @Override
    public ProfessionalAdapter.ProfessionalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ProfessionalViewHolder createHolder(ViewGroup parent, int viewType) {
        View view;
        // Both header types share one layout, and the holder keeps the type so applyHeaderMode can
        // show the matching container. Any other value, including 0, gets the plain professional
        // row.
        if (viewType == 1 || viewType == 2) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_business_lastminute, parent, false);
            return new ProfessionalViewHolder(view, viewType);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_business_professional, parent, false);
            return new ProfessionalViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(ProfessionalAdapter.ProfessionalViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public void bindHolder(ProfessionalAdapter.ProfessionalViewHolder holder, int position) {
        // With headers, position 0 is the last-minute row, position 1 the any-professional row,
        // and position p >= 2 shows professionals[p - 2]. For 5 professionals that gives 7 rows.
        if (nextProfessional != null) {

            // The any-professional row carries no professional data and returns early, so it skips
            // both the divider update and the near-end check.
            if (position == 1) {
                holder.bindHeader();
                return;
            } else if (position == 0) {
                holder.bind(nextProfessional, locale, sourceScreen);
            } else {
                // The first two rows are the headers
                holder.bind(professionals.get(position - 2), locale, sourceScreen);
            }

            // Every row but the last shows its divider; with 7 rows only position 6 hides it.
            holder.setLineBottomVisible(position < getItemCount() - 1);

            // The threshold compares the position with the list size, not the row count. With 20
            // professionals, IntHolder(2) is posted when position 13 (professionals[11]) is bound.
            // With exactly 7 it fires on the header at position 0, and with fewer it never fires.
            if (position == professionals.size() - 7) {
                EventBus.getDefault().post(new IntHolder(2));
            }
        } else {
            holder.bind(professionals.get(position), locale, sourceScreen);
            holder.setLineBottomVisible(position < getItemCount() - 1);

            // Fires once the row 5 from the end is bound, e.g. position 15 of 20, and again each
            // time that row is rebound. Lists shorter than 5 never post.
            if (position == professionals.size() - 5) {
                EventBus.getDefault().post(new IntHolder(2));
            }
        }
    }

    /**
     * Header types follow nextProfessional, as the row mapping in bindHolder and getItemCount
     * does. Any change here must stay in line with both.
     */
    @Override
    public int getItemViewType(int position) {
        // 1: last-minute header, 2: any-professional header, 0: professional
        if (nextProfessional != null) {
            if (position == 0) {
                return 1;
            } else if (position == 1) {
                return 2;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return professionals != null
                ? (nextProfessional != null ? professionals.size() + 2 : professionals.size())
                : 0;
    }

    public void setProfessionals(List<Professional> professionals) {
        // A null list becomes an empty one. Any other list is kept by reference, not copied, so
        // addProfessionals later appends into the caller's list.
        this.professionals = professionals == null
                ? new ArrayList<Professional>()
                : professionals;
        notifyDataSetChanged();
        updateNextProfessional(this.professionals);
    }

    void addProfessionals(List<Professional> professionals) {
        // Does nothing while professionals is null. Otherwise it appends and then recomputes the
        // headers and the calendar from the whole list, so a later page can change which
        // professional is next.
        if (this.professionals != null) {
            this.professionals.addAll(professionals);
            notifyDataSetChanged();
            updateNextProfessional(this.professionals);
        }
    }

    Professional findProfessional(String professionalId) {
        // Linear scan that returns the first match, or null if there is none. TextUtils.equals
        // treats two nulls as equal, so a null id matches a professional whose id is null.
        for (Professional professional : professionals) {
            if (TextUtils.equals(professional.getId(), professionalId)) {
                return professional;
            }
        }
        return null;
    }

    private void updateNextProfessional(List<Professional> professionals) {
        // Both results are reset first, so a list that no longer qualifies leaves no stale headers
        // or calendar behind.
        nextProfessional = null;
        availableDates = null;

        // With zero or one professional there is nothing to choose between, so there are no
        // headers and availableDates stays null.
        if (professionals == null || professionals.size() < 2) {
            return;
        }

        List<ProfessionalSlot> currentProSlots = new ArrayList<>();
        for (Professional professional : professionals) {
            // Only professionals with at least one availability day take part. The first day's
            // first time is taken as that professional's earliest slot, so the order of their slot
            // lists matters.
            if (professional.getAvailableSlots() != null && professional.getAvailableSlots().size() > 0) {
                AppointmentAvailability.AvailabilityDay day = professional.getAvailableSlots().get(0);
                String selectedDateTimeStr = day.date + " " + day.times.get(0);
                // A first day with no times throws IndexOutOfBoundsException, and a string not
                // matching yyyy-MM-dd HH:mm throws DateTimeParseException. Either one aborts the
                // update after the reset above.
                LocalDateTime selectedDateTime = LocalDateTime.parse(selectedDateTimeStr,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));

                ProfessionalSlot proSlot = new ProfessionalSlot();
                proSlot.professional = professional;
                proSlot.slot = day;
                proSlot.dateTime = selectedDateTime;
                currentProSlots.add(proSlot);
            }
        }

        // Collections.sort is stable, so professionals with equal first slots keep their list
        // order, and the earlier one in the list wins.
        Collections.sort(currentProSlots, (lhs, rhs) -> lhs.dateTime.compareTo(rhs.dateTime));
        buildAvailableDates(currentProSlots);

        // If no professional has any slot, the headers stay off, yet availableDates is an empty
        // list rather than null.
        nextProfessional = currentProSlots.isEmpty() ? null : currentProSlots.get(0).professional;
        Timber.d("mNextProfessionalAvail");
    }

    private void buildAvailableDates(List<ProfessionalSlot> currentProSlots) {
        List<AppointmentAvailability.AvailabilityDay> finalDates = new ArrayList<>();

        LocalDate dayStart = LocalDate.now();
        LocalDate dayParsed = LocalDate.now();
        LocalDate dayEnd = dayStart.plusDays(31);

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");

        //Build empty dates
        while (true) {
            final AppointmentAvailability.AvailabilityDay day = new AppointmentAvailability.AvailabilityDay();
            day.date = dayParsed.format(formatter).toString();
            day.times = new ArrayList<>();
            day.proTimes = new ArrayList<>();
            finalDates.add(day);

            dayParsed = dayParsed.plusDays(1);

            // The check runs after each day is added, so both ends are included: today through
            // today + 31 gives 32 days.
            if (dayParsed.isAfter(dayEnd)) {
                break;
            }
        }

        //Collect available times
        for (ProfessionalSlot proSlot : currentProSlots) {
            for (AppointmentAvailability.AvailabilityDay proAvail : proSlot.professional.getAvailableSlots()) {

                for (AppointmentAvailability.AvailabilityDay availDay : finalDates) {
                    // Matching is on the date string, ignoring case. A professional's days outside
                    // the window have no match and contribute nothing.
                    if (availDay.date.equalsIgnoreCase(proAvail.date)) {
                        for (String proTime : proAvail.times) {
                            // A time already present is skipped, whether it came from a
                            // professional earlier in sorted order or repeats within the same day.
                            // If A's first slot precedes B's and both offer 10:00 on a day, that
                            // ProTime names A.
                            if (!availDay.times.contains(proTime)) {
                                AppointmentAvailability.ProTime proTimeObj = new AppointmentAvailability.ProTime();
                                proTimeObj.time = proTime;
                                proTimeObj.professionalId = proSlot.professional.getId();

                                availDay.times.add(proTime);
                                availDay.proTimes.add(proTimeObj);
                            }
                        }
                    }
                }
            }
        }

        //Remove empty days
        ArrayList<AppointmentAvailability.AvailabilityDay> emptyDays = new ArrayList<>();
        for (AppointmentAvailability.AvailabilityDay availDay : finalDates) {
            // Days with no time from any professional are removed, so the result holds only
            // bookable days, still in date order.
            if (availDay.times.size() < 1) {
                emptyDays.add(availDay);
            }
        }
        finalDates.removeAll(emptyDays);

        //Sort
        for (AppointmentAvailability.AvailabilityDay availDay : finalDates) {
            // Times compare as strings. That is chronological for zero-padded HH:mm ("09:30"
            // before "10:00"), but "9:30" would sort after "10:00".
            Collections.sort(availDay.times, (lhs, rhs) -> lhs.compareTo(rhs));
            // proTimes has one entry per distinct time and is sorted by the same key, so index i
            // of times and of proTimes refer to the same time.
            Collections.sort(availDay.proTimes, (lhs, rhs) -> lhs.time.compareTo(rhs.time));
        }

        availableDates = finalDates;
        Timber.d("prepareAllProfessionalDateTime");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads these three values back in this exact order;
        // nextProfessional and availableDates are not written.
        dest.writeSerializable(this.locale);
        dest.writeString(this.sourceScreen);
        dest.writeList(this.professionals);
    }

    ProfessionalAdapter(Parcel in) {
        this.locale = (Locale) in.readSerializable();
        this.sourceScreen = in.readString();
        // A restored adapter therefore has no header rows and a null calendar until
        // setProfessionals or addProfessionals runs.
        this.professionals = in.readArrayList(Professional.class.getClassLoader());
    }

    public List<AppointmentAvailability.AvailabilityDay> getAvailableDates() {
        return availableDates;
    }

    public static final Creator<ProfessionalAdapter> CREATOR = new Creator<ProfessionalAdapter>() {
        @Override
        public ProfessionalAdapter createFromParcel(Parcel source) {
            return new ProfessionalAdapter(source);
        }

        @Override
        public ProfessionalAdapter[] newArray(int size) {
            return new ProfessionalAdapter[size];
        }
    };

    /**
     * Pairs a professional with its first availability day and the parsed first date-time, which
     * is the sort key in updateNextProfessional.
     */
    static class ProfessionalSlot {
        LocalDateTime dateTime;
        AppointmentAvailability.AvailabilityDay slot;
        Professional professional;
    }

    static class ProfessionalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Each view is looked up as optional by
         * ProfessionalAdapter$ProfessionalViewHolder_ViewBinding, so a field whose id the inflated
         * layout lacks stays null.
         */
        @Nullable
        @BindView(R.id.icon)
        ImageView icon;

        @Nullable
        @BindView(R.id.name)
        TextView name;

        @Nullable
        @BindView(R.id.price)
        TextView price;

        @Nullable
        @BindView(R.id.basePrice)
        TextView basePrice;

        @Nullable
        @BindView(R.id.lineHorizontal)
        View lineBottom;

        @Nullable
        @BindView(R.id.container_lastminute)
        ConstraintLayout containerLastminute;
        @Nullable
        @BindView(R.id.container_lastminute_title)
        ConstraintLayout containerLastminuteTitle;
        @Nullable
        @BindView(R.id.container_lastminute_pro)
        ConstraintLayout containerLastminutePro;
        @Nullable
        @BindView(R.id.icon_lastminute)
        ImageView iconLastMinute;
        @Nullable
        @BindView(R.id.title_lastminute)
        TextView titleLastminute;
        @Nullable
        @BindView(R.id.desc_lastminute)
        TextView descLastminute;
        private AppointmentAvailability.AvailabilityDay selectedSlot;

        @Nullable
        @BindView(R.id.container_any_pro)
        ConstraintLayout containerAnyPro;
        @Nullable
        @BindView(R.id.title_anypro)
        TextView titleAnyPro;
        @Nullable
        @BindView(R.id.desc_anypro)
        TextView descAnyPro;

        private String sourceScreen;
        private String professionalId;
        /**
         * 0 for a professional row, 1 for the last-minute header, 2 for the any-professional
         * header. It drives applyHeaderMode, the extra work in bind, and onClick.
         */
        private int viewType;

        ProfessionalViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
            this.viewType = 0;
        }

        ProfessionalViewHolder(View itemView, int viewType) {
            super(itemView);
            itemView.setOnClickListener(this);
            ButterKnife.bind(this, itemView);
            this.viewType = viewType;
        }

        public void bindHeader() {
            applyHeaderMode();
        }

        public void bind(Professional model, Locale locale, String sourceScreen) {
            applyHeaderMode();
            Context context = itemView.getContext();
            // The last-minute header shows nextProfessional's first slot. A slot dated today or
            // tomorrow uses those words, otherwise the short weekday name, followed by the day of
            // month and the time.
            if (viewType == 1) {
                AppointmentAvailability.AvailabilityDay day = model.getAvailableSlots().get(0);
                String selectedDateTimeStr = day.date + " " + day.times.get(0);
                LocalDateTime selectedDateTime = LocalDateTime.parse(selectedDateTimeStr,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
                DayOfWeek dayOfWeek = DayOfWeek.of(selectedDateTime.get(ChronoField.DAY_OF_WEEK));

                // The weekday name uses the device default locale, not the locale passed to bind.
                String dayOfWeekText = AppUtils.capitalize(
                        dayOfWeek.getDisplayName(TextStyle.SHORT_STANDALONE, Locale.getDefault()));
                if (LocalDate.from(selectedDateTime).isEqual(LocalDate.now())) {
                    dayOfWeekText = context.getString(R.string.appointment_date_today);
                }
                if (LocalDate.from(selectedDateTime).isEqual(LocalDate.now().plusDays(1))) {
                    dayOfWeekText = context.getString(R.string.appointment_date_tomorrow);
                }
                descLastminute.setText(context.getString(R.string.desc_lastminute, dayOfWeekText,
                        selectedDateTime.getDayOfMonth(), selectedDateTime.toLocalTime()));

                selectedSlot = day;
            }

            this.sourceScreen = sourceScreen;
            this.professionalId = model.getId();

            name.setText(model.getNickname());
            String priceText = ServiceFormatter.formatPrice(context, locale, model.getServicePrice(),
                    model.hasPriceUponRequest(), false, model.isFree());

            // Holders are recycled, so each branch sets both price views. With an offer, the
            // current price goes in price and the struck-through base price in basePrice.
            if (model.hasOffer()) {
                price.setText(priceText);
                // price is hidden when its text equals the locale's formatting of zero.
                price.setVisibility(TextUtils.equals(priceText, AppExtensionsKt.formatCurrency(0.0F, locale)) ? View.GONE : View.VISIBLE);
                final CharSequence basePriceText = model.hasOffer()
                        ? "  " + AppExtensionsKt.formatCurrency(model.getServiceBasePrice(), locale) + "  "
                        : "";
                SpannableStringBuilder str = new SpannableStringBuilder(basePriceText);
                // The span also covers the two spaces of padding on each side, so the strike line
                // extends past the digits.
                str.setSpan(new StrikethroughSpan(), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                basePrice.setText(str, TextView.BufferType.SPANNABLE);
            } else {
                // Without an offer, price is emptied and the formatted price sits in basePrice as
                // plain text, so no strikethrough carries over.
                price.setText("");
                basePrice.setText(priceText);
            }
            Drawable discountIcon = model.hasOffer()
                    ? ContextCompat.getDrawable(context, R.drawable.ic_discount)
                    : null;
            // Passing null removes a discount icon left by an earlier bind of a recycled holder.
            basePrice.setCompoundDrawablesWithIntrinsicBounds(discountIcon, null, null, null);

            AppExtensionsKt.loadImage(icon, model.getImageUrl(), R.drawable.fallback_user, true, null);
        }

        @Override
        public void onClick(View v) {
            // Only ordinary rows are tracked for analytics, using the name currently shown. The
            // last-minute row posts the stored professional id with true, and the any-professional
            // row posts true without an id.
            if (viewType == 0) {
                EventBus.getDefault().post(new FlaggedText(professionalId));
                AnalyticsTracker2.getInstance().trackEventFull("Selected Professional", sourceScreen, name.getText().toString());
            } else if (viewType == 1) {
                //Last minute
                EventBus.getDefault().post(new FlaggedText(professionalId, true));
            } else if (viewType == 2) {
                //Any pro
                EventBus.getDefault().post(new FlaggedText(true));
            }
        }

        void applyHeaderMode() {
            Context context = itemView.getContext();
            // Type 0 touches none of these views, so a plain row works even where they stayed
            // null.
            if (viewType == 1) {
                containerLastminute.setVisibility(View.VISIBLE);
                containerAnyPro.setVisibility(View.GONE);

                titleLastminute.setText(context.getText(R.string.title_lastminute));
                iconLastMinute.setImageResource(R.drawable.icon_storm);
            } else if (viewType == 2) {
                containerLastminute.setVisibility(View.GONE);
                containerAnyPro.setVisibility(View.VISIBLE);

                titleAnyPro.setText(context.getText(R.string.title_any_professional));
                descAnyPro.setText(context.getText(R.string.desc_any_professional));
            }
        }

        void setLineBottomVisible(boolean isVisible) {
            // lineBottom may be null when the layout lacks the lineHorizontal id. INVISIBLE rather
            // than GONE keeps the row height unchanged.
            if (lineBottom != null) {
                lineBottom.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
