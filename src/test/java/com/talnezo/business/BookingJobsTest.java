/*
 * Drives the app end to end under Robolectric against a stub JSON:API server and checks the
 * booking flows: booking from the featured list or from a search result, a slot taken on the
 * server in the meantime, a guest who must sign in first, review paging, the full-screen photo
 * viewer and the last-minute row. Each test builds an AppRunner and reaches a screen by tapping
 * visible texts through the shared tap and find helpers. It then asserts on the current activity,
 * on the visible texts or on records in the server's store. BusinessScreenTest also uses the
 * public static find.
 */
package com.talnezo.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.ui.business.date.DateActivity;
import com.talnezo.ui.business.date.ScheduleSuccessActivity;
import com.talnezo.ui.business.picture.BusinessPicturesFragment;
import com.talnezo.ui.business.picture.PhotoFullActivity;
import com.talnezo.ui.business.picture.PhotoFullFragment;
import com.talnezo.ui.business.review.ReviewFragment;
import com.talnezo.ui.intro.IntroActivity;
import com.talnezo.ui.widget.BDEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.JsonApiStore;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    /**
     * Set at the start of each test by toCheckout or start; every helper below reads its current
     * screen, so one of those must run first.
     */
    private AppRunner app;

    /** Featured list → Studio Bella → Hair → Women's haircut → Ana → tomorrow at the time → checkout (one server per JVM: each test its own time). */
    private void toCheckout(String email, String time) throws Exception {
        app = new AppRunner();
        app.freshProcess();
        if (email != null) app.launchSignedIn(email);
        else { com.talnezo.App.getInstance().initialize(); com.talnezo.manager.session.AuthManager.getInstance().saveSession(null); app.tourSeen(); app.launch(); closeDrawer(app.current.getWindow().getDecorView()); }
        for (String t : new String[]{"Featured", "Studio Bella", "Hair", "Women's haircut"}) tap(t);
        // tapProfessional is used here so the match comes from the end of the tree, past the
        // last-minute row that carries the same name.
        tapProfessional(app, "Ana");
        // Tomorrow, then the slot's time, then Continue, leads to the checkout screen.
        for (String t : new String[]{"Tomorrow", time, "Continue"}) tap(t);
    }

    /** Maria starts the app; with a business, she opens it from the featured list. */
    private void start(String business) throws Exception {
        app = new AppRunner();
        app.freshProcess();
        app.launchSignedIn("maria@example.com");
        closeDrawer(app.current.getWindow().getDecorView());
        // With null the test stays on the main screen, as the search and last-minute tests need.
        if (business == null) return;
        tap("Featured");
        tap(business);
    }

    /** Taps the dashboard tab at the index (services, info, reviews, photos: icons without text). */
    private void tab(int index) throws Exception {
        // A TabLayout's first child is its internal strip, which holds one view per tab. Tapping
        // that view selects the tab, which tap(String) could not do because the tabs carry no
        // text.
        app.tap(((ViewGroup) ((TabLayout) app.current.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(index));
    }

    /** The list of the current screen's fragment of the type. */
    private RecyclerView listOf(Class<? extends Fragment> type) {
        // Returns the list of the first attached fragment of the type, or null when none matches;
        // that fragment's layout must hold a view with id recyclerView.
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView().findViewById(R.id.recyclerView);
        return null;
    }

    /** Swipes down to the end of the list, then lets the page asked for on the way arrive. */
    private int scrollToEnd(RecyclerView list) throws Exception {
        // A scroll far longer than any list reaches the last row, which triggers the next page
        // request; settle lets the response land before counting. For example, 20 loaded rows
        // become 40.
        list.scrollBy(0, 100_000);
        app.settle();
        return list.getAdapter().getItemCount();
    }

    private void tap(String text) throws Exception {
        tap(app, text);
    }

    /** Taps the shown view with this text (its clickable parent) on the app's current screen. */
    public static void tap(AppRunner app, String text) throws Exception {
        tap(app, text, find(app.current.getWindow().getDecorView(), text, false));
    }

    /** Taps the professional's own row of the list; the last-minute row above it, with the same name, books its next free time at once. */
    public static void tapProfessional(AppRunner app, String name) throws Exception {
        tap(app, name, find(app.current.getWindow().getDecorView(), name, true));
    }

    /**
     * Fails with the visible texts when nothing matched, then climbs to the nearest clickable
     * ancestor, since a row's text view usually is not clickable itself.
     */
    private static void tap(AppRunner app, String text, View v) throws Exception {
        assertTrue(text + " not in " + app.visibleTexts(), v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        app.tap(v);
    }

    public static void closeDrawer(View v) {
        // Every DrawerLayout in the tree has its start drawer closed with animation off, so the
        // drawer shuts at once.
        if (v instanceof android.support.v4.widget.DrawerLayout) ((android.support.v4.widget.DrawerLayout) v).closeDrawer(android.view.Gravity.START, false);
        // Recurses depth first through every child, so nested drawers are reached too.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) closeDrawer(((ViewGroup) v).getChildAt(i));
    }

    /** The shown TextView with this text (trimmed, any case) in the view's tree. */
    public static View find(View v, String text) {
        return find(v, text, false);
    }

    /** The first, or the last, shown TextView with this text in the view's tree. */
    private static View find(View v, String text, boolean last) {
        // isShown is false when this view or any ancestor is not visible or is detached, so a
        // hidden subtree is skipped whole.
        if (!v.isShown()) return null;
        // Trimming and ignoring case let "Continue " match "continue".
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        int n = v instanceof ViewGroup ? ((ViewGroup) v).getChildCount() : 0;
        for (int i = 0; i < n; i++) {
            // With last set, children are walked from n-1 down to 0 at every level, so the match
            // is the last in drawing order. For example, with two rows both showing the text, row
            // 1's view is returned, not row 0's.
            View r = find(((ViewGroup) v).getChildAt(last ? n - 1 - i : i), text, last);
            if (r != null) return r;
        }
        return null;
    }

    private List<JsonObject> mariasAppointmentsTomorrowAt(String time) throws Exception {
        // Tomorrow's ISO date, "T", the time and ":00" seconds, so "10:00" becomes tomorrow's date
        // followed by T10:00:00, the exact form compared with starts_at.
        String at = LocalDate.now().plusDays(1) + "T" + time + ":00";
        // Keeps the store's appointments whose user_id attribute is "1" and whose start equals
        // that string.
        return app.server.store.find("appointments", a -> "1".equals(JsonApiStore.attr(a, "user_id")) && at.equals(JsonApiStore.attr(a, "starts_at")));
    }

    @Test
    public void bookFromTheListEndsInSuccessWithTheAppointmentOnTheServer() throws Exception {
        toCheckout("maria@example.com", "10:00");
        assertTrue(app.visibleTexts().contains("Confirm appointment"));
        tap("Confirm appointment");
        assertEquals(ScheduleSuccessActivity.class, app.current.getClass());
        List<JsonObject> booked = mariasAppointmentsTomorrowAt("10:00");
        // Exactly one record matches, so the confirm tap created a single appointment.
        assertEquals(1, booked.size());
        // The booked appointment's employment relationship points at id 1.
        assertEquals("1", JsonApiStore.relId(booked.get(0), "employment"));
    }

    @Test
    public void slotTakenMeanwhileShowsTheServersError() throws Exception {
        toCheckout("maria@example.com", "11:00");
        // A scheduled appointment of 3600 seconds at the same start, tied to employment 1, is
        // written straight into the store before confirming, so the booking meets a taken slot.
        JsonObject taken = new JsonObject();
        taken.addProperty("starts_at", LocalDate.now().plusDays(1) + "T11:00:00");
        taken.addProperty("duration", 3600);
        taken.addProperty("aasm_state", "scheduled");
        JsonObject rel = new JsonObject();
        rel.addProperty("employment", "employments:1");
        app.server.store.put("appointments", null, taken, rel);
        tap("Confirm appointment");
        // BaseErrorHandler leaves this 422 to the caller, which shows the HTTP status line (RetrofitException's message)
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Try again") && app.visibleTexts().stream().anyMatch(t -> t.startsWith("422")));
        // The record put above has no user_id, so a count of zero shows that the rejected booking
        // stored nothing.
        assertEquals(0, mariasAppointmentsTomorrowAt("11:00").size());
    }

    @Test
    public void guestWhoBooksSignsInAndComesBackToTheCheckout() throws Exception {
        toCheckout(null, "14:00");
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Sign in to book an appointment"));
        tap("Log in");
        assertEquals(IntroActivity.class, app.current.getClass());
        // The intro's enter button leads to the sign-in form, whose fields are filled directly.
        app.tap(app.current.findViewById(R.id.intro_bt_enter));
        ((BDEditText) app.current.findViewById(R.id.signin_set_email)).getEditText().setText("maria@example.com");
        ((BDEditText) app.current.findViewById(R.id.signin_set_password)).getEditText().setText("secret123");
        // The form submits from the action bar's next item, clicked through the activity's shadow.
        shadowOf(app.current).clickMenuItem(R.id.action_next);
        app.settle();
        while (app.current.isFinishing()) app.back();
        assertEquals(app.visibleTexts().toString(), DateActivity.class, app.current.getClass());
        // The flow returns to the date screen, not to checkout, so Continue is tapped again.
        tap("Continue");
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Confirm appointment"));
    }

    @Test
    public void reviewsPageInAtTheEndOfTheListAndComeBackOnceWhenTheTabIsChosenAgain() throws Exception {
        start("Studio Bella");
        for (int i = 1; i <= 44; i++) {  // 45 with the seed's: two full pages of 20 and one of 5
            JsonObject review = new JsonObject(), rel = new JsonObject();
            review.addProperty("comment", "Review " + i);
            review.addProperty("rating", 4);
            review.addProperty("business_id", 1);
            // Minutes 01 to 44, padded by %02d, give later reviews later times.
            review.addProperty("created_at", String.format("2026-10-01T10:%02d:00Z", i));
            rel.addProperty("clientship", "clientships:1");
            app.server.store.put("reviews", null, review, rel);
        }
        tab(2);
        RecyclerView reviews = listOf(ReviewFragment.class);
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("Maria Silva", "Review 44")));  // newest first
        // Holds the count when the tab first opens and the count after one scroll to the end: 20,
        // then 40.
        List<Integer> loaded = new ArrayList<>(Arrays.asList(reviews.getAdapter().getItemCount(), scrollToEnd(reviews)));
        tab(3);
        tab(2);  // the tab loads its list again from page 1
        // After reselecting, the first scroll brings the list back to 40 and the second reaches
        // 45, so the third recorded count is 45.
        scrollToEnd(reviews);
        loaded.add(scrollToEnd(reviews));
        assertEquals(Arrays.asList(20, 40, 45), loaded);
    }

    @Test
    public void aPhotoOfThePhotosTabOpensFullScreenAndATapClosesIt() throws Exception {
        start("Studio Bella");
        tab(3);
        RecyclerView photos = listOf(BusinessPicturesFragment.class);
        assertEquals(2, photos.getAdapter().getItemCount());  // the cover, then the business's picture
        // The second row opens the viewer, whose pager must start at position 1.
        app.tap(photos.getChildAt(1));
        assertEquals(PhotoFullActivity.class, app.current.getClass());
        assertEquals(1, ((ViewPager) app.current.findViewById(R.id.viewpager_pictures)).getCurrentItem());
        for (Fragment page : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (!(page instanceof PhotoFullFragment) || !page.isMenuVisible()) continue;  // the page shown
            assertEquals("https://salonapp.example/images/studio-bella-1.png", page.getArguments().getString(Intent.EXTRA_TEXT));
            // Tapping the shown page's photo must finish the viewer.
            app.tap(page.getView().findViewById(R.id.businessPhoto));
        }
        assertTrue(app.current.isFinishing());
    }

    @Test
    public void aServiceOfASearchResultOpensTheBookingOnItAndBooks() throws Exception {
        start(null);
        tap("Search");
        ((SearchView) app.current.findViewById(R.id.search_business_service)).setQuery("manic", false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));  // typing pauses: suggestions are asked for
        app.settle();
        tap("Manicure");  // the suggestion, then the service under Studio Bella in the results
        // The second Manicure tap opens the booking on that service.
        tap("Manicure");
        assertEquals(DateActivity.class, app.current.getClass());
        tapProfessional(app, "Ana");
        for (String t : new String[]{"Tomorrow", "12:30", "Continue", "Confirm appointment"}) tap(t);
        assertEquals(ScheduleSuccessActivity.class, app.current.getClass());
        // The appointment's service relationship points at id 3, the service picked from the
        // search.
        assertEquals("3", JsonApiStore.relId(mariasAppointmentsTomorrowAt("12:30").get(0), "service"));
    }

    @Test
    public void theLastMinuteRowNamesTheFirstProfessionalFreeEarliestAndGoesStraightToTheCheckout() throws Exception {
        start(null);
        // The professional is tapped with tap, which takes the first match, so the last-minute row
        // is hit; it goes straight to checkout without picking a day or time.
        for (String t : new String[]{"Featured", "Studio Bella", "Hair", "Women's haircut", "Ana"}) tap(t);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Confirm appointment"));
    }
}
