// Stand-in for com.google.android.gms.maps.model.Marker (play-services-maps 11.x-16.x): a marker on a
// GoogleMap. showInfoWindow shows its title on the stand-in map.
package com.google.android.gms.maps.model;

public final class Marker {

    /** Notified when the marker's info window is shown (by the map that drew it). */
    public interface Host {
        void onInfoWindowShown(Marker marker);
    }

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;
    private final Host host;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Host host) {
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.icon = options.getIcon();
        this.host = host;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /** Stand-in only: the marker's icon, or null for the default pin. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        if (host != null) host.onInfoWindowShown(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
