/*
 * Labeled drop-down widget built like the text-entry widget: it inflates a layout with a label, a
 * spinner, an optional asterisk and an optional bottom line, binds them, and applies the same
 * styleable attributes for label text and width, spinner end margin, asterisk color and
 * bottom-line visibility. Items arrive as a string array wrapped in an ArrayAdapter, and the
 * selection can be set by position or by item value. Saved state stores the label, the selected
 * position and the bottom-line visibility. Selection by value keeps retrying once a second until
 * an adapter has been set.
 */
package com.talnezo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.ViewIds;

public class BDSpinner extends RelativeLayout {
    @BindView(R.id.sign_label) TextView mSignLabel;
    @Nullable @BindView(R.id.sign_asterisk) TextView mSignAsterisk;
    @BindView(R.id.sign_spinner) Spinner mSignSpinner;
    @Nullable @BindView(R.id.sign_bottom_line) View mSignBottomLine;

    public BDSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The literal comparison is false, so widget_sign_spinner is always inflated; it must
        // contain sign_label and sign_spinner.
        ButterKnife.bind(this, inflate(context, "A".equals("B") ? R.layout.widget_sign_spinner_b : R.layout.widget_sign_spinner, this));
        if (attrs != null) {
            applyAttributes(context, attrs);
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Reads the text widget's styleable; indexes 0 and 1, which that widget uses for input
        // type and enabled state, are not read here.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewIds.ProfStyleables.BDEditText);
        if (typedArray.hasValue(3)) {
            mSignLabel.setText(typedArray.getString(3));
        }
        boolean shortLabel = typedArray.getBoolean(5, true);
        if (!shortLabel) {
            LayoutParams lp = (LayoutParams) mSignLabel.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(R.dimen.sign_label_width_half);
            mSignLabel.setLayoutParams(lp);
        }
        // Same inverted flag as the text widget: an explicit false at index 4 clears the spinner's
        // end margin on API 17 and up.
        boolean hasAttachedSpinner = !typedArray.getBoolean(4, true);
        if (hasAttachedSpinner) {
            LayoutParams lp = (LayoutParams) mSignSpinner.getLayoutParams();
            if (Build.VERSION.SDK_INT >= 17) {
                lp.setMarginEnd(0);
            }
            mSignSpinner.setLayoutParams(lp);
        }
        if (mSignAsterisk != null && typedArray.hasValue(6)) {
            boolean isRequiredField = typedArray.getBoolean(6, false);
            mSignAsterisk.setTextColor(ContextCompat.getColor(getContext(), isRequiredField ? android.R.color.holo_red_light : R.color.sign_edit_bg));
        }
        if (mSignBottomLine != null && typedArray.hasValue(2)) {
            boolean hideBottomLine = typedArray.getBoolean(2, false);
            mSignBottomLine.setVisibility(hideBottomLine ? INVISIBLE : VISIBLE);
        }
        typedArray.recycle();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Stored as an index, so restore selects the same position in whatever adapter is set by
        // then.
        int selectedPosition = mSignSpinner.getSelectedItemPosition();
        int visibility = mSignBottomLine != null ? mSignBottomLine.getVisibility() : VISIBLE;
        return new SpinnerSavedState(superState, getLabel(), selectedPosition, visibility);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SpinnerSavedState) {
            SpinnerSavedState savedState = (SpinnerSavedState) state;
            setLabel(savedState.label);
            // The selection is restored by index through setSelectedItem(int), not by value.
            setSelectedItem(savedState.selectedPosition);
            if (mSignBottomLine != null) {
                mSignBottomLine.setVisibility(savedState.visibility);
            }
            super.onRestoreInstanceState(savedState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    // Children's state is kept in this view's own saved state, not per child id.
    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        // Children share ids across instances, so their state is frozen only as part of this
        // view's own saved state.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        dispatchThawSelfOnly(container);
    }

    public String getLabel() {
        return mSignLabel.getText().toString();
    }

    public void setLabel(String label) {
        mSignLabel.setText(label);
    }

    public String getText() {
        // Returns the string form of the selected adapter item.
        return mSignSpinner.getSelectedItem().toString();
    }

    public void setItems(String[] items) {
        // Replaces any earlier adapter; the closed spinner shows items in the simple list item
        // layout, and the open list uses the spinner drop-down layout.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSignSpinner.setAdapter(arrayAdapter);
    }

    public void setSelectedItem(String item) {
        SpinnerAdapter spinnerAdapter = mSignSpinner.getAdapter();
        if (spinnerAdapter != null) {
            @SuppressWarnings("unchecked")
            ArrayAdapter<String> arrayAdapter = (ArrayAdapter<String>) spinnerAdapter;
            // getPosition finds the first item equal to the given string.
            int pos = arrayAdapter.getPosition(item);
            setSelectedItem(pos);
        } else {
            // No items yet: try again a second later.
            new Handler().postDelayed(() -> selectItemDeferred(item), 1000);
        }
    }

    /**
     * The posted runnable re-enters setSelectedItem(String) on the looper of the thread that first
     * called it; while no adapter exists, each pass posts another one-second retry, so retries
     * continue until setItems is called.
     */
    private void selectItemDeferred(String item) {
        setSelectedItem(item);
    }

    public void setSelectedItem(int position) {
        mSignSpinner.setSelection(position);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        mSignSpinner.setOnItemSelectedListener(onItemSelectedListener);
    }

    /**
     * Parcel order is parent state, label, selected position, visibility; the read and write sides
     * must stay in that order.
     */
    static class SpinnerSavedState extends BaseSavedState {
        String label;
        int selectedPosition;
        int visibility;

        SpinnerSavedState(Parcelable superState, String label, int selectedPosition, int visibility) {
            super(superState);
            this.label = label;
            this.selectedPosition = selectedPosition;
            this.visibility = visibility;
        }

        SpinnerSavedState(Parcel in) {
            super(in);
            this.label = in.readString();
            this.selectedPosition = in.readInt();
            this.visibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(label);
            out.writeInt(selectedPosition);
            out.writeInt(visibility);
        }

        /**
         * The framework uses this to rebuild the state; both methods delegate to helpers.
         */
        public static final Creator<SpinnerSavedState> CREATOR = new Creator<SpinnerSavedState>() {
            @Override
            public SpinnerSavedState createFromParcel(Parcel in) {
                return readState(in);
            }
            @Override
            public SpinnerSavedState[] newArray(int size) {
                return newStateArray(size);
            }
            public SpinnerSavedState readState(Parcel in) {
                return new SpinnerSavedState(in);
            }
            public SpinnerSavedState[] newStateArray(int size) {
                return new SpinnerSavedState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
