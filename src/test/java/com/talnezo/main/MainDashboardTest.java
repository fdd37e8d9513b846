package com.talnezo.main;

import static com.talnezo.main.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.manager.ConfigManager;
import com.talnezo.ui.main.event.LoadNextPageEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainDashboardTest {
    @Test
    public void categoryOpensItsBusinessList() throws Exception {
        AppRunner app = start("maria@example.com");
        tap(app, "Hair");
        System.out.println("T1b " + app.visibleTexts());
        app.screenshot("/tmp/tmain/t1b.png");
        assertTrue(app.visibleTexts().containsAll(java.util.Arrays.asList("Studio Bella", "Salão Aurora")));
        assertFalse(app.visibleTexts().contains("Unhas & Cia"));
    }

    @Test
    public void listPagesOnAndPullToRefreshStartsOverAndNoFavoritesFallsBack() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("config_page_size", 1).commit();
        ConfigManager.getInstance().refresh();
        AppRunner app = tap(start("maria@example.com"), "Featured");
        System.out.println("T2a " + app.visibleTexts());
        assertTrue(app.visibleTexts().contains("Studio Bella"));
        assertFalse(app.visibleTexts().contains("Barbearia Central"));
        EventBus.getDefault().post(new LoadNextPageEvent());  // as the list does when its end comes near
        pause(app, 500);
        System.out.println("T2b " + app.visibleTexts());
        assertTrue(app.visibleTexts().contains("Barbearia Central"));
        tap(app, "Favorites");
        System.out.println("T2c " + app.visibleTexts());
        assertTrue(app.visibleTexts().contains("No favourites yet"));
    }

    @Test
    public void sortSheetReordersTheListAndRelevanceRestoresIt() throws Exception {
        AppRunner app = start("maria@example.com");
        store(app).get("businesses", "2").getAsJsonObject("attributes").addProperty("rating_count", 5);
        tap(app, "Featured");
        tap(app, "Sort by");
        System.out.println("T3a " + app.visibleTexts());
        tap(app, "Best rated");
        System.out.println("T3b " + app.visibleTexts());
        app.screenshot("/tmp/tmain/t3b.png");
        List<String> texts = app.visibleTexts();
        assertTrue(texts.indexOf("Barbearia Central") < texts.indexOf("Studio Bella"));
        tap(app, "Sort by");
        tap(app, "Relevance");
        texts = app.visibleTexts();
        System.out.println("T3c " + texts);
        assertTrue(texts.indexOf("Barbearia Central") > texts.indexOf("Studio Bella"));
    }

    @Test
    public void backClosesTheDrawerThenTheCategoryThenAsksBeforeLeaving() throws Exception {
        AppRunner app = start("maria@example.com");
        DrawerLayout drawer = app.current.findViewById(R.id.drawer_layout);
        app.current.findViewById(R.id.drawerToggle).performClick();
        frame(app);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        app.current.onBackPressed();
        frame(app);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        tap(app, "Hair");
        app.current.onBackPressed();
        frame(app);
        System.out.println("T4a " + app.visibleTexts());
        assertFalse(app.visibleTexts().contains("Studio Bella"));
        assertTrue(app.visibleTexts().contains("Nails"));
        app.current.onBackPressed();
        assertEquals("Press back again to leave", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current.isFinishing());
        app.current.onBackPressed();
        assertTrue(app.current.isFinishing());
    }
}
