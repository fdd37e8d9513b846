/*
 * Drives search from the customer dashboard: type taps the toolbar's Search text, checks that
 * SearchActivity opened, and sets the query without submitting it. Tapping a suggestion lists the
 * matching businesses, and tapping one opens its dashboard. One test saves a last-known city
 * before start so results are looked for there. Another sets the page size to 1 to check that a
 * refresh after paging starts over, and the @After removes that size because ConfigManager
 * outlives each test.
 */
package com.talnezo.main;

import static com.talnezo.main.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.SearchView;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.manager.ConfigManager;
import com.talnezo.ui.business.BusinessDashboardActivity;
import com.talnezo.ui.main.event.LoadNextPageEvent;
import com.talnezo.ui.main.listbusiness.ListBusinessFragment;
import com.talnezo.ui.menu.search.SearchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @After
    public void defaultPageSize() {  // the ConfigManager outlives the test
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("config_page_size").commit();
        ConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void typingShowsSuggestionsAndChoosingOneListsMatchesThatOpenTheirBusiness() throws Exception {
        // Typing alone, with no submit, must show a Services heading and the matching service as a
        // suggestion.
        AppRunner app = type(start("maria@example.com"), "manicure");
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("Services", "Manicure")));
        tap(app, "Manicure");
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("Studio Bella", "Unhas & Cia")));
        tap(app, "Studio Bella");
        // Tapping a listed business must switch app.current to that business's dashboard.
        assertEquals(BusinessDashboardActivity.class, app.current.getClass());
    }

    @Test
    public void aServiceWithNoSalonInTheUsersCityShowsTheEmptyState() throws Exception {
        AppRunner app = new AppRunner();  // the last place the user was in: results are looked for there
        // The city and state must be saved before start launches the app, so they are in place
        // when the search runs.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("locationCityPref", "Rio de Janeiro").putString("locationStatePref", "RJ").commit();
        // Reads inside out: start, then type "beard", then tap the suggestion it shows.
        tap(type(start(app, "maria@example.com"), "beard"), "Beard Trim");
        assertTrue(app.visibleTexts().contains("Nothing found"));
    }

    @Test
    public void pullToRefreshAfterPagingStartsOverFromPageOne() throws Exception {
        // Page size 1 makes each result page hold a single business, so the second business shows
        // only after paging.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("config_page_size", 1).commit();
        // init re-reads the preferences, so the new page size takes effect in the shared
        // singleton.
        ConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
        AppRunner app = tap(type(start("maria@example.com"), "manicure"), "Manicure");
        EventBus.getDefault().post(new LoadNextPageEvent());  // as the list does when its end comes near
        pause(app, 500);
        // After one next page both matches are listed, one from each page.
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("Studio Bella", "Unhas & Cia")));
        ((ListBusinessFragment) ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.content)).onRefresh();
        // Gives the reload started by onRefresh time to replace the list before counting.
        pause(app, 500);
        assertEquals(Arrays.asList(1, 0), Arrays.asList(Collections.frequency(app.visibleTexts(), "Studio Bella"),
                Collections.frequency(app.visibleTexts(), "Unhas & Cia")));  // page 1 again, not page 2 twice
    }

    /** Opens search from the dashboard's toolbar and types the text into its field. */
    private static AppRunner type(AppRunner app, String text) throws Exception {
        tap(app, "Search");
        assertEquals(SearchActivity.class, app.current.getClass());
        ((SearchView) app.current.findViewById(R.id.search_business_service)).setQuery(text, false);
        // Waits a second of main-looper time so suggestions produced by delayed posts are shown
        // before the caller reads them.
        return pause(app, 1000);
    }
}
