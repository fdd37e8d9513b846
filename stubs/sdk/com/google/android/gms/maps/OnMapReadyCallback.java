// Stand-in for com.google.android.gms.maps.OnMapReadyCallback (play-services-maps 11.x-16.x).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
