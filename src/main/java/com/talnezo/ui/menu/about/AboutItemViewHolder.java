/*
 * Row holder for the About list: bindItem fills title and subtitle from an AboutItem, hides the
 * subtitle when it is empty or the item is external, and shows the arrow when the row has an
 * intent or a subtitle that starts like a web address. A click starts the item's intent or, for a
 * link, posts an AboutLink on EventBus for the hosting activity to open in a web view and logs the
 * opened link.
 */
package com.talnezo.ui.menu.about;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.menu.about.link.AboutLink;

import org.greenrobot.eventbus.EventBus;

class AboutItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.subtitle)
    TextView subtitle;
    @BindView(R.id.narrow)
    ImageView narrow;

    /**
     * Intent of the currently bound item, read by onClick; null for items without one.
     */
    private Intent intent;

    AboutItemViewHolder(final View view) {
        super(view);
        ButterKnife.bind(this, view);
        view.setOnClickListener(this);
    }

    public void bindItem(AboutItem item) {
        title.setText(item.getTitle());

        subtitle.setText(item.getSubtitle());
        // External items hide the subtitle, but its text is still set, and isLink and onClick read
        // that hidden text.
        boolean hide = TextUtils.isEmpty(subtitle.getText()) || item.isExternal();
        int visibility = hide ? View.GONE : View.VISIBLE;
        subtitle.setVisibility(visibility);

        title.setLayoutParams(createTitleLayoutParams());
        intent = item.getIntent();
        // So the arrow shows for intent rows and for link-like subtitles, even when the subtitle
        // itself is hidden.
        narrow.setVisibility(intent != null || isLink() ? View.VISIBLE : View.GONE);
    }

    private boolean isLink() {
        String text = subtitle.getText().toString();
        return text.startsWith("http") || text.startsWith("www");
    }

    private RelativeLayout.LayoutParams createTitleLayoutParams() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) title.getLayoutParams();

        // Reads the subtitle visibility, so bindItem must set it before calling this.
        if (subtitle.getVisibility() == View.VISIBLE) {
            // Despite its name, this removes the vertical-centering rule so the title sits above a
            // visible subtitle.
            centerTitleVertically(params);
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }

        return params;
    }

    @SuppressWarnings("deprecation")
    private void centerTitleVertically(RelativeLayout.LayoutParams params) {
        // removeRule exists from API 17; older versions clear the rule by setting its value to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.removeRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }
    }

    @Override
    public void onClick(View view) {
        // An intent takes precedence over the link path; rows with neither do nothing on click.
        if (this.intent != null) {
            view.getContext().startActivity(intent);
        } else if (isLink()) {
            AboutLink aboutLink = new AboutLink(title.getText().toString(), subtitle.getText().toString());
            EventBus.getDefault().post(aboutLink);
            AnalyticsTracker2.getInstance().trackLinkOpened(subtitle.getText().toString(), "About List");
        }
    }
}
