// Stand-in for io.branch.referral.util.LinkProperties (Branch Android SDK 2.x): how a link is tagged
// (feature, channel, campaign) and its control parameters ($desktop_url, $deeplink_path, ...).
package io.branch.referral.util;

import java.util.HashMap;

public class LinkProperties {

    private final HashMap<String, String> controlParams = new HashMap<>();
    private String feature = "Share";
    private String channel = "";
    private String campaign = "";

    public LinkProperties setFeature(String feature) {
        this.feature = feature;
        return this;
    }

    public LinkProperties setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public LinkProperties setCampaign(String campaign) {
        this.campaign = campaign;
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        controlParams.put(key, value);
        return this;
    }

    public HashMap<String, String> getControlParams() {
        return controlParams;
    }

    public String getFeature() {
        return feature;
    }

    public String getChannel() {
        return channel;
    }

    public String getCampaign() {
        return campaign;
    }
}
