/*
 * Drives the customer dashboard under Robolectric through the Screen helpers and checks the result
 * by the texts on screen. Covered: category lists, paging, pull-to-refresh, the empty favourites
 * tab, sorting and back navigation. start signs a user in and draws frames. tap finds a shown
 * text, touches it and waits a second. The ConfigManager singleton and the default EventBus are
 * shared across tests, so a test that changes the page size depends on the @After to restore it.
 */
package com.talnezo.main;

import static com.talnezo.main.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.manager.ConfigManager;
import com.talnezo.ui.main.event.LoadNextPageEvent;
import com.talnezo.ui.main.listbusiness.ListBusinessFragment;
import com.talnezo.ui.widget.StatefulFragmentPagerAdapter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainDashboardTest {
    @After
    public void defaultPageSize() {  // the ConfigManager outlives the test
        // commit writes synchronously, so the init on the next line already finds no saved page
        // size and falls back to the app's default.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("config_page_size").commit();
        ConfigManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void categoryOpensItsBusinessList() throws Exception {
        // start marks the tour as seen, saves a session for this email, launches, and draws frames
        // before returning.
        AppRunner app = start("maria@example.com");
        tap(app, "Hair");
        // The category list must hold both hair businesses while leaving out the other one, so the
        // list is filtered rather than showing everything.
        assertTrue(app.visibleTexts().containsAll(Arrays.asList("Studio Bella", "Salão Aurora")));
        assertFalse(app.visibleTexts().contains("Unhas & Cia"));
    }

    @Test
    public void listPagesOnAndPullToRefreshStartsOverAndNoFavoritesFallsBack() throws Exception {
        // With a page size of 1, page 1 holds only the first business, so a second one can appear
        // only once a next page has loaded.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("config_page_size", 1).commit();
        ConfigManager.getInstance().init(RuntimeEnvironment.getApplication());  // its context may be an earlier test's
        AppRunner app = tap(start("maria@example.com"), "Featured");
        assertTrue(app.visibleTexts().contains("Studio Bella"));
        assertFalse(app.visibleTexts().contains("Barbearia Central"));
        EventBus.getDefault().post(new LoadNextPageEvent());  // as the list does when its end comes near
        // Half a second of main-looper time lets the page request's delayed posts run before a
        // frame is drawn and the texts are read.
        pause(app, 500);
        assertTrue(app.visibleTexts().contains("Barbearia Central"));
        ((ListBusinessFragment) ((FragmentActivity) app.current).getSupportFragmentManager()
                .findFragmentByTag(StatefulFragmentPagerAdapter.makeFragmentTag(R.id.viewpager, 1L))).onRefresh();  // pulled down
        // Gives the reload started by onRefresh time to replace the list before the counts are
        // taken.
        pause(app, 500);
        assertEquals(Arrays.asList(1, 0), Arrays.asList(Collections.frequency(app.visibleTexts(), "Studio Bella"),
                Collections.frequency(app.visibleTexts(), "Barbearia Central")));  // page 1 again, not page 2 twice
        // With no favourites saved, the Favorites tab must show its empty text instead of a list.
        tap(app, "Favorites");
        assertTrue(app.visibleTexts().contains("No favourites yet"));
    }

    @Test
    public void sortSheetReordersTheListAndRelevanceRestoresIt() throws Exception {
        AppRunner app = start("maria@example.com");
        // Raises one business's rating_count in the stub server's store before the list is
        // requested, so sorting by rating gives an order different from relevance.
        app.server.store.get("businesses", "2").getAsJsonObject("attributes").addProperty("rating_count", 5);
        tap(app, "Featured");
        tap(app, "Sort by");
        tap(app, "Best rated");
        List<String> texts = app.visibleTexts();
        // The rated business must now come before the one that leads under relevance.
        assertTrue(texts.indexOf("Barbearia Central") < texts.indexOf("Studio Bella"));
        tap(app, "Sort by");
        tap(app, "Relevance");
        texts = app.visibleTexts();
        // Choosing Relevance again must bring back the first order, not just keep the rated sort.
        assertTrue(texts.indexOf("Barbearia Central") > texts.indexOf("Studio Bella"));
    }

    @Test
    public void backClosesTheDrawerThenTheCategoryThenAsksBeforeLeaving() throws Exception {
        AppRunner app = start("maria@example.com");
        DrawerLayout drawer = app.current.findViewById(R.id.drawer_layout);
        // Clicking the toggle starts the drawer's slide; the 500 ms pause draws frames so the
        // slide completes before isDrawerOpen is checked.
        app.current.findViewById(R.id.drawerToggle).performClick();
        pause(app, 500);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        // The first back only closes the open drawer and leaves the screen as it was.
        app.current.onBackPressed();
        pause(app, 500);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        tap(app, "Hair");
        // Back from an opened category returns to the category grid; one frame is enough to redraw
        // it before its texts are read.
        app.current.onBackPressed();
        frame(app);
        assertFalse(app.visibleTexts().contains("Studio Bella"));
        assertTrue(app.visibleTexts().contains("Nails"));
        // Back on the dashboard itself only shows a toast the first time and keeps the activity
        // open; the second back, right after, finishes it.
        app.current.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current.isFinishing());
        app.current.onBackPressed();
        assertTrue(app.current.isFinishing());
    }
}
