package com.talnezo.push;

import com.google.gson.JsonObject;
import com.talnezo.App;
import com.talnezo.AppRunner;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.manager.session.TokenManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.JsonApiStore;

/** Shared steps of the push package's tests. */
final class PushTests {
    private PushTests() {
    }

    /** The app started past the tour, signed in as the user (null: a guest). */
    static AppRunner start(String email) throws Exception {
        AppRunner app = new AppRunner();
        // a fresh process: the app's singletons and its once-only initialisation start over with this test's app
        for (Field f : new Field[]{App.class.getDeclaredField("packageName"),
                AuthManager.class.getDeclaredField("instance"), TokenManager.class.getDeclaredField("instance"),
                io.realm.Realm.class.getDeclaredField("applicationContext")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        App.getInstance().initialize();
        app.tourSeen();
        if (email != null) app.savedSessionOf(email);
        app.launch();
        return app;
    }

    /** Lets the app run until the condition holds (or about 10 s have passed). */
    static void until(AppRunner app, BooleanSupplier done) throws Exception {
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) app.settle();
    }

    /** The user ids (null: unlinked) of the device registrations the stub server got for the FCM token, in order. */
    static List<String> devices(AppRunner app, String fcmToken) {
        List<String> out = new ArrayList<>();
        for (JsonObject d : app.server.store.all("devices")) {
            if (fcmToken.equals(JsonApiStore.attr(d, "device_token")) && "android".equals(JsonApiStore.attr(d, "device_type"))) {
                out.add(JsonApiStore.attr(d, "user_id"));
            }
        }
        return out;
    }
}
