// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (play-services-maps 11.x-16.x): a marker icon.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Stand-in only: the icon's image. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
