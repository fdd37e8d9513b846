/*
 * Exercises the business screens through the running app. It covers an offline business with
 * favouriting, a call after a permission grant and the feedback dialog that follows. It also
 * covers a favourite shown on and removed from the main screen's favourites page, copying the
 * share link, and the info tab's texts with its phone, Facebook, map and website actions. open
 * reaches a business by text, scrolling its row to the top, and frame forces frames so lists lay
 * out their rows. Results are read from the current activity, from intents recorded by Robolectric
 * shadows, from logged analytics events and from the stub server's store.
 */
package com.talnezo.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.ui.business.BusinessDashboardOfflineActivity;
import com.talnezo.ui.menu.schedule.widget.ShareToMapAppPopupMenu;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.JsonApiStore;

@RunWith(RobolectricTestRunner.class)
public class BusinessScreenTest {
    /**
     * Set by open at the start of each test; every helper reads its current screen.
     */
    private AppRunner app;

    /** Starts signed in as Maria, opens the list of the tab or category, and the business in it. */
    private void open(String list, String business) throws Exception {
        app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        frame();
        tap(list);
        View row = BookingJobsTest.find(app.current.getWindow().getDecorView(), business);  // swiped up to the top of its list
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        ((RecyclerView) row.getParent()).scrollBy(0, row.getTop());
        frame();
        tap(business);
        frame();
    }

    private void tap(String text) throws Exception {
        View v = BookingJobsTest.find(app.current.getWindow().getDecorView(), text);
        assertTrue(text + " not in " + app.visibleTexts(), v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        app.tap(v);
    }

    /** Clicks the row or button with the text without letting the app run on, so the outside screen it starts can be read. */
    private void click(String text) {
        View v = BookingJobsTest.find(app.current.getWindow().getDecorView(), text);
        assertTrue(text + " not in " + app.visibleTexts(), v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        // performClick runs the click handler on the spot, with no settle after it.
        v.performClick();
    }

    /** The texts of the main screen's favourites page (the pages beside it are laid out too). */
    private java.util.List<String> favourites() {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(favouritesPage(), out);
        return out;
    }

    private View favouritesPage() {
        // Looks up position 2 of the viewpager by the tag the pager adapter makes for it; this
        // needs that fragment to exist already.
        return ((android.support.v4.app.FragmentActivity) app.current).getSupportFragmentManager()
                .findFragmentByTag(com.talnezo.ui.widget.StatefulFragmentPagerAdapter.makeFragmentTag(R.id.viewpager, 2L)).getView();
    }

    private static void collect(View v, java.util.List<String> out) {
        // Only the view's own visibility is checked, unlike find's isShown, so a page laid out
        // beside the shown one can still be read. A non-visible view's children are skipped.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }

    /** The shared-element exit transition suppresses the list screen's layout until it ends, which it never does here. */
    private static void unsuppress(View v) {
        // suppressLayout(false) lets the group lay out again, and it runs on each suppressed group
        // found in the tree.
        if (v instanceof ViewGroup && ((ViewGroup) v).isLayoutSuppressed()) ((ViewGroup) v).suppressLayout(false);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) unsuppress(((ViewGroup) v).getChildAt(i));
    }

    /** Lets frames pass (lists lay out their rows on a frame), then settles. */
    private void frame() throws Exception {
        // Three rounds, each advancing the main looper by 50 ms, lifting layout suppression,
        // dispatching the draw listeners and drawing the decor, then settling.
        for (int i = 0; i < 3; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View decor = app.current.getWindow().getDecorView();
            unsuppress(decor);
            decor.getViewTreeObserver().dispatchOnDraw();
            // The bitmap is at least 1x1 because createBitmap rejects a zero width or height,
            // which an unlaid-out decor would have.
            decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                    Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
            app.settle();
        }
    }

    /** The person allows the call in the system's permission dialog the screen asked for. */
    private void allowCall(Activity screen) throws Exception {
        // Reads the screen's last permission request, whose first permission must be CALL_PHONE.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // The grant is made on the application before the result is delivered, so a permission
        // check in the handler sees it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    private boolean mariasFavourite(String businessId) throws Exception {
        // True when the store holds a favourite with user_id "1" and this business_id.
        return !app.server.store.find("favorites", f -> "1".equals(JsonApiStore.attr(f, "user_id")) && businessId.equals(JsonApiStore.attr(f, "business_id"))).isEmpty();
    }

    private String logged() {
        // All events FirebaseAnalytics logged, as one string, so contains checks can search both
        // event names and parameters.
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents().toString();
    }

    @Test
    public void offlineBusinessShowsItsMapFavouritesAndCallsThenAsksHowTheCallWent() throws Exception {
        open("Hair", "Salão Aurora");
        Activity offline = app.current;
        assertEquals(BusinessDashboardOfflineActivity.class, offline.getClass());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(java.util.Arrays.asList("Book by phone", "Salão Aurora\n-22.951900, -43.184300")));

        app.tap(offline.findViewById(R.id.btnFavorite));
        assertTrue(mariasFavourite("4"));

        tap("Call the business");
        allowCall(offline);
        // The call is started for a result; peek reads the intent without removing it from the
        // queue.
        Intent call = shadowOf(offline).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CALL + " tel:+55 11 3000-0004", call.getAction() + " " + call.getDataString());
        shadowOf(offline).receiveResult(call, Activity.RESULT_OK, null);  // the call ended
        app.settle();
        android.app.Dialog feedback = ShadowDialog.getLatestDialog();
        RecyclerView answers = feedback.findViewById(R.id.rv_feedback);
        // The dialog's list is measured and laid out at 1080x1920 by hand so that it has rows to
        // click.
        answers.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        answers.layout(0, 0, 1080, 1920);
        answers.getChildAt(1).performClick();  // "Nobody answered"
        assertTrue(logged(), logged().contains("business_off_feedback") && logged().contains("answer=no_answered"));
        // After two seconds have passed, the dialog must be closed.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(feedback.isShowing());

        // Closing the offline screen must land on the main dashboard.
        app.close();
        assertEquals(com.talnezo.ui.main.MainDashboardActivity.class, app.current.getClass());
    }

    @Test
    public void favouriteFromTheBusinessShowsInFavouritesUntilUnfavouritedAndShareGivesItsLink() throws Exception {
        open("Featured", "Studio Bella");
        // The favourite button inside the floating header marks business 1.
        app.tap(app.current.findViewById(R.id.floatBusinessHeader).findViewById(R.id.business_header_btnFavorite));
        assertTrue(mariasFavourite("1"));
        shadowOf(app.current).clickMenuItem(R.id.action_share);
        AlertDialog sheet = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sheet).clickOnItem(sheet.getListView().getCount() - 1);  // copy the link
        String link = ((ClipboardManager) app.current.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The link's data parameter is URL-safe Base64; in the decoded text slashes may be escaped
        // as \/, hence the replace.
        String data = new String(Base64.decode(Uri.parse(link).getQueryParameter("data"), Base64.URL_SAFE));
        assertTrue(data, data.replace("\\/", "/").contains("salonapp://salonhub/business?business_slug=studio-bella"));

        // Frames after closing let the favourites page lay out its rows before they are read.
        app.close();
        frame();
        tap("Favorites");
        frame();
        assertTrue(favourites().toString(), favourites().contains("Studio Bella"));
        // The favourite's row is found within that page only, then tapped at its clickable
        // ancestor.
        View row = BookingJobsTest.find(favouritesPage(), "Studio Bella");
        while (!row.isClickable()) row = (View) row.getParent();
        app.tap(row);
        frame();
        // Tapping the header's favourite button again removes the store record.
        app.tap(app.current.findViewById(R.id.floatBusinessHeader).findViewById(R.id.business_header_btnFavorite));
        assertFalse(mariasFavourite("1"));
        app.close();
        frame();
        // After returning, the page no longer lists the business.
        assertFalse(favourites().toString(), favourites().contains("Studio Bella"));
    }

    @Test
    public void infoTabShowsHoursAddressAndPaymentsAndOpensTheMapPhoneAndLinks() throws Exception {
        open("Featured", "Studio Bella");
        TabLayout tabs = app.current.findViewById(R.id.tab_layout);
        // Tab index 1 is the info tab, and the assertion below confirms it is selected.
        app.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
        assertEquals(1, tabs.getSelectedTabPosition());
        java.util.List<String> texts = app.visibleTexts();
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("09:00 - 18:00", "Accepts credit cards", "Accepts debit cards",
                "Has parking", "+55 11 3000-0001", "https://salonapp.example/b/studio-bella", "https://www.facebook.com/studiobella")));
        // Exactly one of the two labels shows; which one depends on the current clock.
        assertTrue(texts.contains("Open now") != texts.contains("Closed now"));
        assertFalse(texts.contains("Accepts checks"));
        // Street and number may have whitespace before the comma.
        assertTrue(texts.stream().anyMatch(t -> t.matches("Rua Das Flores\\s*, 101")));

        Activity business = app.current;
        // The call permission is asked for on click; once it is granted, the dial intent is
        // started and read from the application's queue.
        click("Phone");
        allowCall(business);
        assertEquals("tel:+55 11 3000-0001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        click("Facebook");
        assertEquals("https://www.facebook.com/studiobella", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        assertTrue(logged(), logged().contains("call_phone") && logged().contains("show_facebook"));

        android.content.ComponentName maps = new android.content.ComponentName("com.example.maps", "com.example.maps.Maps");  // a map app is installed
        // An activity answering ACTION_VIEW for geo: URIs is registered, so the map chooser finds
        // an app to list.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(maps);
        android.content.IntentFilter geo = new android.content.IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(maps, geo);
        click("Studio Bella\n-23.561400, -46.682200");  // the pin on the map
        app.settle();
        assertEquals(ShareToMapAppPopupMenu.class, app.current.getClass());
        ((RecyclerView) app.current.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.example.maps", opened.getPackage());
        // The decoded data ends with "@latitude,longitude" of the business.
        assertTrue(opened.getDataString(), Uri.decode(opened.getDataString()).endsWith("@-23.561400,-46.682200"));
    }

    @Test
    public void websiteWithoutSchemeOpensAsAnHttpLink() throws Exception {
        // The business record is edited in place in the stub server's store and restored in
        // finally, so later tests that share that server see the original website.
        com.google.gson.JsonObject bella = stubserver.StubServers.start().store.get("businesses", "1").getAsJsonObject("attributes");
        String website = bella.get("website").getAsString();
        bella.addProperty("website", "studiobella.example");
        try {
            open("Featured", "Studio Bella");
            TabLayout tabs = app.current.findViewById(R.id.tab_layout);
            app.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(1));
            click("Website");
            assertEquals("http://studiobella.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        } finally {
            bella.addProperty("website", website);
        }
    }
}
