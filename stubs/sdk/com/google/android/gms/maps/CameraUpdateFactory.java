// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (play-services-maps 11.x-16.x).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

/**
 * Only newCameraPosition of the library's factory methods exists here.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition cameraPosition) {
        if (cameraPosition == null) throw new NullPointerException("cameraPosition");
        return new CameraUpdate(cameraPosition);
    }
}
