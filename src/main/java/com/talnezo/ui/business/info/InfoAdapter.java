/*
 * Shows a business's information entries as a list, one row per InfoAction, and starts the
 * matching call or link when a row is tapped. The adapter gives every holder the same InfoActions
 * helper and the business id. In bind, the helper decides subtitle and arrow visibility and
 * whether the row is enabled, and it builds the intent. onClick later starts that intent and
 * passes it back to the helper for tracking. Phone calls go through a permission check, and when
 * the permission is missing the call is posted on the default event bus instead of started.
 */
package com.talnezo.ui.business.info;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnezo.R;
import com.talnezo.data.model.InfoAction;
import com.talnezo.ui.business.schedule.NameHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Adapter for business information
 *
 */

class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.InfoViewHolder> {

  private final List<InfoAction> items;
  private final String businessId;
  private final InfoActions actions;

  InfoAdapter(List<InfoAction> items, String businessId) {
    this.items = items;
    this.businessId = businessId;

    actions = new InfoActions();
  }

  @Override
  public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_list_business_information, parent, false);
    return new InfoViewHolder(view, actions);
  }

  @Override
  public void onBindViewHolder(InfoViewHolder holder, int position) {
    holder.bind(items.get(position), businessId);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  static class InfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.icon) ImageView icon;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.subtitle) TextView subtitle;
    @BindView(R.id.narrow) ImageView narrow;

    private final InfoActions actions;
    private Intent intent;
    private String businessId;

    InfoViewHolder(View itemView, InfoActions actions) {
      super(itemView);
      this.actions = actions;
      itemView.setOnClickListener(this);
      ButterKnife.bind(this, itemView);
    }

    public void bind(InfoAction info, String businessId) {
      this.businessId = businessId;
      icon.setImageResource(info.getIcon());
      title.setText(info.getTitle());
      subtitle.setText(info.getSubtitle());
      // Subtitle visibility is set before the title's layout params because getTitleLayoutParams
      // reads it to decide whether to center the title.
      subtitle.setVisibility(actions.hasText(info.getSubtitle()) ? View.VISIBLE : View.GONE);
      title.setLayoutParams(getTitleLayoutParams());
      narrow.setVisibility(actions.hasAction(info.getActionType()) ? View.VISIBLE : View.GONE);
      // Rows that are not actionable are disabled and get no new intent, since buildIntent needs
      // the non-empty subtitle that isActionable checks for.
      itemView.setEnabled(actions.isActionable(info));
      if (actions.isActionable(info)) {
        intent = actions.buildIntent(info);
      }
    }

    private RelativeLayout.LayoutParams getTitleLayoutParams() {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) title.getLayoutParams();
      // When a subtitle is shown, the vertical-centering rule is dropped. When the title stands
      // alone, it is centered vertically, where -1 is RelativeLayout's value for a rule that is
      // set.
      if (subtitle.getVisibility() == View.VISIBLE) {
        centerTitleVertically(layoutParams);
      } else {
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
      }
      return layoutParams;
    }

    private void centerTitleVertically(RelativeLayout.LayoutParams layoutParams) {
      // removeRule exists only from API 17, so older versions clear the rule by setting it to 0
      // instead.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
      } else {
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
      }
    }

    @Override
    public void onClick(View v) {
      if (intent != null) {
        Context context = v.getContext();
        // Calls go through callPhone for the permission check, and every other intent starts
        // directly. Either way the action is tracked afterwards, even when the call was only
        // posted as an event.
        if (Intent.ACTION_CALL.equals(intent.getAction())) {
          callPhone(context);
        } else {
          v.getContext().startActivity(intent);
        }
        actions.trackAction(intent, businessId);
      }
    }

    private void callPhone(Context context) {
      if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) !=
              PackageManager.PERMISSION_GRANTED) {
        // Without CALL_PHONE the call is not started; instead the tel: address goes out as a
        // NameHolder event on the default bus for a subscriber to handle.
        EventBus.getDefault().post(new NameHolder(intent.getDataString()));
      } else {
        context.startActivity(intent);
      }
    }
  }
}
