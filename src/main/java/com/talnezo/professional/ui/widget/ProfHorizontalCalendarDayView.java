/*
 * A vertical LinearLayout that shows one calendar day: a short weekday name, a two-digit day
 * number, a selection background and an indicator view for marked days. bind loads a date and its
 * flags, then calls setSelected, which repaints the background, text colour, padding and indicator
 * from the stored fields. The @State fields go through StateSaver, and after a restore setSelected
 * applies them to the child views again. A long press shows the date in a toast.
 */
package com.talnezo.professional.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoField;

public class ProfHorizontalCalendarDayView extends LinearLayout {

    @BindView(R.id.tvWeek)
    TextView mTvWeek;

    @BindView(R.id.tvSelect)
    LinearLayout mTvSelect;

    @BindView(R.id.tvDay)
    TextView mTvDay;

    @BindView(R.id.viewIndicator)
    View mIndicator;

    @State
    LocalDate mDate;

    @State
    boolean mWeekTitleVisible;

    @State
    boolean mOutOfMonth;

    @State
    boolean mMarked;

    @State
    boolean mIsEnabled;

    @State
    boolean mSelected;

    public ProfHorizontalCalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        return StateSaver.saveInstanceState(this, super.onSaveInstanceState());
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(StateSaver.restoreInstanceState(this, state));
        // Restoring only writes the fields back, so the stored selection has to be repainted onto
        // the child views here.
        setSelected(mSelected);
    }

    private void initView(Context context) {
        mWeekTitleVisible = true;
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.horizontal_calendar_day_view, this);
        // Binding searches from the root view, which contains the children that were just inflated
        // into this layout.
        ButterKnife.bind(ProfHorizontalCalendarDayView.this, getRootView());

        setOnLongClickListener((v) -> showDateToast(v));
    }

    private boolean showDateToast(View v) {
        Toast.makeText(getContext(), mDate.toString(), Toast.LENGTH_SHORT).show();
        // Returning false leaves the long click unconsumed.
        return false;
    }

    public LocalDate getDate() {
        return mDate;
    }

    public void bind(LocalDate date, int monthNum, boolean isMarked, boolean isWeekTitleVisible, boolean isEnabled) {
        mDate = date;
        mMarked = isMarked;
        mIsEnabled = isEnabled;
        // A day belongs to a neighbouring month when its month differs from monthNum, and
        // setSelected then gives it the gray_light3 text colour.
        mOutOfMonth = date.getMonthValue() != monthNum;
        String weekDayName = DayOfWeek.of(date.get(ChronoField.DAY_OF_WEEK))
                .getDisplayName(TextStyle.SHORT_STANDALONE, Locale.getDefault());
        // The localized short weekday name is cut to at most three characters, and shorter names
        // are kept whole.
        mTvWeek.setText(
                String.valueOf(
                        weekDayName.substring(0, Math.min(3, weekDayName.length()))
                )
        );
        // Day numbers are zero-padded, so the 5th shows as "05".
        mTvDay.setText(String.format(Locale.getDefault(), "%02d", date.getDayOfMonth()));
        // mDate is already set, so this call runs instead of returning early; it clears any
        // earlier selection and repaints the indicator, colours and padding for the new date.
        setSelected(false);
        setWeekTitleVisible(isWeekTitleVisible);

    }

    public void setMarked(boolean isMarked) {
        mMarked = isMarked;
        mIndicator.setVisibility(mMarked ? VISIBLE : INVISIBLE);
    }

    public void setWeekTitleVisible(boolean isWeekTitleVisible) {
        mWeekTitleVisible = isWeekTitleVisible;
        if (mTvWeek != null) {
            mTvWeek.setVisibility(mWeekTitleVisible ? VISIBLE : GONE);
        }
    }

    /**
     * setWeekTitleVisible hides the name with GONE and frees its space, but this method uses
     * INVISIBLE, so the row keeps its height.
     */
    public void setWeekTitleInvisible(boolean isWeekTitleInvisible) {
        mWeekTitleVisible = !isWeekTitleInvisible;
        if(mTvWeek != null) {
            mTvWeek.setVisibility(isWeekTitleInvisible ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    public void setSelected(boolean isSelected) {
        // Before bind supplies a date, the call does nothing and mSelected keeps its previous
        // value.
        if(mDate == null)
            return;
        mSelected = isSelected;
        mIndicator.setVisibility(mMarked ? VISIBLE : INVISIBLE);
        boolean isToday = mDate.equals(LocalDate.now());
        // A selected cell for today gets the combined background, then selected, then today; any
        // other day gets 0, which removes the background.
        mTvSelect.setBackgroundResource(
                (isSelected && isToday) ? R.drawable.xml_professional_today_selected_bg
                        : isSelected ? R.drawable.xml_professional_selected_bg
                        : (isToday) ? R.drawable.xml_professional_today_bg
                        : 0
        );
        mTvDay.setTextColor(ContextCompat.getColor(getContext(), mOutOfMonth ? R.color.gray_light3 : R.color.gray_dark));
        // Selected or today cells get horizontal padding of 1.5 times spacing_micro; for example,
        // 5 px becomes 7.5 and the int cast gives 7.
        double padding = 1.5 * getResources().getDimensionPixelSize(R.dimen.spacing_micro);
        int paddingPx = (isSelected || isToday) ? (int) padding : 0;
        mTvDay.setPadding(paddingPx, 0, paddingPx, 0);

        // For disabled days, gray_light2 replaces the month-based colour set above.
        if(!mIsEnabled) {
            mTvDay.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_light2));
        }
    }
}
