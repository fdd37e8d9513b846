// Stand-in for com.google.android.gms.location.places.AutocompletePredictionBuffer (play-services-places
// 11.x-16.x): the predictions of one autocomplete call and its status; release() frees it.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AutocompletePredictionBuffer implements Result, Iterable<AutocompletePrediction> {

    private final Status status;
    private List<AutocompletePrediction> predictions;

    /**
     * Only in this stub is the buffer built from a status and a list; the library's buffer is
     * backed by a data holder.
     */
    public AutocompletePredictionBuffer(Status status, List<? extends AutocompletePrediction> predictions) {
        this.status = status;
        this.predictions = new ArrayList<AutocompletePrediction>(predictions);
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public int getCount() {
        return predictions == null ? 0 : predictions.size();
    }

    public AutocompletePrediction get(int position) {
        if (predictions == null) throw new IllegalStateException("Buffer is released");
        return predictions.get(position);
    }

    public void release() {
        predictions = null;
    }


    @Override
    public Iterator<AutocompletePrediction> iterator() {
        return new ArrayList<>(predictions == null ? new ArrayList<AutocompletePrediction>() : predictions).iterator();
    }

    @Override
    public String toString() {
        return "AutocompletePredictionBuffer{status=" + status + "}";
    }
}
