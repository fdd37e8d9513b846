/*
 * The Business travels in the arguments under "businessExtra" and the static flag under
 * "extraStaticMap". onViewCreated requests the map asynchronously. onMapReady then stores it,
 * wires the click listeners, adds bottom padding, draws the pin into a bitmap, adds the marker and
 * centers the camera. moveCameraToBusiness only acts once both the map and the marker exist.
 * openMapAppChooser hands the business's name, address and coordinates to ShareToMapAppPopupMenu.
 */
package com.talnezo.ui.business.map;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.talnezo.R;
import com.talnezo.data.model.Business;
import com.talnezo.ui.menu.schedule.widget.ShareToMapAppPopupMenu;
import com.talnezo.util.AppUtils;
import com.talnezo.util.ViewUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Map fragment showing a business pin; tapping the pin (or the map, when static)
 * opens a chooser to share the location to a map app.
 */
public class BusinessMapFragment extends SupportMapFragment implements GoogleMap.OnMarkerClickListener, OnMapReadyCallback {

    private GoogleMap map;

    private Marker marker;

    public static BusinessMapFragment newInstance(Business business, boolean staticMap) {
        Bundle args = new Bundle();
        args.putParcelable("businessExtra", business);
        args.putBoolean("extraStaticMap", staticMap);
        BusinessMapFragment fragment = new BusinessMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Expects a bundle laid out the same way as the other factory's, with the same two keys.
     */
    public static BusinessMapFragment newInstance(Bundle businessMap) {
        BusinessMapFragment fragment = new BusinessMapFragment();
        fragment.setArguments(businessMap);
        return fragment;
    }

    public BusinessMapFragment() {
        // The retained instance keeps the map and marker fields across activity re-creation.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.map = googleMap;
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_business_map_pin);
        // In static mode, a tap anywhere on the map also opens the chooser, and a different pin
        // drawable is used.
        if (getArguments().getBoolean("extraStaticMap")) {
            map.setOnMapClickListener(BusinessMapFragment.this::onMapClick);
            drawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_appointment_detatils_pin);
        }
        map.setOnMarkerClickListener(this);
        if (AppUtils.hasNavigationBar(getResources())) {
            // Bottom padding is 1.5 times the navigation bar height in integer math. For example,
            // 48 px gives 72 px and 47 px gives 70 px (141 / 2 truncated).
            googleMap.setPadding(0, 0, 0, ViewUtils.getNavigationBarHeight(getContext()) * 3 / 2);
        }
        // Render the pin drawable into a bitmap for the marker icon
        Bitmap pin = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(pin);
        // Setting the bounds to the bitmap's size draws the drawable at its intrinsic size,
        // filling the bitmap exactly.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        Business business = (Business) getArguments().getParcelable("businessExtra");
        // Without a business no marker is added, and moveCameraToBusiness then does nothing.
        if (business != null) {
            marker = googleMap.addMarker(new MarkerOptions()
                    .title(business.getName())
                    .position(new LatLng(business.getLatitude(), business.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromBitmap(pin)));
        }

        moveCameraToBusiness();
    }

    private void onMapClick(LatLng latLng) {
        openMapAppChooser();
    }

    /**
     * Safe to call at any time. It has no effect until onMapReady has stored the map and added the
     * marker.
     */
    public void moveCameraToBusiness() {
        if (map != null && marker != null) {
            map.getUiSettings().setMapToolbarEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(true);
            // Centers on the marker at zoom 15.
            map.moveCamera(CameraUpdateFactory.newCameraPosition(
                    new CameraPosition.Builder()
                            .target(marker.getPosition()).zoom(15.0F).build()));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // The info window, whose title is the business name, is shown before the argument check.
        // Returning false lets the map run its default marker handling, while returning true
        // consumes the click.
        marker.showInfoWindow();
        if (getArguments() == null || !getArguments().containsKey("businessExtra")) {
            return false;
        }

        openMapAppChooser();
        return true;
    }

    private void openMapAppChooser() {
        // Requires a Business under "businessExtra". onMarkerClick checks for the key before
        // calling this, while onMapClick calls it directly.
        Business business = (Business) getArguments().getParcelable("businessExtra");
        Intent actions = new Intent(getContext(), ShareToMapAppPopupMenu.class);
        actions.putExtra("businessSlugExtra", business.getDisplayName());
        actions.putExtra("addressExtra", business.getFullAddress());
        actions.putExtra("latExtra", business.getLatitude());
        actions.putExtra("longExtra", business.getLongitude());
        startActivity(actions);
    }
}
