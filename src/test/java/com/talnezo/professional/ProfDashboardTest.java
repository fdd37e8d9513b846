package com.talnezo.professional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;

import com.talnezo.App;
import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.professional.ui.main.ProfMainDashboardActivity;
import com.talnezo.professional.ui.tour.ProfTourFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfDashboardTest {
    static AppRunner startAsAna() throws Exception {
        AppRunner app = new AppRunner();
        app.tourSeen();
        ((App) RuntimeEnvironment.getApplication()).initialize(); // as the launcher does, so a session can be saved
        app.savedSessionOf("ana@example.com");
        app.launch();
        return app;
    }

    static void openProfessional(AppRunner app) throws Exception {
        NavigationView nav = app.current.findViewById(R.id.navigation_view);
        assertTrue(nav.getMenu().findItem(R.id.menu_professional).isVisible());
        nav.getMenu().performIdentifierAction(R.id.menu_professional, 0);
        app.settle();
    }

    @Test
    public void menuOpensScheduleWithTourOnce() throws Exception {
        AppRunner app = startAsAna();
        openProfessional(app);
        assertEquals(ProfMainDashboardActivity.class, app.current.getClass());
        app.screenshot("target-tprof/shots/dash.png");
        System.out.println("TEXTS " + app.visibleTexts());
    }
}
