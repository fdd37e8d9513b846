// Stand-in for com.google.android.gms.location.places.Place (play-services-places 11.x-16.x).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Declares only four of the library interface's getters.
 */
public interface Place {

    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
