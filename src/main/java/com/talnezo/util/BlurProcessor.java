/*
 * Blurs a bitmap in place with RenderScript's built-in blur script, using the RenderScript context
 * passed to the constructor, which the caller keeps owning. Below API 17 it does nothing and
 * returns null.
 */
package com.talnezo.util;

import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class BlurProcessor {

    private RenderScript renderScript;

    // ScriptIntrinsicBlur is only available from API 17 on.
    private static final boolean supportsRenderScript = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;

    public BlurProcessor(RenderScript renderScript) {
        this.renderScript = renderScript;
    }

    @Nullable
    public Bitmap blur(@NonNull Bitmap sourceBitmap, float radius, int iterationCount) {
        if (!supportsRenderScript)
            return null;

        // The blur script accepts radii only up to 25, so larger values are clamped, e.g. 40
        // becomes 25.
        if (radius > 25f) {
            radius = 25f;
        }

        final int width = sourceBitmap.getWidth();
        final int height = sourceBitmap.getHeight();

        final Allocation ina;

        final Type t = new Type.Builder(renderScript, Element.RGBA_8888(renderScript))
            .setX(width)
            .setY(height)
            .setMipmaps(false)
            .create();

        ina = Allocation.createTyped(renderScript, t);

        final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        theIntrinsic.setRadius(radius);
        // The same allocation is input and output, so each pass blurs the previous result; with
        // iterationCount 2 the image is blurred three times.
        ina.copyFrom(sourceBitmap);
        theIntrinsic.setInput(ina);
        theIntrinsic.forEach(ina);

        for (int i = 0; i < iterationCount; i++) {
            theIntrinsic.forEach(ina);
        }

        // Results are written back into sourceBitmap, which must therefore be mutable and is the
        // bitmap returned.
        ina.copyTo(sourceBitmap);

        // The allocation and script are created and destroyed on every call; the RenderScript
        // context is left alive.
        ina.destroy();
        theIntrinsic.destroy();

        return sourceBitmap;
    }
}
