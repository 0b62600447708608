// Stand-in for the Google Maps SDK class com.google.android.gms.maps.model.Polyline: keeps the line's
// points; remove() takes it off its map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    private final GoogleMap map;
    private final List<LatLng> points;

    // Not in the real API (its constructor takes an SDK delegate): made by GoogleMap.addPolyline.
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
    }

    public void remove() {
        map.getPolylines().remove(this);
    }

    public List<LatLng> getPoints() {
        return points;
    }
}
