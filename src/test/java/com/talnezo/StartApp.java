package com.talnezo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as a person opens it (README: "Start the app"): the stub servers, then the launcher
 * under Robolectric; prints the screen reached and its texts, and saves its screenshot.
 * Not part of the test run (surefire excludes it); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppRunner app = new AppRunner();
        app.launch();
        System.out.println("screen: " + app.current.getClass().getName());
        for (String text : app.visibleTexts()) System.out.println("  " + text);
        System.out.println("screenshot: " + app.screenshot("target/screenshots/start.png").getPath());
    }
}
