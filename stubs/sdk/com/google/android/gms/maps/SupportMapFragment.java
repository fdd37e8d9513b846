// Stand-in for com.google.android.gms.maps.SupportMapFragment (play-services-maps 11.x-16.x): a support
// Fragment holding a GoogleMap (the stand-in map view, see GoogleMap). getMapAsync hands the map to the
// callback on the main thread once the fragment's view exists.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        for (OnMapReadyCallback callback : waiting) deliver(callback);
        waiting.clear();
        return map.getView();
    }

    @Override
    public void onDestroyView() {
        map = null;
        super.onDestroyView();
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        if (map == null) {
            waiting.add(callback);
        } else {
            deliver(callback);
        }
    }

    private void deliver(final OnMapReadyCallback callback) {
        final GoogleMap ready = map;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (map == ready && ready != null) callback.onMapReady(ready);
            }
        });
    }
}
