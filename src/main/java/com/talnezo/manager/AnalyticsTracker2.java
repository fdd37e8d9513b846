/*
 * Fans each app analytics call out to Firebase, Facebook app events, Answers and AppsFlyer, and
 * sends request errors to a backend logging client as well. A lazily created shared instance must
 * have init called first; init builds the provider objects, and any provider left null is skipped
 * at every send. Public track methods truncate their strings and go through dispatchEvent or
 * dispatchCheckout, then routeEvent or routeCheckout. Those routers check the enabled flag and the
 * ConfigManager block list, then pick a sign-up, login, checkout, payment or generic content
 * handler by event name. Each handler builds its own Bundle, attribute set or map for each
 * provider.
 */
package com.talnezo.manager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.talnezo.data.api.client.LoggingClient;
import com.talnezo.data.model.User;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.appointment.model.ProfessionalProfile;
import com.talnezo.tracking.TrackingLabels;
import com.talnezo.util.DateTimeUtils;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.SignUpEvent;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;
import rx.SingleSubscriber;
import timber.log.Timber;

/**
 * Tracks core product events across Firebase, Facebook, Answers and AppsFlyer.
 */
public class AnalyticsTracker2 extends BaseTracker {


    /* Members
    *****************************************************************************/

    private static AnalyticsTracker2 instance;

    /**
     * Event names that get the selected professional's business and professional slugs attached in
     * trackContentEvent; built from TrackingLabels.professionalEvents in init and null until then.
     */
    private List<String> businessEventNames;
    /**
     * Each provider field stays null when its toggle is off or before init, and every send checks
     * for null before using it.
     */
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger appEventsLogger;
    private Answers answers;
    /**
     * Master switch read by init and both routers; when false, init creates no provider and routed
     * events return before any provider is called.
     */
    private Boolean enabled = true;
    private Context context;
    private AppsFlyerLib appsFlyer;
    /**
     * Supplies the per-provider toggles read in init and the isEventBlocked check used by both
     * routers.
     */
    private final ConfigManager featureToggles = ConfigManager.getInstance();
    /**
     * Backend client that receives request errors in trackRequestError, in addition to the
     * analytics providers.
     */
    private LoggingClient apiClient;

    /**
     * Gets the shared instance of this tracker.
     *
     * @return the shared instance of this tracker.
     */

    public static AnalyticsTracker2 getInstance() {
        // Created on first call and reused afterwards, so every caller shares one set of provider
        // fields and the context passed to init.
        if (instance == null)
            instance = new AnalyticsTracker2();
        return instance;
    }

    /* TRACKING EVENTS
    *****************************************************************************/

    /**
     * Sets up the enabled tracking providers.
     *
     * @param context caller context.
     */

    public void init(final Context context) {
        // Kept for AppsFlyer, whose trackEvent calls here all pass this context.
        this.context = context;
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        businessEventNames = Arrays.asList(TrackingLabels.professionalEvents);

        // Answers and Crashlytics are collected as Fabric kits so Fabric.with is called once with
        // all enabled kits, and not at all when neither is enabled.
        List<Kit> kits = new ArrayList<>();

        if (enabled && featureToggles.isAnswersEnabled())
            kits.add(new Answers());

        if (enabled && featureToggles.isCrashlyticsEnabled())
            kits.add(new Crashlytics());

        if (enabled && kits.size() > 0) {
            Fabric.with(context, kits.toArray(new Kit[]{}));
        }

        if (enabled && featureToggles.isFacebookEnabled())
            appEventsLogger = AppEventsLogger.newLogger(context);

        // Fetched after Fabric.with has registered the Answers kit, so it refers to the kit
        // started above.
        if (enabled && featureToggles.isAnswersEnabled())
            answers = Answers.getInstance();

        if (enabled && featureToggles.isAppsFlyerEnabled()) {
            appsFlyer = AppsFlyerLib.getInstance();
            appsFlyer.setDebugLog(false);
        }

        if (enabled && Crashlytics.getInstance() != null && !TextUtils.isEmpty(""))
            Crashlytics.setString("business_slug", "");

        // Created whatever the toggles say, because trackRequestError sends to it without a null
        // check.
        apiClient = new LoggingClient(context);
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public AnalyticsTracker2 trackScreen(final Activity activity, final String screenName) {
        // Built before the checks but filled only when AppsFlyer is active, which then logs it as
        // a content view keyed by the screen name.
        Map<String, Object> eventValue = new HashMap<>();

        Timber.d("Analytic Screen: %s", screenName);
        // Forwarded to the other tracker first, so that tracker sees every screen even when all
        // providers here are off; this path does not check the enabled flag.
        AnalyticsTracker.INSTANCE.trackScreen(screenName);

        if (firebaseAnalytics != null) {
            // Firebase gets two records per screen: a select_content event with type "Screen View"
            // and the screen name as item_id, plus its own current-screen setting for the
            // activity.
            trackSelectContent("Screen View", screenName);
            firebaseAnalytics.setCurrentScreen(activity, screenName, null);
        }

        if (answers != null) {
            ContentViewEvent event = new ContentViewEvent()
                    .putContentType("Screen View")
                    .putContentName(screenName);
            answers.logContentView(event);
        }

        if (appEventsLogger != null) {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, screenName);
            appEventsLogger.logEvent("Screen View", bundle);
        }

        if (appsFlyer != null) {
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, screenName);
            appsFlyer.trackEvent(context, AFInAppEventType.CONTENT_VIEW, eventValue);
        }

        return this;
    }

    /**
     * Each overload below only maps its arguments onto dispatchEvent's name, value and details
     * slots, filling unused slots with an empty string; the three slots then reach routeEvent
     * after truncation.
     */
    @Override
    public AnalyticsTracker2 trackEvent(String name) {
        return dispatchEvent(name, "", "");
    }

    @Override
    public AnalyticsTracker2 trackEventWithBooking(String name, String value) {
        return dispatchEvent(name, value, "");
    }

    @Override
    public AnalyticsTracker2 trackEventWithDetails(String name, String value, String details) {
        return dispatchEvent(name, value, details);
    }

    @Override
    public AnalyticsTracker2 trackEventSimple(String name) {
        return dispatchEvent(name, "", "");
    }

    @Override
    public AnalyticsTracker2 trackEventWithItem(String name, String value) {
        return dispatchEvent(name, value, "");
    }

    @Override
    public AnalyticsTracker2 trackEventFull(String name, String value, String details) {
        return dispatchEvent(name, value, details);
    }

    @Override
    public AnalyticsTracker2 trackEventWithItemOnly(String name, String value) {
        return dispatchEvent(name, value, "");
    }

    @Override
    public AnalyticsTracker2 trackEventNamed(String name) {
        return dispatchEvent(name, "", "");
    }

    @Override
    public AnalyticsTracker2 trackEventWithValue(String name, String value) {
        return dispatchEvent(name, value, "");
    }

    @Override
    public AnalyticsTracker2 trackEventBasic(String name) {
        return dispatchEvent(name, "", "");
    }

    @Override
    public AnalyticsTracker2 trackEventPair(String name, String detailsValue) {
        // The single extra argument goes into the value slot, so for names other than the login
        // and sign-up ones it becomes the item_id and contentName in trackContentEvent.
        return dispatchEvent(name, detailsValue, "");
    }

    @Override
    public AnalyticsTracker2 trackLocationEvent(String name, String value) {
        // The location string lands in the valueId slot, which logCustomEvent sends as
        // business_slug; the booking value stays empty and is omitted.
        return logCustomEvent(name, "", value, "");
    }

    @Override
    public AnalyticsTracker2 trackEventTriple(String name, String value, String valueId) {
        return logCustomEvent(name, value, valueId, "");
    }

    @Override
    public AnalyticsTracker2 trackAnswerEvent(String name, String valueId, int valueIndex) {
        // Passes an empty booking value, so the event carries user_id, business_slug and, for the
        // two feedback names, the chosen answer.
        return trackFeedbackEvent(name, "", valueId, valueIndex);
    }

    @Override
    public AnalyticsTracker2 trackFeedbackEvent(String name, String value, String valueId, int valueIndex) {
        // Only the two feedback names turn valueIndex into an answer label by indexing a
        // TrackingLabels array; an index outside that array throws, and any other name leaves the
        // answer empty so it is left out of every payload.
        String answer = "";
        switch (name) {
            case "Cancel Appointment Feedback":
                answer = TrackingLabels.changeReasons[valueIndex];
                break;
            case "Business Off Feedback":
                answer = TrackingLabels.callResults[valueIndex];
                break;
        }

        return logCustomEvent(name, value, valueId, answer);
    }

    @NonNull
    private AnalyticsTracker2 logCustomEvent(String name, String value, String valueId, String answer) {
        Bundle bundle = new Bundle();

        // Reads the id of the user AuthManager currently holds; the same id goes to every provider
        // below.
        String userId = AuthManager.getInstance().getUser().getId();

        // user_id and business_slug are always added, while answer and booking_id are added only
        // when non-empty, so a call with value "" sends no booking_id key.
        bundle.putString("user_id", userId);
        bundle.putString("business_slug", valueId);
        if (!TextUtils.isEmpty(answer))
            bundle.putString("answer", answer);
        if (!TextUtils.isEmpty(value))
            bundle.putString("booking_id", value);

        if (firebaseAnalytics != null) {
            // Firebase gets a lowercase, underscored label, for example "Cancel Appointment
            // Feedback" becomes "cancel_appointment_feedback", while Facebook, Answers and
            // AppsFlyer keep the original name.
            String label = name.replace(" ", "_").toLowerCase();
            firebaseAnalytics.logEvent(label, bundle);
        }

        if (answers != null) {
            CustomEvent event = new CustomEvent(name)
                    .putCustomAttribute("user_id", userId)
                    .putCustomAttribute("business_slug", valueId);
            if (!TextUtils.isEmpty(answer))
                event.putCustomAttribute("answer", answer);
            if (!TextUtils.isEmpty(value))
                event.putCustomAttribute("booking_id", value);

            answers.logCustom(event);
        }

        if (appEventsLogger != null) {
            appEventsLogger.logEvent(name, bundle);
        }

        // Built even when AppsFlyer is off; it repeats the Bundle's keys as a map because
        // AppsFlyer takes a Map rather than a Bundle.
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("user_id", userId);
        eventValue.put("business_slug", valueId);
        if (!TextUtils.isEmpty(answer))
            eventValue.put("answer", answer);
        if (!TextUtils.isEmpty(value))
            eventValue.put("booking_id", value);

        if (appsFlyer != null) {
            appsFlyer.trackEvent(context, name, eventValue);
        }
        return this;
    }

    /**
     * Not marked as an override; it behaves like trackEventWithDetails and sends all three strings
     * through dispatchEvent.
     */
    public AnalyticsTracker2 trackEvent(String name, String value, String details) {
        return dispatchEvent(name, value, details);
    }

    @Override
    public AnalyticsTracker2 trackDeeplinkEvent(String action, String params, String source, String type, String message) {
        // Deep-link fields skip truncation and routing, so neither the enabled flag nor the block
        // list applies to them.
        trackDeeplink(action, params, source, type, message);
        return this;
    }

    @Override
    public AnalyticsTracker2 trackCheckout(String name, String transactionId,
                                           String businessName, String itemType, String itemName, String itemId,
                                           org.threeten.bp.LocalDateTime startDate, String reason, double price) {

        // reason and price are not truncated.
        return dispatchCheckout(name, transactionId, businessName, itemType, itemName, itemId, startDate, reason, price);
    }

    @Override
    public AnalyticsTracker2 trackEventOnly(String name) {
        return dispatchEvent(name, "", "");
    }

    @Override
    public AnalyticsTracker2 withUserId(String value) {
        // Only AppsFlyer gets a customer user id here; the other providers get user data from
        // setUserProfile and setProfessionalUser.
        if (appsFlyer != null)
            appsFlyer.setCustomerUserId(value);
        return this;
    }

    @Override
    public AnalyticsTracker2 trackEvent(String name, String itemName) {
        return dispatchEvent(name, itemName, "");
    }

    @Override
    public AnalyticsTracker2 trackAppointmentEvent(String name, String typeId, String itemName, double price) {
        // Each string is truncated here because this call skips dispatchEvent and goes straight to
        // trackContentEvent with a real price. It therefore also skips the enabled and block-list
        // checks in routeEvent.
        trackContentEvent(truncate(name), truncate(typeId), truncate(itemName), price);
        return this;
    }

    @Override
    public AnalyticsTracker2 setLocation(String location) {
        if (firebaseAnalytics != null)
            firebaseAnalytics.setUserProperty("Location", location);
        return this;
    }

    public AnalyticsTracker2 setUserProfile(User user) {

        // Crashlytics gets id, name and email through its static setters, guarded only by whether
        // a Crashlytics instance exists.
        if (Crashlytics.getInstance() != null) {
            Crashlytics.setUserIdentifier(user.getId());
            Crashlytics.setUserName(user.getName());
            Crashlytics.setUserEmail(user.getEmail());
        }

        // Firebase gets "none" as the gender property when the user has no valid gender, so the
        // property is always set.
        String gender = user.getValidGender() != null ? user.getValidGender() : "none";

        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty("Gender", gender);
            firebaseAnalytics.setUserProperty("Email", user.getEmail());
        }

        return this;
    }

    public AnalyticsTracker2 setProfessionalUser(String id, String businessSlug) {

        Bundle bundle = new Bundle();
        bundle.putString("user_id", id);
        bundle.putString("professional_business", businessSlug);

        if (firebaseAnalytics != null) {
            firebaseAnalytics.setUserProperty("Professional_Business", businessSlug);

            // The label keeps its capitals ("User_Properties"), unlike logCustomEvent, which also
            // lowercases its Firebase labels.
            String label = "User Properties".replace(" ", "_");
            firebaseAnalytics.logEvent(label, bundle);
        }

        if (answers != null) {
            CustomEvent event = new CustomEvent("User Properties")
                    .putCustomAttribute("user_id", id)
                    .putCustomAttribute("professional_business", businessSlug);

            answers.logCustom(event);
        }

        if (appEventsLogger != null) {
            appEventsLogger.logEvent("User Properties", bundle);
        }

        // AppsFlyer receives the same two pairs, logged under the event name "Screen View".
        if (appsFlyer != null) {
            Map<String, Object> eventValue = new HashMap<>();
            eventValue.put("user_id", id);
            eventValue.put("professional_business", businessSlug);

            appsFlyer.trackEvent(context, "Screen View", eventValue);
        }

        return this;
    }

    @Override
    public void reset() {
    }

    @Override
    public AnalyticsTracker2 trackDeepLink(Activity activity) {
        // Hands the activity to AppsFlyer for deep-link attribution; the other providers are not
        // involved.
        if (appsFlyer != null)
            appsFlyer.sendDeepLinkData(activity);
        return this;
    }

    @Override
    public AnalyticsTracker2 trackRequestError(String url, String payload, String httpCode, String errorCode, String details) {

        // Firebase and Facebook share this Bundle, with every field sent in full.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("payload", payload);
        bundle.putString("http_code", httpCode);
        bundle.putString("error_code", errorCode);
        bundle.putString("details", details);

        if (firebaseAnalytics != null) {
            String label = "Request Error".replace(" ", "_");
            firebaseAnalytics.logEvent(label, bundle);
        }

        if (answers != null) {
            // Answers alone gets the URL cut to its first 99 characters, so a 150-character URL
            // keeps characters 0 to 98; the other fields are passed unchanged.
            CustomEvent event = new CustomEvent("Request Error")
                    .putCustomAttribute("url", url.length() > 99 ? url.substring(0, 99) : url)
                    .putCustomAttribute("payload", payload)
                    .putCustomAttribute("http_code", httpCode)
                    .putCustomAttribute("error_code", errorCode)
                    .putCustomAttribute("details", details);

            answers.logCustom(event);
        }

        if (appEventsLogger != null) {
            appEventsLogger.logEvent("Request Error", bundle);
        }

        // The backend payload adds the current user's id to the five request fields.
        Map<String, String> logCustom = new HashMap<>();
        logCustom.put("user_id", AuthManager.getInstance().getUser().getId());
        logCustom.put("url", url);
        logCustom.put("payload", payload);
        logCustom.put("http_code", httpCode);
        logCustom.put("error_code", errorCode);
        logCustom.put("details", details);

        // The message reads as URL, arrow, then HTTP code and error code joined by a slash, for
        // example "/appointments -> 500/42".
        String message = String.format("%s -> %s/%s", url, httpCode, errorCode);
        // The send is asynchronous and its result is only written to the debug log, so this method
        // returns before the backend answers and a failed send does not reach the caller.
        apiClient.logError("Request Error", message, logCustom, new SingleSubscriber<String>() {
            @Override
            public void onSuccess(String s) {
                Timber.d(s);
            }

            @Override
            public void onError(Throwable e) {
                Timber.e(e);
            }
        });

        return this;
    }

    /* Internal
    *****************************************************************************/

    private AnalyticsTracker2 dispatchEvent(String name, String value, String details) {
        // Every string is cut to 35 characters (null becomes "") before routing, so name
        // comparisons in routeEvent use the truncated name.
        name = truncate(name);
        value = truncate(value);
        details = truncate(details);

        return routeEvent(name, value, details);
    }

    private AnalyticsTracker2 dispatchCheckout(String name, String transactionId,
                                               String businessName, String itemType,
                                               String itemName, String itemId, org.threeten.bp.LocalDateTime startDate, String reason, double price) {

        // Only the six identifying strings are truncated; startDate, reason and price pass through
        // unchanged.
        name = truncate(name);
        transactionId = truncate(transactionId);
        businessName = truncate(businessName);
        itemType = truncate(itemType);
        itemName = truncate(itemName);
        itemId = truncate(itemId);

        return routeCheckout(name, transactionId, businessName, itemType, itemName, itemId, startDate, reason, price);
    }

    @NonNull
    private String truncate(String name) {
        // A null input becomes "" so later isEmpty checks and Bundle values never see null; a
        // 40-character input keeps its first 35 characters, and shorter input is returned whole.
        if (name == null)
            return "";
        else
            return name.substring(0, Math.min(name.length(), 35));
    }

    /* Tracking event handler
    *****************************************************************************/

    private AnalyticsTracker2 routeEvent(String name, String value, String details) {

        // A disabled tracker drops the event here, before it is written to the debug log.
        if (!enabled)
            return this;

        Timber.d("Analytic Event: %s, %s, %s", name, value, details);

        // The block list is checked against the value slot, not the event name, so one blocked
        // value silences every event name that carries it.
        if (featureToggles.isEventBlocked(value)) {
            return this;
        }

        // "Create User" treats the value as the sign-up method, the four login names go to
        // trackLogin, and any other name becomes a generic content event with no price.
        switch (name) {
            case "Create User":
                trackSignUp(value);
                break;
            case "Login":
            case "Login with Facebook":
            case "Login with Google":
            case "Skip Login":
                trackLogin(name, value, details);
                break;
            default:
                trackSimpleEvent(name, value, details);
                break;
        }

        return this;
    }

    private AnalyticsTracker2 routeCheckout(String name, String transactionId,
                                            String businessName, String itemType,
                                            String itemName, String itemId, org.threeten.bp.LocalDateTime startDate, String reason, double price) {

        if (!enabled)
            return this;

        Timber.d("Analytic Event: %s, %s, %s", name, itemType, price);

        // Checkout events are blocked by itemType, the value sent to providers as location or
        // business_slug.
        if (featureToggles.isEventBlocked(itemType)) {
            return this;
        }

        // Only "Confirm Appointment" and "Pay Appointment" produce provider calls; any other name
        // passes the checks and is then dropped.
        switch (name) {
            case "Confirm Appointment":
                trackCheckoutBegin(transactionId, businessName, itemType, itemName, itemId, startDate, price);
                break;
            case "Pay Appointment":
                trackPaymentEvent(transactionId, itemType, itemName, itemId, startDate, reason, price);
                break;
        }

        return this;
    }

    /* Tracking actions
    *****************************************************************************/

    private void trackSignUp(String method) {

        // Firebase and Facebook share this Bundle, so with both enabled the Facebook registration
        // event also carries sign_up_method.
        Bundle bundle = new Bundle();
        Map<String, Object> eventValue = new HashMap<>();

        if (firebaseAnalytics != null) {
            bundle.putString("sign_up_method", method);
            firebaseAnalytics.logEvent("sign_up", bundle);

            // Adds a select_content record typed "sign_up" with the method as item_id; the item_id
            // is omitted when the method is empty.
            trackSelectContent("sign_up", method);
        }

        if (appEventsLogger != null) {
            bundle.putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method);
            appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, bundle);
        }

        if (answers != null) {
            SignUpEvent event = new SignUpEvent().putMethod(method);
            answers.logSignUp(event);
        }

        if (appsFlyer != null) {
            eventValue.put(AFInAppEventParameterName.REGISTRATION_METHOD, method);
            appsFlyer.trackEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
        }
    }

    private void trackLogin(String name, String value, String details) {

        Bundle bundle = new Bundle();
        bundle.putString("method", value);
        // Boolean.valueOf yields true only for "true" in any letter case; an empty or other
        // details string logs auto as false, while Answers gets the raw string.
        bundle.putBoolean("auto", Boolean.valueOf(details));

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("login", bundle);

            // The login method is also kept as a Firebase user property, so later Firebase events
            // are tied to the last login method.
            firebaseAnalytics.setUserProperty("login", value);
            trackSelectContent(name, value);
        }

        if (appEventsLogger != null) {
            appEventsLogger.logEvent("Login", bundle);
        }

        if (answers != null) {
            LoginEvent event = new LoginEvent()
                    .putMethod(value)
                    .putCustomAttribute("auto", details);
            answers.logLogin(event);
        }

        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("method", value);
        eventValue.put("auto", Boolean.valueOf(details));

        if (appsFlyer != null) {
            // AppsFlyer gets the login under the literal name "af_login" with the same method and
            // parsed auto flag.
            appsFlyer.trackEvent(context, "af_login", eventValue);
        }
    }

    private void trackCheckoutBegin(String transactionId, String businessName, String itemType, String itemName, String itemId,
                                    org.threeten.bp.LocalDateTime startDate, double price) {

        // Read once up front because Firebase, Facebook and Answers all attach it.
        String userIdentifier = AuthManager.getInstance().getUser().getId();

        Bundle bundle = new Bundle();
        // The three date fields go into the shared Bundle before any provider check, so every
        // Bundle-based provider gets them. startDate must be non-null because it is formatted
        // here.
        bundle.putString("create_date", org.threeten.bp.LocalDateTime.now().toString());
        bundle.putString("start_date", startDate.toLocalDate().toString());
        bundle.putString("start_time", startDate.toLocalTime().format(DateTimeUtils.timeFormat));

        // Firebase logs the same Bundle twice, as begin_checkout and ecommerce_purchase, with
        // price as value in BRL and itemType as location.
        if (firebaseAnalytics != null) {
            bundle.putString("user_id", userIdentifier);
            bundle.putString("currency", "BRL");
            bundle.putString("location", itemType);
            bundle.putString("transaction_id", transactionId);
            bundle.putDouble("value", price);

            firebaseAnalytics.logEvent("begin_checkout", bundle);
            firebaseAnalytics.logEvent("ecommerce_purchase", bundle);
        }

        // This adds to the Bundle Firebase used, so with both enabled Facebook also sees currency,
        // location and value. Price is passed separately as the event's value to sum.
        if (appEventsLogger != null) {
            bundle.putString("user_id", userIdentifier);
            bundle.putString("service_slug", itemName);
            bundle.putString("professional_slug", itemId);
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemType);
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "BRL");

            bundle.putString("transaction_id", transactionId);
            appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, price, bundle);
        }

        if (answers != null) {
            // The cast is needed because putCustomAttribute returns the general event type;
            // create_date is taken from the clock again here, so it can differ slightly from the
            // Bundle's value.
            StartCheckoutEvent event = ((StartCheckoutEvent) new StartCheckoutEvent()
                    .putCustomAttribute("user_id", userIdentifier)
                    .putCustomAttribute("business_slug", itemType)
                    .putCustomAttribute("create_date", org.threeten.bp.LocalDateTime.now().toString())
                    .putCustomAttribute("start_date", startDate.toLocalDate().toString())
                    .putCustomAttribute("start_time", startDate.toLocalTime().format(DateTimeUtils.timeFormat)))
                    .putCustomAttribute("transaction_id", transactionId)
                    .putTotalPrice(new BigDecimal(price))
                    .putCurrency(Currency.getInstance("BRL"));
            answers.logStartCheckout(event);
        }
    }

    private void trackPaymentEvent(String transactionId, String itemType, String itemName, String itemId,
                                   org.threeten.bp.LocalDateTime startDate, String reason, double price) {

        // One Bundle is shared, so when Firebase is enabled Facebook's purchase also carries
        // Firebase's currency, location and value keys; the date keys are overwritten with fresh
        // values.
        Bundle bundle = new Bundle();

        if (firebaseAnalytics != null) {
            bundle.putString("currency", "BRL");
            bundle.putString("transaction_id", transactionId);
            bundle.putString("location", itemType);
            bundle.putDouble("value", price);

            bundle.putString("create_date", org.threeten.bp.LocalDateTime.now().toString());
            bundle.putString("start_date", startDate.toLocalDate().toString());
            bundle.putString("start_time", startDate.toLocalTime().format(DateTimeUtils.timeFormat));

            // The untruncated reason is sent as the payment method to all three providers.
            bundle.putString("method", reason);
            firebaseAnalytics.logEvent("Payment", bundle);
        }

        if (appEventsLogger != null) {
            bundle.putString("user_id", AuthManager.getInstance().getUser().getId());
            bundle.putString("service_slug", itemName);
            bundle.putString("professional_slug", itemId);

            bundle.putString("create_date", org.threeten.bp.LocalDateTime.now().toString());
            bundle.putString("start_date", startDate.toLocalDate().toString());
            bundle.putString("start_time", startDate.toLocalTime().format(DateTimeUtils.timeFormat));

            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, itemType);
            bundle.putString("method", reason);
            bundle.putString("transaction_id", transactionId);
            // Facebook's purchase call takes amount and currency as separate arguments, so price
            // goes in as a BigDecimal in BRL.
            appEventsLogger.logPurchase(new BigDecimal(price), Currency.getInstance("BRL"), bundle);
        }

        if (answers != null) {
            // Answers names the purchased item after itemType, the business value used as location
            // elsewhere, rather than itemName.
            PurchaseEvent event = new PurchaseEvent()
                    .putItemName(itemType)
                    .putItemPrice(new BigDecimal(price))
                    .putCurrency(Currency.getInstance("BRL"))
                    .putCustomAttribute("method", reason)
                    .putCustomAttribute("transaction_id", transactionId);
            answers.logPurchase(event);
        }
    }

    private void trackDeeplink(String action, String params, String source, String type, String message) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("params", params);
        bundle.putString("source", source);

        // type and message are optional; a null leaves the key out of the Bundle. Answers never
        // receives them, only action, params and source.
        if (type != null)
            bundle.putString("type", type);
        if (message != null)
            bundle.putString("message", message);

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent("Deeplink", bundle);
        }

        if (appEventsLogger != null) {
            appEventsLogger.logEvent("Deeplink", bundle);
        }

        if (answers != null) {
            CustomEvent event = new CustomEvent("Deeplink")
                    .putCustomAttribute("action", action)
                    .putCustomAttribute("params", params)
                    .putCustomAttribute("source", source);

            answers.logCustom(event);
        }
    }

    private void trackSimpleEvent(String name, String value, String details) {
        // -1 is the "no price" marker; trackContentEvent adds currency and value only when price
        // is above -1, so a price of 0 is still sent.
        trackContentEvent(name, value, details, -1);
    }


    private void trackContentEvent(String name, String typeId, String itemName, double price) {

        // Business and professional slugs come from the selected professional profile and fall
        // back to "" when none is selected.
        ProfessionalProfile profile = AuthManager.getInstance().getUser().getSelectedProfessional();
        String businessSlug = profile != null ? profile.getBusiness().getSlug() : "";
        String professionalSlug = profile != null ? profile.getProfessional().getSlug() : "";

        // One Bundle is shared by Firebase and Facebook. Keys Firebase adds (content_type,
        // item_id, currency, value) are also present in the Facebook event when both are enabled.
        Bundle bundle = new Bundle();

        if (businessEventNames != null && businessEventNames.contains(name)) {
            bundle.putString("business_slug", businessSlug);
            bundle.putString("professional_slug", professionalSlug);
        }
        if (!TextUtils.isEmpty(itemName)) {
            bundle.putString("param1", itemName);
        }

        if (firebaseAnalytics != null) {
            bundle.putString("content_type", name);
            if (!TextUtils.isEmpty(typeId))
                bundle.putString("item_id", typeId);
            if (price > -1) {
                bundle.putString("currency", "BRL");
                bundle.putDouble("value", price);
            }

            // Firebase gets a lowercase, underscored label, for example "Business View" becomes
            // "business_view", plus a select_content record with the typeId.
            String fields = name.replace(" ", "_").toLowerCase();
            firebaseAnalytics.logEvent(fields, bundle);

            trackSelectContent(name, typeId);
        }

        if (appEventsLogger != null) {

            // Valida se produto deve entrar nas informações do bundle
            if (!TextUtils.isEmpty(typeId))
                bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, typeId);

            // Two names map to Facebook standard events: "Business View" to viewed content, and
            // "Payment Paypal Add" to added payment info with the user id. Every other name keeps
            // its own name, with price as value to sum when present.
            switch (name) {
                case "Business View":
                    appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, bundle);
                    break;
                case "Payment Paypal Add":
                    String userIdentifier = AuthManager.getInstance().getUser().getId();

                    bundle.putString("user_id", userIdentifier);

                    appEventsLogger.logEvent(AppEventsConstants.EVENT_NAME_ADDED_PAYMENT_INFO, bundle);
                    break;
                default:
                    if (price > -1) {
                        appEventsLogger.logEvent(name, price, bundle);
                    } else {
                        appEventsLogger.logEvent(name, bundle);
                    }
                    break;
            }
        }

        if (answers != null) {
            // Answers uses typeId as contentName and itemName as param1, and adds each only when
            // non-empty; the price is added as a number only when above -1.
            CustomEvent event = new CustomEvent(name);
            if (!TextUtils.isEmpty(typeId))
                event.putCustomAttribute("contentName", typeId);
            if (!TextUtils.isEmpty(itemName))
                event.putCustomAttribute("param1", itemName);
            if (price > -1)
                event.putCustomAttribute("value", Double.valueOf(price));

            if (businessEventNames.contains(name)) {
                event.putCustomAttribute("business_slug", businessSlug);
                event.putCustomAttribute("professional_slug", professionalSlug);
            }

            answers.logCustom(event);
        }
    }

    /**
     * Every caller invokes this only inside a firebaseAnalytics null check, because the Firebase
     * object is used here without one.
     */
    private void trackSelectContent(String name, String detail) {
        Bundle bundle = new Bundle();
        bundle.putString("content_type", name);
        if (!TextUtils.isEmpty(detail))
            bundle.putString("item_id", detail);

        firebaseAnalytics.logEvent("select_content", bundle);
    }

    /**
     * Each map entry is copied into the Bundle for Firebase and Facebook and set as an Answers
     * attribute; AppsFlyer is not called, and nothing here is truncated or checked against the
     * enabled flag or block list.
     */
    public AnalyticsTracker2 trackMapEvent(String eventName, Map<String, String> mEventData) {
        Bundle bundle = new Bundle();

        for (String key : mEventData.keySet()) {
            bundle.putString(key, mEventData.get(key));
        }

        if (firebaseAnalytics != null) {
            firebaseAnalytics.logEvent(eventName, bundle);
        }

        if (appEventsLogger != null) {
            appEventsLogger.logEvent(eventName, bundle);
        }

        if (answers != null) {
            CustomEvent event = new CustomEvent(eventName);
            for (String key : mEventData.keySet()) {
                event.putCustomAttribute(key, mEventData.get(key));
            }

            answers.logCustom(event);
        }

        return this;
    }

    public AnalyticsTracker2 trackLinkOpened(String url, String target) {
        // A null url or target sends nothing; otherwise the two values go out as a "Link Opened"
        // map event under the keys url and screen.
        if (url == null || target == null)
            return this;

        Map<String, String> eventValue = new HashMap<>();
        eventValue.put("url", url);
        eventValue.put("screen", target);

        return trackMapEvent("Link Opened", eventValue);
    }
}
