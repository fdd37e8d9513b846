// Stand-in for com.google.android.gms.location.places.Places (play-services-places 11.x-16.x, GeoDataApi
// era). The Places service is not reachable here; place search and lookup are answered from the
// platform's android.location.Geocoder (see internal/GeoDataApiImpl).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.location.places.internal.GeoDataApiImpl;

public class Places {

    public static final Api<PlacesOptions> GEO_DATA_API = new Api<>("Places.GEO_DATA_API");

    public static final GeoDataApi GeoDataApi = new GeoDataApiImpl();

    private Places() {
    }
}
