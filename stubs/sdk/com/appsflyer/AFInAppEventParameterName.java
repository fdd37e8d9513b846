// Stand-in for com.appsflyer.AFInAppEventParameterName (AppsFlyer SDK 4.8): names of predefined event parameters.
package com.appsflyer;

public class AFInAppEventParameterName {
    public static final String CONTENT_ID = "af_content_id";
    public static final String REGISTRATION_METHOD = "af_registration_method";
}
