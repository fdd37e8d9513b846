/*
 * Starts the app from its launcher intent through AppRunner and checks where each start lands. A
 * first run shows the tour, whose enter button leads to the dashboard, and a second start then
 * skips the tour. A start with a saved session ends on the dashboard holding the user loaded from
 * the server.
 */
package com.talnezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.intro.tour.TourFragment;
import com.talnezo.ui.main.MainDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void firstStartShowsTourWhoseEnterOpensDashboardAndLaterStartsGoStraightThere() throws Exception {
        AppRunner app = new AppRunner();
        app.launch();
        assertTrue(((FragmentActivity) app.current).getSupportFragmentManager().getFragments().get(0) instanceof TourFragment);

        app.current.findViewById(R.id.tour_btn_enter).performClick();
        app.settle();
        assertEquals(MainDashboardActivity.class, app.current.getClass());

        // The same AppRunner launches again without freshProcess, so whatever the enter button
        // stored still holds.
        app.launch();
        assertEquals(MainDashboardActivity.class, app.current.getClass());
    }

    @Test
    public void startWithSavedSessionLoadsTheUserFromTheServer() throws Exception {
        AppRunner app = new AppRunner();
        app.tourSeen();
        app.savedSessionOf("maria@example.com");
        app.launch();
        assertEquals(MainDashboardActivity.class, app.current.getClass());
        // Only a session was saved before launch, so this e-mail comes from the user the app
        // fetched while starting.
        assertEquals("maria@example.com", AuthManager.getInstance().getUser().getEmail());
    }
}
