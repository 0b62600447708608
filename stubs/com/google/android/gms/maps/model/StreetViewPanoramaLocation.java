// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.StreetViewPanoramaLocation:
// only the position.
package com.google.android.gms.maps.model;

public class StreetViewPanoramaLocation {
    public final LatLng position;

    // Not the real constructor (it also takes the panorama's links and id).
    public StreetViewPanoramaLocation(LatLng position) {
        this.position = position;
    }
}
