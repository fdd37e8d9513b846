// Stand-in for com.google.android.gms.location.places.PlacesOptions (play-services-places 11.x-16.x).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Api;

public final class PlacesOptions implements Api.ApiOptions.Optional {
    private PlacesOptions() {
    }
}
