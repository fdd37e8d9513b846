/*
 * Describes a Snackbar to be shown elsewhere: its text as a String or a string resource, an
 * optional action, a layout width and a duration. The private constructor turns a small code into
 * defaults, and each public constructor then adds the text. Chained setters can override width,
 * action or duration afterwards, each returning this. Nothing here builds or shows the Snackbar;
 * callers read the values back through the getters.
 */
package com.talnezo.ui.base.event;

import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.FrameLayout;

public class SnackMessage {

    private String text;
    @StringRes
    private int textRes;
    private int layoutWidth;
    private String contentDescription;
    @StringRes
    private int actionTextRes;
    private String actionText;
    private View.OnClickListener actionListener;
    private int duration;

    /**
     * The code chooses the defaults. For example, code 2 gives width 0, duration LENGTH_LONG and
     * an OK action. Code 0 or a negative value is stored unchanged as the duration.
     */
    private SnackMessage(int duration) {
        super();
        // Only code 1 wraps content; every other code leaves the width at 0.
        this.layoutWidth = (duration == 1) ? FrameLayout.LayoutParams.WRAP_CONTENT : 0;
        // Codes 0..2 pick the look above; Snackbar itself shows each of them for LENGTH_LONG.
        this.duration = (duration > 0) ? Snackbar.LENGTH_LONG : duration;

        // Code 2 presets android.R.string.ok with a no-op listener. A later setAction or
        // withAction overwrites both.
        if (duration == 2) {
            this.actionTextRes = android.R.string.ok;
            this.actionListener = SnackMessage::onDefaultClick;
        }
    }

    public SnackMessage(final int duration, @StringRes int textRes) {
        this(duration);
        this.textRes = textRes;

    }

    public SnackMessage(int duration, String text) {
        this(duration);
        this.text = text;

    }

    /**
     * Overrides the width that the constructor derived from the code.
     */
    public SnackMessage setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
        return this;
    }

    public SnackMessage setAction(@StringRes int resId, View.OnClickListener listener) {
        this.actionTextRes = resId;
        this.actionListener = listener;
        return this;
    }

    /**
     * Same effect as setAction, under a second name.
     */
    public SnackMessage withAction(@StringRes int resId, View.OnClickListener listener) {
        return setAction(resId, listener);
    }

    /**
     * Stores the value exactly as given, skipping the constructor's mapping of positive codes to
     * LENGTH_LONG.
     */
    public SnackMessage setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public int getDuration() {
        return duration;
    }

    public String getMessage() {
        return text;
    }

    @StringRes
    public int getMessageRes() {
        return textRes;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public String getContentDescription() {
        return contentDescription;
    }

    public int getActionRes() {
        return actionTextRes;
    }

    public String getActionText() {
        return actionText;
    }

    public View.OnClickListener getActionListener() {
        return actionListener;
    }

    private static void onDefaultClick(View view) {
        // does nothing; the "OK" action only dismisses the Snackbar
    }
}
