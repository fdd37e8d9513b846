package com.talnezo.events;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import com.talnezo.App;
import com.talnezo.AppRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchDebugTest {
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talnezo.ui.intro.IntroActivity"));
    }
    @Test
    public void debug() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        app.open(link("salonapp://salonhub/business?business_slug=studio-bella"));
        System.out.println("DBG 1 " + app.current.getClass() + " " + App.getSession().getName());
        app.open(link("https://salonapp.example/business/2"));
        System.out.println("DBG 2 " + app.current.getClass() + " " + App.getSession().getName());
        app.open(link("https://salonapp.example/appointments"));
        System.out.println("DBG 3 " + app.current.getClass() + " " + App.getSession().getName());
        java.lang.reflect.Field f = AppRunner.class.getDeclaredField("stack"); f.setAccessible(true);
        for (Object c : (java.util.List<?>) f.get(app)) { android.app.Activity a = ((org.robolectric.android.controller.ActivityController<?>) c).get(); System.out.println("DBG stack " + a.getClass().getSimpleName() + " " + a.getIntent()); }
    }
}
