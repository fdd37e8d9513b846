// Stand-in for io.fabric.sdk.android.Fabric (Fabric 1.4): starts the kits given to the first Fabric.with call
// (later calls return the running instance and ignore their kits, as Fabric does) and hands them out by class.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class Fabric {

    static final String TAG = "Fabric";

    private static volatile Fabric singleton;

    private final Context context;
    private final Map<Class<? extends Kit>, Kit> kits = new LinkedHashMap<>();

    private Fabric(Context context, Kit... kits) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        for (Kit kit : kits) {
            // Only hands each kit the context and logs it; Fabric also runs each kit's own
            // initialization, in the background.
            kit.attach(this.context);
            this.kits.put(kit.getClass(), kit);
            Log.d(TAG, "Initializing " + kit.getIdentifier() + " [Version: " + kit.getVersion() + "]");
        }
    }

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            synchronized (Fabric.class) {
                if (singleton == null) {
                    singleton = new Fabric(context, kits);
                }
            }
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    static Fabric singleton() {
        if (singleton == null) {
            throw new IllegalStateException("Must Initialize Fabric before using singleton()");
        }
        return singleton;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Kit> T getKit(Class<T> cls) {
        return (T) singleton().kits.get(cls);
    }

    public Collection<Kit> getKits() {
        return Collections.unmodifiableCollection(kits.values());
    }

    public Context getContext() {
        return context;
    }
}
