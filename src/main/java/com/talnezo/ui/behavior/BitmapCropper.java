/*
 * Glide transformation: transform passes each bitmap to crop, which takes the centred square of
 * the source and paints it through a shader into a circle on a bitmap taken from Glide's pool.
 * equals, hashCode and updateDiskCacheKey are all based on the fixed ID, so Glide treats every
 * instance as the same transformation in its memory and disk caches.
 */
package com.talnezo.ui.behavior;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Glide transformation that cuts the centre square of a bitmap into a circle (user avatars).
 */
public class BitmapCropper extends BitmapTransformation {

    /**
     * Key for Glide's caches; changing it makes earlier cached results unused.
     */
    private static final String ID = "com.talnezo.ui.behavior.BitmapCropper";

    /**
     * The result is a square of the source's shorter side, transparent outside the circle.
     */
    public Bitmap crop(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        if (source == null) return null;

        int size = Math.min(source.getWidth(), source.getHeight());
        // For a 300x200 source the size is 200 and the square starts at x 50, y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // A pooled bitmap is reused when the pool has one of this size, else a new one is made.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        // The shader lines up the square's pixels with the canvas, so a circle of radius size/2 at
        // the centre touches all four edges; anti-aliasing smooths its rim.
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return crop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Every instance is equal to every other, matching the constant hashCode.
        return o instanceof BitmapCropper;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
