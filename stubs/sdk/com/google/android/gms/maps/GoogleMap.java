// Stand-in for com.google.android.gms.maps.GoogleMap (play-services-maps 11.x-16.x). There are no map
// tiles here: the map is a plain view that lists its markers (icon, title, position) and where the
// camera looks. Tapping a marker's row is a marker click (default handling: show its info window and
// move the camera to it); tapping elsewhere is a map click at the camera target.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final LinearLayout root;
    private final LinearLayout markerRows;
    private final TextView cameraText;
    private final LinearLayout zoomControls;
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2.0F, 0, 0);
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(Context context) {
        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
        root.setGravity(Gravity.CENTER);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mapClickListener != null) mapClickListener.onMapClick(cameraPosition.target);
            }
        });
        markerRows = new LinearLayout(context);
        markerRows.setOrientation(LinearLayout.VERTICAL);
        root.addView(markerRows, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cameraText = new TextView(context);
        cameraText.setTextColor(Color.DKGRAY);
        cameraText.setGravity(Gravity.CENTER);
        root.addView(cameraText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.HORIZONTAL);
        zoomControls.addView(zoomButton(context, "-", -1.0F));
        zoomControls.addView(zoomButton(context, "+", 1.0F));
        root.addView(zoomControls, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        render();
    }

    View getView() {
        return root;
    }

    private Button zoomButton(Context context, String label, final float step) {
        Button button = new Button(context);
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float zoom = Math.max(2.0F, Math.min(21.0F, cameraPosition.zoom + step));
                moveCamera(CameraUpdateFactory.newCameraPosition(
                        new CameraPosition(cameraPosition.target, zoom, cameraPosition.tilt, cameraPosition.bearing)));
            }
        });
        return button;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Marker.Host() {
            @Override
            public void onInfoWindowShown(Marker shown) {
                render();
            }
        });
        markers.add(marker);
        render();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
        render();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * This padding is only view padding on the list; the library's map also moves its controls and
     * the camera's centre by it.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        root.setPadding(left, top, right, bottom);
    }

    void render() {
        Context context = root.getContext();
        markerRows.removeAllViews();
        for (final Marker marker : markers) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            if (marker.getIcon() != null) {
                ImageView icon = new ImageView(context);
                icon.setImageBitmap(marker.getIcon().getBitmap());
                row.addView(icon);
            }
            TextView text = new TextView(context);
            text.setTextColor(Color.BLACK);
            String title = marker.getTitle() != null ? marker.getTitle() : "";
            text.setText(String.format(Locale.US, "%s\n%.6f, %.6f", title,
                    marker.getPosition().latitude, marker.getPosition().longitude));
            if (marker.isInfoWindowShown()) text.setTypeface(Typeface.DEFAULT_BOLD);
            row.addView(text);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                    if (!consumed) {
                        marker.showInfoWindow();
                        moveCamera(CameraUpdateFactory.newCameraPosition(
                                new CameraPosition(marker.getPosition(), cameraPosition.zoom, 0, 0)));
                    }
                }
            });
            markerRows.addView(row);
        }
        cameraText.setText(String.format(Locale.US, "Zoom %.1f at %.6f, %.6f", cameraPosition.zoom,
                cameraPosition.target.latitude, cameraPosition.target.longitude));
        zoomControls.setVisibility(uiSettings.isZoomControlsEnabled() ? View.VISIBLE : View.GONE);
    }
}
