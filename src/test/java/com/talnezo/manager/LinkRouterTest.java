/*
 * Checks how LinkRouter sorts URIs into ones the app opens and ones left to the browser. link
 * wraps a URI in an ACTION_VIEW intent aimed at IntroActivity by class name, the way an outside
 * link reaches the app. The first test opens business links and reads the business back from
 * App.getSession. The second calls handle for refusals and route for where a link goes. It reads
 * each started intent from Robolectric's queue of started activities.
 */
package com.talnezo.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.talnezo.App;
import com.talnezo.AppRunner;
import com.talnezo.ui.menu.schedule.ScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LinkRouterTest {
    private static Intent link(String uri) {
        // The component is set by class name string, so the intent goes to that activity without
        // resolving the URI.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talnezo.ui.intro.IntroActivity"));
    }

    @Test
    public void businessLinksBySlugOrIdOpenItsDashboard() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        // App.initialize runs once per JVM: point the router at this test's application, as a new process would
        LinkRouter.getInstance().init(RuntimeEnvironment.getApplication());
        // Custom-scheme link that names the business by slug in a query parameter; the session
        // must then report that business's name.
        app.open(link("salonapp://salonhub/business?business_slug=studio-bella"));
        assertEquals("Studio Bella", App.getSession().getName());

        // Web link that names the business by numeric id in the path; the session must then carry
        // that id.
        app.open(link("https://salonapp.example/business/2"));
        assertEquals("2", App.getSession().getId());
    }

    @Test
    public void appointmentsLinkOpensTheScheduleOtherHostsOrPathsAreNotTheAppsAndOpenInTheBrowser() {
        LinkRouter router = LinkRouter.getInstance();
        router.init(RuntimeEnvironment.getApplication());
        // A known path on a different host is not the app's.
        assertFalse(router.handle(Uri.parse("https://other.example/business/1")));
        // The app's own scheme with an unknown path is refused too.
        assertFalse(router.handle(Uri.parse("salonapp://salonhub/gift-cards")));

        router.route(Uri.parse("https://salonapp.example/appointments"));
        // getNextStartedActivity takes the intents in start order, so reading it right after each
        // route pairs each intent with its link.
        assertEquals(ScheduleActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        router.route(Uri.parse("https://other.example/page"));
        // A link that is not the app's is handed on as a plain VIEW intent carrying the same URI.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/page", browser.getDataString());
    }
}
