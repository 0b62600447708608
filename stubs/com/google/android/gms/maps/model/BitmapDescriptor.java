// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.BitmapDescriptor: keeps
// the bitmap or the resource id that it was made from.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    // Not in the real API: what the stand-in keeps, for reading it back.
    public Bitmap getBitmap() {
        return bitmap;
    }
}
