package com.talnezo.business;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnezo.AppRunner;
import com.talnezo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BizExploreTest {
    AppRunner app;
    int shot;

    @Test
    public void explore() throws Exception {
        
        app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        step("Featured");
        step("Studio Bella");
        step("Hair");
        step("Women's haircut");
        step("Ana");
        step("10:00");
        step("Continue");
        step("Confirm");
        step(null);
    }

    void step(String text) throws Exception {
        try {
            android.app.Activity before = app.current;
            if (text != null) {
                View v = find(app.current.getWindow().getDecorView(), text);
                while (v != null && !v.isClickable()) v = (View) v.getParent();
                System.out.println("CLICK " + text + " -> " + v);
                app.tap(v);
                if (v instanceof com.andexert.library.RippleView && app.current == before) {
                    java.lang.reflect.Field f = com.andexert.library.RippleView.class.getDeclaredField("onCompletionListener");
                    f.setAccessible(true);
                    System.out.println("TAP DID NOTHING; listener " + f.get(v));
                    ((com.andexert.library.RippleView.OnRippleCompleteListener) f.get(v)).onComplete((com.andexert.library.RippleView) v);
                    app.settle();
                }
            }
        } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("NOW " + app.current + " " + app.visibleTexts());
        app.screenshot("/tmp/tbiz/s" + (shot++) + ".png");
    }

    static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }
}
