// Stand-in for the Google Maps SDK class com.google.android.gms.maps.StreetViewPanorama: keeps the
// position it is set to; shows no imagery.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.StreetViewPanoramaLocation;

public class StreetViewPanorama {
    private StreetViewPanoramaLocation location;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        location = new StreetViewPanoramaLocation(position);
    }

    // null until a position is set, as the real panorama has none until one is found.
    public StreetViewPanoramaLocation getLocation() {
        return location;
    }
}
