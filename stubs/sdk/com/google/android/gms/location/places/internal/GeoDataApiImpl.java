// Part of the stand-in for Places (play-services-places 11.x-16.x; see Places.java): the object behind
// Places.GeoDataApi. The Places service is not reachable here, so searches are answered from the
// platform's android.location.Geocoder (a device's geocoder, or the one a Robolectric test fills):
// each address found becomes a prediction whose place id is a "geo:lat,lng?q=name" URI, and
// getPlaceById turns such ids back into places. Ids of any other form are not found.
package com.google.android.gms.location.places.internal;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.GeoDataApi;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBuffer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class GeoDataApiImpl implements GeoDataApi {

    private static final int MAX_PREDICTIONS = 5;
    private static Geocoder geocoder;

    /** Stand-in only: the Geocoder to search with (e.g. one a Robolectric test filled); null for the platform's. */
    public static synchronized void useGeocoder(Geocoder geocoder) {
        GeoDataApiImpl.geocoder = geocoder;
    }

    private static synchronized Geocoder geocoder(Context context) {
        return geocoder != null ? geocoder : new Geocoder(context, Locale.getDefault());
    }

    @Override
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(final GoogleApiClient client,
            final String query, final LatLngBounds bounds, final AutocompleteFilter filter) {
        return client.enqueue(new BasePendingResult<AutocompletePredictionBuffer>() {
            @Override
            protected AutocompletePredictionBuffer run() throws IOException {
                return predictions(client.getContext(), query, bounds, filter);
            }

            @Override
            protected AutocompletePredictionBuffer createFailedResult(Status status) {
                return new AutocompletePredictionBuffer(status, Collections.<AutocompletePrediction>emptyList());
            }
        });
    }

    @Override
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String... placeIds) {
        return client.enqueue(new BasePendingResult<PlaceBuffer>() {
            @Override
            protected PlaceBuffer run() {
                List<Place> places = new ArrayList<>();
                for (String id : placeIds) {
                    Place place = placeOf(id);
                    if (place != null) places.add(place);
                }
                return new PlaceBuffer(Status.RESULT_SUCCESS, places);
            }

            @Override
            protected PlaceBuffer createFailedResult(Status status) {
                return new PlaceBuffer(status, Collections.<Place>emptyList());
            }
        });
    }

    private static AutocompletePredictionBuffer predictions(Context context, String query, LatLngBounds bounds,
                                                            AutocompleteFilter filter) {
        if (TextUtils.isEmpty(query)) {
            return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.DEVELOPER_ERROR, "empty query"),
                    Collections.<AutocompletePrediction>emptyList());
        }
        if (!Geocoder.isPresent()) {
            return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.NETWORK_ERROR, "no geocoder"),
                    Collections.<AutocompletePrediction>emptyList());
        }
        List<Address> addresses;
        try {
            Geocoder geocoder = geocoder(context);
            if (bounds != null) {
                addresses = geocoder.getFromLocationName(query, MAX_PREDICTIONS, bounds.southwest.latitude,
                        bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude);
            } else if (Build.VERSION.SDK_INT >= 33) {
                addresses = GeocodeWait.getFromLocationName(geocoder, query, MAX_PREDICTIONS);
            } else {
                addresses = geocoder.getFromLocationName(query, MAX_PREDICTIONS);
            }
        } catch (IOException e) {
            return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()),
                    Collections.<AutocompletePrediction>emptyList());
        }
        int type = filter == null ? AutocompleteFilter.TYPE_FILTER_NONE : filter.getTypeFilter();
        String country = filter == null ? null : filter.getCountry();
        Map<String, Prediction> found = new LinkedHashMap<>();
        for (Address address : addresses == null ? Collections.<Address>emptyList() : addresses) {
            if (!address.hasLatitude() || !address.hasLongitude()) continue;
            if (country != null && !country.equalsIgnoreCase(address.getCountryCode())) continue;
            String primary;
            List<String> secondary = new ArrayList<>();
            // Type filters here test address fields, a locality for cities and a locality or admin
            // area for regions, where the library's service filters by place type.
            if (type == AutocompleteFilter.TYPE_FILTER_CITIES) {
                if (address.getLocality() == null) continue;
                primary = address.getLocality();
                addIfSet(secondary, address.getAdminArea());
            } else if (type == AutocompleteFilter.TYPE_FILTER_REGIONS) {
                primary = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                if (primary == null) continue;
                if (address.getLocality() != null) addIfSet(secondary, address.getAdminArea());
            } else {
                primary = address.getFeatureName() != null ? address.getFeatureName() : address.getAddressLine(0);
                if (primary == null) continue;
                addIfSet(secondary, address.getThoroughfare());
                addIfSet(secondary, address.getLocality());
                addIfSet(secondary, address.getAdminArea());
            }
            addIfSet(secondary, address.getCountryName());
            secondary.remove(primary);
            String second = TextUtils.join(", ", secondary);
            // Unlike the library's opaque Places ids, this id carries the point and label: 48.85,
            // 2.35 with primary Paris and secondary France gives
            // geo:48.85,2.35?q=Paris%2C%20France.
            String placeId = "geo:" + address.getLatitude() + "," + address.getLongitude() + "?q="
                    + Uri.encode(second.isEmpty() ? primary : primary + ", " + second);
            if (!found.containsKey(placeId)) {
                found.put(placeId, new Prediction(placeId, primary, second, query));
            }
        }
        return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, new ArrayList<>(found.values()));
    }

    private static void addIfSet(List<String> parts, String part) {
        if (part != null && !part.isEmpty() && !parts.contains(part)) parts.add(part);
    }

    private static Place placeOf(String id) {
        if (id == null || !id.startsWith("geo:")) return null;
        Uri uri = Uri.parse(id);
        String ssp = uri.getEncodedSchemeSpecificPart();
        int q = ssp.indexOf('?');
        String[] latLng = (q >= 0 ? ssp.substring(0, q) : ssp).split(",");
        if (latLng.length != 2) return null;
        try {
            LatLng position = new LatLng(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
            // The library's Place comes from its service; here name and address are read back from
            // the id's label, so the id above gives name Paris and address Paris, France.
            String label = q >= 0 ? Uri.decode(ssp.substring(q + 1).replaceFirst("^q=", "")) : "";
            int comma = label.indexOf(", ");
            String name = comma >= 0 ? label.substring(0, comma) : label;
            return new GeoPlace(id, name, label, position);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Geocoder's asynchronous search (API 33+), waited for on the calling (worker) thread. */
    private static final class GeocodeWait implements Geocoder.GeocodeListener {
        private final CountDownLatch done = new CountDownLatch(1);
        private List<Address> addresses;
        private String error;

        static List<Address> getFromLocationName(Geocoder geocoder, String query, int max) throws IOException {
            GeocodeWait wait = new GeocodeWait();
            geocoder.getFromLocationName(query, max, wait);
            try {
                if (!wait.done.await(60, TimeUnit.SECONDS)) throw new IOException("Geocoder timed out");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("interrupted", e);
            }
            if (wait.error != null) throw new IOException(wait.error);
            return wait.addresses;
        }

        @Override
        public void onGeocode(List<Address> addresses) {
            this.addresses = addresses;
            done.countDown();
        }

        @Override
        public void onError(String errorMessage) {
            this.error = errorMessage != null ? errorMessage : "Geocoder error";
            done.countDown();
        }
    }

    private static final class Prediction implements AutocompletePrediction {
        private final String placeId;
        private final String primary;
        private final String secondary;
        private final String query;

        Prediction(String placeId, String primary, String secondary, String query) {
            this.placeId = placeId;
            this.primary = primary;
            this.secondary = secondary;
            this.query = query;
        }

        @Override
        public String getPlaceId() {
            return placeId;
        }

        @Override
        public CharSequence getFullText(CharacterStyle matchStyle) {
            return styled(secondary.isEmpty() ? primary : primary + ", " + secondary, matchStyle);
        }

        @Override
        public CharSequence getPrimaryText(CharacterStyle matchStyle) {
            return styled(primary, matchStyle);
        }

        @Override
        public CharSequence getSecondaryText(CharacterStyle matchStyle) {
            return styled(secondary, matchStyle);
        }

        /** The text with the style on the first match of each word of the query. */
        private CharSequence styled(String text, CharacterStyle style) {
            // The library styles the ranges its service reports as matched; here a query of par fr
            // on Paris, France styles Par and Fr, found ignoring case.
            SpannableString spannable = new SpannableString(text);
            if (style == null) return spannable;
            String lower = text.toLowerCase(Locale.getDefault());
            for (String word : query.toLowerCase(Locale.getDefault()).trim().split("\\s+")) {
                if (word.isEmpty()) continue;
                int start = lower.indexOf(word);
                if (start >= 0) {
                    spannable.setSpan(CharacterStyle.wrap(style), start, start + word.length(), 0);
                }
            }
            return spannable;
        }
    }

    private static final class GeoPlace implements Place {
        private final String id;
        private final String name;
        private final String address;
        private final LatLng latLng;

        GeoPlace(String id, String name, String address, LatLng latLng) {
            this.id = id;
            this.name = name;
            this.address = address;
            this.latLng = latLng;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public CharSequence getName() {
            return name;
        }

        @Override
        public CharSequence getAddress() {
            return address;
        }

        @Override
        public LatLng getLatLng() {
            return latLng;
        }
    }
}
