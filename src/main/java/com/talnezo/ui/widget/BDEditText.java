/*
 * Labeled text-entry widget: the constructor inflates a child layout into this RelativeLayout,
 * binds the children through ButterKnife, then reads XML attributes that set the label, label
 * width, field end margin, input type, enabled state, asterisk color and bottom-line visibility.
 * The label, wrapper, asterisk and bottom line are optional children, and the entry field must
 * exist. Callers read and write the label and the trimmed entry text through the getters and
 * setters. Saved state holds the label, the text and the bottom-line visibility in one parcel
 * owned by this view.
 */
package com.talnezo.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.ViewIds;

public class BDEditText extends RelativeLayout {
    @Nullable
    @BindView(R.id.sign_edit_wrapper) TextInputLayout mSignWrapper;

    @Nullable
    @BindView(R.id.sign_label) TextView mSignLabel;
    @Nullable
    @BindView(R.id.sign_asterisk) TextView mSignAsterisk;
    @BindView(R.id.sign_edit) AutoCompleteTextView mSignEdit;
    @Nullable @BindView(R.id.sign_bottom_line) View mSignBottomLine;

    public BDEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The literal comparison is false, so widget_sign_edit_text is always inflated; binding
        // requires that layout to contain sign_edit, and the other bound views may be absent.
        ButterKnife.bind(this, inflate(context, "A".equals("B") ? R.layout.widget_sign_edit_text_b : R.layout.widget_sign_edit_text, this));
        // With null attrs, nothing is applied, including the editor-action listener that is
        // attached at the end of applyAttributes.
        if (attrs != null) {
            applyAttributes(context, attrs);
        }
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // Values are read by index: 3 gives the label text, 0 the input type and 1 the enabled
        // state, and the other indexes drive the layout tweaks below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ViewIds.ProfStyleables.BDEditText);
        // The same string goes to both the plain label and the floating hint, whichever of the two
        // the layout has.
        if (typedArray.hasValue(3)) {
            if (mSignLabel != null) {
                mSignLabel.setText(typedArray.getString(3));
            }
            if (mSignWrapper != null) {
                mSignWrapper.setHint(typedArray.getString(3));
            }
        }
        // The default is true, so the label keeps its layout width unless the attribute is
        // explicitly false; then its width becomes the sign_label_width_half dimension.
        boolean shortLabel = typedArray.getBoolean(5, true);
        if (!shortLabel) {
            LayoutParams lp = (LayoutParams) mSignLabel.getLayoutParams();
            lp.width = getResources().getDimensionPixelSize(R.dimen.sign_label_width_half);
            mSignLabel.setLayoutParams(lp);
        }
        // The flag is inverted: only an explicit false at index 4 clears the field's end margin,
        // and below API 17 the params are set back unchanged.
        boolean hasAttachedSpinner = !typedArray.getBoolean(4, true);
        if (hasAttachedSpinner) {
            LayoutParams lp = (LayoutParams) mSignEdit.getLayoutParams();
            if (Build.VERSION.SDK_INT >= 17) {
                lp.setMarginEnd(0);
            }
            mSignEdit.setLayoutParams(lp);
        }
        if (typedArray.hasValue(0)) {
            // The raw int is handed to setInputType, so it carries the InputType flag bits given
            // in XML.
            int inputType = typedArray.getInt(0, 0);
            mSignEdit.setInputType(inputType);
        }
        if (typedArray.hasValue(1)) {
            boolean enabled = typedArray.getBoolean(1, true);
            mSignEdit.setEnabled(enabled);
        }
        // A required field shows the asterisk in the platform light red, otherwise in the
        // sign_edit_bg color; nothing changes when the attribute is unset.
        if (mSignAsterisk != null && typedArray.hasValue(6)) {
            boolean isRequiredField = typedArray.getBoolean(6, false);
            mSignAsterisk.setTextColor(ContextCompat.getColor(getContext(), isRequiredField ? android.R.color.holo_red_light : R.color.sign_edit_bg));
        }
        if (mSignBottomLine != null && typedArray.hasValue(2)) {
            // INVISIBLE rather than GONE keeps the line's space, so the views laid out around it
            // do not shift.
            boolean hideBottomLine = typedArray.getBoolean(2, false);
            mSignBottomLine.setVisibility(hideBottomLine ? INVISIBLE : VISIBLE);
        }
        // Recycled once no further attribute reads remain; the listener below needs no attributes.
        typedArray.recycle();
        mSignEdit.setOnEditorActionListener(BDEditText::handleEditorAction);
    }

    // Any editor action moves focus to the next view below.
    private static boolean handleEditorAction(TextView textView, int actionId, KeyEvent event) {
        // focusSearch can return null at the bottom of the form, and then focus stays put;
        // returning true consumes the action either way, so the keyboard's default handling for it
        // does not run.
        final View nextFocus = textView.focusSearch(View.FOCUS_DOWN);
        if (nextFocus != null) {
            nextFocus.requestFocus();
        }
        return true;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // Without a bottom line, VISIBLE is stored so that restore still gets a valid visibility
        // value.
        int visibility = mSignBottomLine != null ? mSignBottomLine.getVisibility() : VISIBLE;
        // getText is trimmed, so surrounding spaces typed by the user are not saved.
        return new EditTextSavedState(superState, getLabel(), getText(), visibility);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state type goes straight to the superclass.
        if (state instanceof EditTextSavedState) {
            EditTextSavedState savedState = (EditTextSavedState) state;
            setLabel(savedState.label);
            setText(savedState.text);
            if (mSignBottomLine != null) {
                mSignBottomLine.setVisibility(savedState.visibility);
            }
            // Only the wrapped parent state may reach View, which rejects a state object of
            // another class.
            super.onRestoreInstanceState(savedState.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    // Children's state is kept in this view's own saved state, not per child id.
    @Override
    protected void dispatchSaveInstanceState(SparseArray container) {
        // Every instance inflates children with the same ids, so per-id saving would let instances
        // on one screen overwrite each other; freezing only this view routes everything through
        // onSaveInstanceState.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        // Restore mirrors save: only this view's own entry is read back.
        dispatchThawSelfOnly(container);
    }

    /**
     * The plain label wins over the wrapper hint; with neither present, an empty string is
     * returned.
     */
    public String getLabel() {
        if (mSignLabel != null) {
            return mSignLabel.getText().toString();
        } else if (mSignWrapper != null) {
            return mSignWrapper.getHint().toString();
        }
        return "";
    }

    /**
     * Writes both targets, so a layout that has both a label and a wrapper keeps them in step.
     */
    public void setLabel(String label) {
        if (mSignLabel != null) {
            mSignLabel.setText(label);
        }
        if (mSignWrapper != null) {
            mSignWrapper.setHint(label);
        }
    }

    public String getText() {
        return mSignEdit != null ? mSignEdit.getText().toString().trim() : "";
    }

    public void setText(String text) {
        // The comparison uses the trimmed text, so a field holding "ab " is left as is by
        // setText("ab"); skipping equal text also avoids firing text watchers and moving the
        // cursor.
        if (TextUtils.equals(text, getText())) {
            return;
        }
        mSignEdit.setText(text);
    }

    public EditText getEditText() {
        return mSignEdit != null ? mSignEdit : null;
    }

    /**
     * Watchers see every change, including those made by setText and by state restore.
     */
    public void addTextWatcher(TextWatcher textWatcher) {
        mSignEdit.addTextChangedListener(textWatcher);
    }

    /**
     * The value is passed to setMaxEms, which limits the field's width in ems.
     */
    public void setMaxLength(int maxEms) {
        mSignEdit.setMaxEms(maxEms);
    }

    /**
     * Shows the resource string as the field's error popup and moves focus there so the message is
     * visible.
     */
    public void setError(@StringRes int error) {
        mSignEdit.setError(getResources().getString(error));
        mSignEdit.requestFocus();
    }

    /**
     * Parcelable snapshot that wraps the parent view state; writeToParcel and the Parcel
     * constructor must keep the same order: parent state, label, text, visibility.
     */
    static class EditTextSavedState extends BaseSavedState {
        String label;
        String text;
        int visibility;

        EditTextSavedState(Parcelable superState, String label, String text, int visibility) {
            super(superState);
            this.label = label;
            this.text = text;
            this.visibility = visibility;
        }

        EditTextSavedState(Parcel in) {
            super(in);
            this.label = in.readString();
            this.text = in.readString();
            this.visibility = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(label);
            out.writeString(text);
            out.writeInt(visibility);
        }

        /**
         * The framework uses this to rebuild the state; both methods delegate to helpers that call
         * the Parcel constructor or allocate an array of the given size.
         */
        public static final Creator<EditTextSavedState> CREATOR = new Creator<EditTextSavedState>() {
            @Override
            public EditTextSavedState createFromParcel(Parcel in) {
                return readState(in);
            }
            @Override
            public EditTextSavedState[] newArray(int size) {
                return newStateArray(size);
            }
            public EditTextSavedState readState(Parcel in) {
                return new EditTextSavedState(in);
            }
            public EditTextSavedState[] newStateArray(int size) {
                return new EditTextSavedState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
