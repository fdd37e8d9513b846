/*
 * A framed text field with an uppercase hint and an optional leading icon, configured from XML
 * attributes. The constructor inflates the layout, binds the text and icon views, and then applies
 * the hint, text and icon attributes. Its own SavedState carries the hint, text and icon id across
 * recreation. It saves only its own state, so the inner views do not store theirs separately.
 */
package com.talnezo.professional.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.ViewIds;
import com.evernote.android.state.State;

public class ProfTextView extends FrameLayout {

    @BindView(R.id.az_text)
    TextView mText;
    @BindView(R.id.az_icon)
    ImageView mIcon;

    /**
     * The icon resource id last applied; 0 means none was set, since setIcon ignores values that
     * are not positive.
     */
    @State
    int mIconRes;

    public ProfTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
        applyAttributes(context, attrs);
    }

    private void inflateLayout(Context context) {
        // Inflated without attaching, then added by hand; getParent is still null while the
        // constructor runs.
        View view = inflate(context, R.layout.widget_az_textview, (ViewGroup) getParent());
        ButterKnife.bind(this, view);
        addView(view);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, ViewIds.Styleable.ProfTextView);
        // Attribute indices: 0 = hint, 1 = icon, 2 = text
        if (a.hasValue(0)) {
            setHint(a.getString(0));
        }
        if (a.hasValue(2)) {
            setText(a.getString(2));
        }
        if (a.hasValue(1)) {
            // getResourceId falls back to 0 when the value is not a resource, and setIcon then
            // leaves the icon unchanged.
            mIconRes = a.getResourceId(1, 0);
            setIcon(mIconRes);
        }
        a.recycle();

        // The view starts dimmed at 0.7 opacity; a later setText with non-empty text raises it to
        // full opacity.
        setAlpha(.7f);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // getHint and getText read the inner TextView, so the saved hint is the uppercased form.
        return new SavedState(superState, this.getHint(), this.getText(), mIconRes);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Anything other than SavedState goes straight to the superclass. Otherwise the hint, text
        // and icon are reapplied before the superclass gets the unwrapped state, and an icon id of
        // 0 leaves the current icon in place.
        if (state instanceof SavedState) {
            SavedState ss = (SavedState) state;

            this.setHint(ss.hint);
            this.setText(ss.text);
            this.setIcon(ss.iconRes);
            super.onRestoreInstanceState(ss.getSuperState());
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Freezes only this view, so the inner TextView and ImageView write no entries of their
        // own to the shared container, where ids reused by several instances of this layout would
        // collide.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    static class SavedState extends BaseSavedState {
        String hint;
        String text;
        int iconRes;

        SavedState(Parcelable superState, String hint, String text, int iconRes) {
            super(superState);
            this.hint = hint;
            this.text = text;
            this.iconRes = iconRes;
        }

        /**
         * Reads the values in the same order writeToParcel writes them: superclass state, hint,
         * text, then icon id.
         */
        private SavedState(Parcel in) {
            super(in);
            this.hint = in.readString();
            this.text = in.readString();
            this.iconRes = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.hint);
            out.writeString(this.text);
            out.writeInt(this.iconRes);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }

    public String getHint() {
        return mText.getHint().toString();
    }

    public String getText() {
        return mText.getText().toString();
    }

    public void setHint(String hint) {
        mText.setHint(hint.toUpperCase());
    }

    public void setText(String text) {
        mText.setText(text);
        // Null or empty text dims the view to 0.7 opacity; any other text makes it fully opaque.
        setAlpha(TextUtils.isEmpty(text) ? .7f : 1f);
    }

    public void setIcon(int icon) {
        if (icon > 0) {
            mIconRes = icon;
            mIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), icon));
        }
    }

    public TextView getEditText() {
        return mText;
    }
}
