/*
 * Decides whether a business info row can be tapped, turns the row's subtitle into a phone-call or
 * view intent, and records which kind of link was opened for analytics. The view holder calls
 * isActionable before buildIntent, and calls trackAction after the intent has been started.
 */
package com.talnezo.ui.business.info;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.talnezo.data.model.InfoAction;
import com.talnezo.manager.AnalyticsTracker2;
import com.talnezo.ui.base.BasePresenter;

class InfoActions extends BasePresenter {

  InfoActions() {}

  /**
   * Both parts are needed because buildIntent reads the subtitle as the address, so a row with an
   * empty subtitle is never actionable, even if its action type is set.
   */
  boolean isActionable(InfoAction info) {
    return !TextUtils.isEmpty(info.getSubtitle())
            && !"actionNoneType".equals(info.getActionType());
  }

  boolean hasText(String text) {
    return !TextUtils.isEmpty(text);
  }

  boolean hasAction(String actionType) {
    return !"actionNoneType".equals(actionType);
  }

  Intent buildIntent(InfoAction info) {
    Intent intent;
    String address = info.getSubtitle();
    if ("actionPhoneType".equals(info.getActionType())) {
      intent = new Intent(Intent.ACTION_CALL);
      address = "tel:" + address;
    } else {
      intent = new Intent(Intent.ACTION_VIEW);
      if (address.startsWith("www") || Uri.parse(address).getScheme() == null) {
        address = "http://" + address;
      }
    }
    intent.setData(Uri.parse(address));
    return intent;
  }

  void trackAction(Intent intent, String businessId) {
    // The checks run in order and the first match wins, so a link containing both facebook and
    // twitter counts as Facebook, and any other view link counts as a website.
    if (intent.getAction().equals(Intent.ACTION_CALL)) {
      AnalyticsTracker2.getInstance().trackEvent("Call Phone", businessId);
    } else if (intent.getDataString().contains("facebook")) {
      AnalyticsTracker2.getInstance().trackEvent("Show Facebook", businessId);
    } else if (intent.getDataString().contains("plus")) {
      AnalyticsTracker2.getInstance().trackEvent("Show Google+", businessId);
    } else if (intent.getDataString().contains("twitter")) {
      AnalyticsTracker2.getInstance().trackEvent("Show Twitter", businessId);
    } else {  // Analytic for show website...
      AnalyticsTracker2.getInstance().trackEvent("Show Website", businessId);
    }
  }
}
