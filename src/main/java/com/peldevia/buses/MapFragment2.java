/*
 * Shows a map with nearby bus stops and a list of them below it. When the camera stops moving,
 * stops are looked up around the camera centre. Markers are kept in a map keyed by stop code, so
 * existing ones are reused, and any more than 1000 metres from the centre are dropped. The list
 * adapter is then refreshed. A tap on a list row or on a marker's info window sends the stop code
 * to the host activity. lastLocation and zoomLevel outlive the view, so a recreated map reopens
 * where the camera last rested.
 */
package com.peldevia.buses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peldevia.buses.utils.LocationUtils;

import app.dravinia.BusStop;
import app.dravinia.StopRepository;
import favourites.FavouriteStore;
import app.ui.screens.StopClickListener;
import app.ui.screens.StopListAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import uk.london.tfl.buses.R;

/**
 * getMapAsync(this) in onCreateView leads to onMapReady, where all map setup happens.
 */
public class MapFragment2 extends Fragment implements OnMapReadyCallback {

    public interface OnMapFragmentListener {
        // Callback for when an item has been selected.
        void onMapStopSelected(String stopCode);
    }

    /**
     * Set in onAttach and cleared in onDetach; both tap paths check it for null.
     */
    private OnMapFragmentListener listener;

    private MapView mapView;
    private GoogleMap googleMap;
    RecyclerView stopList;
    StopListAdapter stopAdapter;

    /**
     * Holds the camera target from the last idle event, and is null before the first one.
     */
    private Location lastLocation;

    /**
     * Keyed by stop code so that a stop already drawn keeps its marker rather than getting a
     * second one.
     */
    private Map<String, Marker> markers = new HashMap<>();

    /**
     * A value of 0 means no idle event has happened yet, and onMapReady then uses zoom 16.
     */
    private float zoomLevel = 0f;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maps, container, false);

        stopList = (RecyclerView) view.findViewById(R.id.stop_list);
        stopList.setHasFixedSize(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        stopList.setLayoutManager(layoutManager);
        // A row tap reports only the stop's code to the host.
        stopAdapter = new StopListAdapter(new StopClickListener() {
            @Override
            public void onStopClick(BusStop stop) {
                if (listener != null) {
                    listener.onMapStopSelected(stop.stopCode);
                }
            }
        });
        stopList.setAdapter(stopAdapter);

        final DividerItemDecoration itemDecor = new DividerItemDecoration(stopList.getContext(), DividerItemDecoration.VERTICAL);
        stopList.addItemDecoration(itemDecor);

        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs the fragment's lifecycle calls forwarded to it, starting with onCreate and
        // the saved state here.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        return view;
    }

    /**
     * Removes every marker and empties the map through the iterator, which avoids a
     * ConcurrentModificationException. This happens before mapView.onDestroy() and super.onDestroy().
     */
    @Override
    public void onDestroy() {
        // Remove all the markers
        Iterator<Map.Entry<String, Marker>> iter = markers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Marker> entry = iter.next();
            entry.getValue().remove();
            iter.remove();
        }

        mapView.onDestroy();

        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwarded so the map pauses and resumes along with the fragment.
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap map) {

        googleMap = map;
        markers.clear(); // those were on the map of an earlier view

        Location loc = lastLocation;

        // Before any idle event, it starts from the location that LocationUtils.GetLocation gives.
        if (null == loc) loc = LocationUtils.GetLocation(getActivity(), null);

        // If location is out of area, point to London
        LatLng stopLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
        // The accepted box is latitude 40 to 60 and longitude -10 to 10. For example, (48.85,
        // 2.35) is kept, while (40.7, -74.0) fails on longitude and is replaced.
        if ((stopLatLng.latitude<40f) || (60f<stopLatLng.latitude) || (stopLatLng.longitude<-10f) || (10f<stopLatLng.longitude)) {
            stopLatLng = new LatLng(51.4952, -0.1429); // London
        }

        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false keeps the map's default behaviour, which centres on the marker
                // and opens its info window.
                return false;
            }
        });

        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                // The tag is the BusStop stored on the marker in onCameraIdle.
                BusStop stop = (BusStop) marker.getTag();
                if (listener != null) {
                    listener.onMapStopSelected(stop.stopCode);
                }
            }
        });

        BitmapDescriptorFactory.fromResource(R.mipmap.mapmarker_stop);
        BitmapDescriptorFactory.fromResource(R.mipmap.mapmarker_stop_fav);

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                // Refresh the stop list and the markers
                Location loc = LocationUtils.createLocation(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
                // If no Location comes from the camera target, the device location is used
                // instead.
                if (null == loc) {
                    loc = LocationUtils.GetLocation(getActivity(), null);
                }
                // Saved so a later onMapReady, after the view is recreated, reopens at this spot
                // and zoom.
                lastLocation = loc;
                zoomLevel = googleMap.getCameraPosition().zoom;

                // The Pair's first item is the stop list used for markers and the list; its second
                // is handed unchanged to the adapter.
                Pair data = StopRepository.findStops(loc, "", false, 1000L);
                List<BusStop> list = (List<BusStop>) data.first;
                FavouriteStore.load();

                for (BusStop stop : list) {
                    Marker marker;
                    // Whether reused or new, each marker gets its tag and icon refreshed with the
                    // current stop data.
                    if (markers.containsKey(stop.stopCode)) {
                        marker = markers.get(stop.stopCode);
                    } else {
                        marker = googleMap.addMarker(new MarkerOptions().position(new LatLng(stop.latitude, stop.longitude)).title(stop.stopCode + " " + stop.description));
                        markers.put(stop.stopCode, marker);
                    }
                    marker.setTag(stop);
                    String stopNumber = stop.indicator;
                    // An indicator that is null, empty or the literal text "null" is drawn as two
                    // spaces.
                    if (null == stopNumber || stopNumber.isEmpty() || stopNumber.equals("null"))
                        stopNumber = "  ";
                    marker.setIcon(BitmapDescriptorFactory.fromBitmap(MapFragment3.createLabelBitmap(stopNumber, getActivity())));
                }

                // remove markers that are too far away
                Iterator<Map.Entry<String, Marker>> iter = markers.entrySet().iterator();
                // Removing through the iterator avoids a ConcurrentModificationException.
                // distanceTo gives metres, so a marker 1200 m from the new centre is removed, and
                // one at 900 m stays.
                while (iter.hasNext()) {
                    Map.Entry<String, Marker> entry = iter.next();
                    Marker marker = entry.getValue();
                    BusStop stop = (BusStop) marker.getTag();
                    Location stopLocation = LocationUtils.createLocation(stop.latitude, stop.longitude);
                    if (1000.0F < loc.distanceTo(stopLocation)) {
                        marker.remove();
                        iter.remove();
                    }
                }

                // The adapter gets the same list that the markers were drawn from.
                stopAdapter.setData(list, (HashMap) data.second);
            }
        });

        CameraPosition.Builder cameraLocation = CameraPosition.builder().target(stopLatLng);
        // Restores the saved zoom if there is one; otherwise it uses 16.
        cameraLocation.zoom(zoomLevel == 0f ? 16f : zoomLevel);

        CameraPosition cameraPosition = cameraLocation.build();

        googleMap.setMinZoomPreference(2.0f);

        // The my-location layer is turned on only when MyApplication reports location as enabled.
        if (MyApplication.isLocationEnabled()) {
            googleMap.setMyLocationEnabled(true);
        }

        // The idle listener is registered before this move, so the idle event that follows it
        // loads the first stops.
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded so the map can respond to low memory.
        mapView.onLowMemory();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach.
        if (context instanceof OnMapFragmentListener) {
            listener = (OnMapFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnMapFragmentListener");
        }
    }
}
