// Stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    /** Copies the pixels, as the host does, so the caller may recycle its bitmap afterwards. */
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image.copy(Bitmap.Config.ARGB_8888, false));
    }
}
