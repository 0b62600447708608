// Stand-in for the Google Maps SDK class com.google.android.gms.maps.CameraUpdate: either a camera
// position to move to or bounds whose centre to move to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final CameraPosition cameraPosition;
    final LatLngBounds bounds;

    CameraUpdate(CameraPosition cameraPosition, LatLngBounds bounds) {
        this.cameraPosition = cameraPosition;
        this.bounds = bounds;
    }
}
