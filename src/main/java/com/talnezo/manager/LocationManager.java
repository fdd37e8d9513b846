package com.talnezo.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.talnezo.util.StateCodes;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import timber.log.Timber;

/**
 * The user's location for the business lists and the search: the device position from Android's
 * location service, or a place the user picked, with its city and state. The last known one is
 * saved, so the lists have it at the next start before the device reports a position.
 */
public class LocationManager {

    /** Told the place name ("City, ST") whenever the location changes. */
    public interface LocationListener {
        void onLocationChanged(String location);
    }

    private static final String PREF_LATITUDE = "locationLatitudePref";
    private static final String PREF_LONGITUDE = "locationLongitudePref";
    private static final String PREF_CITY = "locationCityPref";
    private static final String PREF_STATE = "locationStatePref";
    private static final String PREF_PICKED = "locationPickedPref";

    private static LocationManager instance;

    private Context context;
    private SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<LocationListener> listeners = new CopyOnWriteArrayList<>();

    private Double latitude;
    private Double longitude;
    private String city;
    private String state;
    /** True while a place the user picked is in use; device updates then leave it alone. */
    private boolean picked;
    private boolean updatesStarted;
    /** Counts place lookups; only the newest one's result is used. */
    private int lookupGeneration;

    private final android.location.LocationListener deviceListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (!picked)
                updateLocation(location.getLatitude(), location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public static synchronized LocationManager getInstance() {
        if (instance == null)
            instance = new LocationManager();
        return instance;
    }

    /** Restores the saved location. */
    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        if (preferences.contains(PREF_LATITUDE) && preferences.contains(PREF_LONGITUDE)) {
            latitude = Double.longBitsToDouble(preferences.getLong(PREF_LATITUDE, 0));
            longitude = Double.longBitsToDouble(preferences.getLong(PREF_LONGITUDE, 0));
        }
        city = preferences.getString(PREF_CITY, null);
        state = preferences.getString(PREF_STATE, null);
        picked = preferences.getBoolean(PREF_PICKED, false);
    }

    /**
     * Asks Android's location service for the device position: the last known one at once, then
     * updates. The caller holds the location permission.
     */
    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        if (context == null || updatesStarted)
            return;
        android.location.LocationManager service =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (service == null)
            return;
        try {
            Location best = null;
            for (String provider : service.getProviders(true)) {
                Location last = service.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime()))
                    best = last;
                service.requestLocationUpdates(provider, 60000L, 500f, deviceListener, Looper.getMainLooper());
            }
            updatesStarted = true;
            if (best != null && !picked)
                updateLocation(best.getLatitude(), best.getLongitude());
        } catch (SecurityException e) {
            Timber.e(e);
        }
    }

    /** Uses a place the user picked instead of the device position. */
    public void setLocation(LatLng latLng) {
        if (latLng == null)
            return;
        picked = true;
        updateLocation(latLng.latitude, latLng.longitude);
    }

    /** Goes back to the device position. */
    public void useCurrentLocation() {
        picked = false;
        save();
        if (context == null)
            return;
        updatesStarted = false;
        startLocationUpdates();
    }

    public void addListener(LocationListener listener) {
        if (listener == null || listeners.contains(listener))
            return;
        listeners.add(listener);
        if (hasLocation())
            listener.onLocationChanged(getPlaceName());
    }

    public void removeListener(LocationListener listener) {
        listeners.remove(listener);
    }

    /** A city is known (from the device position or a picked place). */
    public boolean hasLocation() {
        return !TextUtils.isEmpty(city);
    }

    /** A position is known. */
    public boolean isLocationEnabled() {
        return latitude != null && longitude != null;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getLatitude() {
        return latitude != null ? String.valueOf(latitude) : null;
    }

    public String getLongitude() {
        return longitude != null ? String.valueOf(longitude) : null;
    }

    /** The position as the API's coords parameter, "latitude,longitude"; null when unknown. */
    public String getCurrentLocation() {
        return isLocationEnabled()
                ? String.format(Locale.US, "%f,%f", latitude, longitude)
                : null;
    }

    /** The region the search looks in: the current position as coords. */
    public String getRegion() {
        return getCurrentLocation();
    }

    /** The language the searches are made in, e.g. "pt_BR". */
    public String getLanguage() {
        return Locale.getDefault().toString();
    }

    private String getPlaceName() {
        return TextUtils.isEmpty(state) ? city : city + ", " + state;
    }

    private void updateLocation(double lat, double lng) {
        latitude = lat;
        longitude = lng;
        save();
        if (context == null)
            return;
        // The Geocoder may use the network: city and state are looked up off the main thread.
        final Context ctx = context;
        final int generation = ++lookupGeneration;
        new Thread(() -> {
            String newCity = null;
            String newState = null;
            try {
                if (Geocoder.isPresent()) {
                    List<Address> addresses = new Geocoder(ctx, Locale.getDefault()).getFromLocation(lat, lng, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        newCity = address.getLocality() != null ? address.getLocality() : address.getSubAdminArea();
                        newState = StateCodes.toStateCode(address.getAdminArea());
                    }
                }
            } catch (Exception e) {
                Timber.e(e);
            }
            final String foundCity = newCity;
            final String foundState = newState;
            mainHandler.post(() -> {
                if (generation == lookupGeneration)
                    onPlaceFound(foundCity, foundState);
            });
        }).start();
    }

    private void onPlaceFound(String foundCity, String foundState) {
        if (!TextUtils.isEmpty(foundCity)) {
            city = foundCity;
            state = foundState;
            save();
        }
        if (hasLocation()) {
            String name = getPlaceName();
            for (LocationListener listener : listeners)
                listener.onLocationChanged(name);
        }
    }

    private void save() {
        if (preferences == null)
            return;
        SharedPreferences.Editor editor = preferences.edit();
        if (isLocationEnabled()) {
            editor.putLong(PREF_LATITUDE, Double.doubleToRawLongBits(latitude))
                    .putLong(PREF_LONGITUDE, Double.doubleToRawLongBits(longitude));
        }
        editor.putString(PREF_CITY, city)
                .putString(PREF_STATE, state)
                .putBoolean(PREF_PICKED, picked)
                .apply();
    }
}
