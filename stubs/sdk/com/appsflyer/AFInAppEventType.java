// Stand-in for com.appsflyer.AFInAppEventType (AppsFlyer SDK 4.8): names of the predefined in-app events.
package com.appsflyer;

public class AFInAppEventType {
    public static final String COMPLETE_REGISTRATION = "af_complete_registration";
    public static final String CONTENT_VIEW = "af_content_view";
    public static final String LOGIN = "af_login";
}
