// Stand-in for com.google.android.gms.location.places.PlaceBuffer (play-services-places 11.x-16.x):
// the places of one lookup and its status; release() frees it.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PlaceBuffer implements Result, Iterable<Place> {

    private final Status status;
    private List<Place> places;

    /**
     * Only in this stub is the buffer built from a status and a list; it also lacks the library's
     * getAttributions.
     */
    public PlaceBuffer(Status status, List<? extends Place> places) {
        this.status = status;
        this.places = new ArrayList<Place>(places);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return places == null ? 0 : places.size();
    }

    public Place get(int position) {
        if (places == null) throw new IllegalStateException("Buffer is released");
        return places.get(position);
    }

    public void release() {
        places = null;
    }

    @Override
    public Iterator<Place> iterator() {
        return new ArrayList<>(places == null ? new ArrayList<Place>() : places).iterator();
    }
}
