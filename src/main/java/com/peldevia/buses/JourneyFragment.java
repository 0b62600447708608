/*
 * Lets the user pick a start point and an end point over a map and plan a journey between them.
 * The two points are held in MyApplication, not in this fragment, so the text fields, camera and
 * markers are all rebuilt from that shared state. onResume copies the point names into the fields,
 * and every getMapAsync call ends in onMapReady, which moves the camera and registers drawRoute to
 * run once the camera settles. Point picking, cancelling and a finished plan are handed to the
 * host activity through JourneyFragmentListener, and plan and cancel are posted to the main
 * thread. The fragment forwards its lifecycle calls to the embedded MapView, which needs them to
 * run.
 */
package com.peldevia.buses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.peldevia.buses.utils.LocationUtils;
import transit.JourneyPlanner;
import transit.Route;

import java.util.ArrayList;
import java.util.List;

import uk.london.tfl.buses.R;

public class JourneyFragment extends Fragment implements OnMapReadyCallback {

    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Zoom for the single-target camera. 0 means unset, and buildCameraUpdate then uses 15.
     * Nothing in this class assigns any other value.
     */
    private float zoom = 0;
    /**
     * Camera target used when no point is set and no activity is available, or when the device
     * location falls outside the accepted box.
     */
    private static LatLng DEFAULT_LOCATION = new LatLng(51.4952, -0.1429);
    JourneyFragmentListener listener;
    /**
     * Holds the overlays drawRoute adds, so clearOverlays can remove them before each redraw and
     * when the view is destroyed.
     */
    private List<Marker> markers = new ArrayList<>();
    private List<Polyline> polylines = new ArrayList<>();

    public interface JourneyFragmentListener {
        void onJourneyPlanned(String url);

        void onPlacePickRequested(boolean isStart, String title);

        void onPlanCancelled();
    }

    Button travelOptionsButton;
    EditText startEdit;
    EditText endEdit;
    /**
     * buildCameraUpdate reads this before asking LocationUtils. It is not assigned in this class,
     * so that query is the one used.
     */
    private Location lastLocation;

    /**
     * Posts a cancel, not a plan, to the host on the main thread. deliverCancel checks the
     * listener again because onDetach may clear it before the post runs.
     */
    private void postToListener() {
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(this::deliverCancel);
    }

    /**
     * Swaps both the shared points and the field text so they stay in step, then requests the map
     * so the camera and markers follow the new order. The start is kept in a local first because
     * setting it overwrites the only other reference.
     */
    private void swapPoints() {
        var startPoint = MyApplication.getStartPoint();
        MyApplication.setStartPoint(MyApplication.getEndPoint());
        MyApplication.setEndPoint(startPoint);

        var startText = startEdit.getText().toString();
        var endText = endEdit.getText().toString();

        startEdit.setText(endText);
        endEdit.setText(startText);
        mapView.getMapAsync(this);
    }

    /**
     * Removes each marker and line from the map and then empties the lists, so later calls do not
     * act on removed objects.
     */
    private void clearOverlays() {
        for (Marker marker: markers)
            marker.remove();

        markers.clear();

        for (Polyline polyline: polylines)
            polyline.remove();

        polylines.clear();
    }

    /**
     * With both points set, fits the camera to the box around them with 50 px of padding. The
     * explicit-size form is used because the MapView may not be laid out yet; a zero width or
     * height becomes 300, so the bounds can still be computed. With one point or none, it centres
     * on a single target.
     */
    private CameraUpdate buildCameraUpdate() {
        var startPoint = MyApplication.getStartPoint();
        var endPoint = MyApplication.getEndPoint();
        if (startPoint != null && endPoint != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(startPoint.latitude, startPoint.longitude));
            builder.include(new LatLng(endPoint.latitude, endPoint.longitude));

            int width = mapView.getWidth() != 0 ? mapView.getWidth() : 300;
            int height = mapView.getHeight() != 0 ? mapView.getHeight() : 300;
            return CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, 50);
        } else {
            // Target order is the start point, then the end point, then the last or current device
            // location, and DEFAULT_LOCATION if there is no activity.
            LatLng loc = DEFAULT_LOCATION;
            if (startPoint != null)
                loc = new LatLng(startPoint.latitude, startPoint.longitude);
            else if (endPoint != null)
                loc = new LatLng(endPoint.latitude, endPoint.longitude);
            else if (getActivity() != null) {
                var travelingLocation = lastLocation;
                // The result's coordinates are read without a null check, so GetLocation must
                // return a location here.
                if (travelingLocation == null)
                    travelingLocation = LocationUtils.GetLocation(getActivity(), null);
                loc = new LatLng(travelingLocation.getLatitude(), travelingLocation.getLongitude());
                // Locations far outside the expected area fall back to the default
                if (loc.latitude < 40 || loc.latitude > 60 || loc.longitude < -10 || loc.longitude > 10)
                    loc = DEFAULT_LOCATION;
            }

            // A zoom of 0 counts as unset, so 0 opens at 15, while a stored 12 would stay 12.
            CameraPosition cameraPosition = CameraPosition.builder()
                    .target(loc)
                    .zoom(zoom == 0 ? 15 : zoom)
                    .build();
            return CameraUpdateFactory.newCameraPosition(cameraPosition);
        }
    }

    /**
     * Runs on every onMapReady, so each point change re-registers the listeners and resets the
     * camera. Drawing happens in drawRoute, bound to camera idle, so the overlays appear after
     * moveCamera settles. The lint suppression covers the my-location call, which here only turns
     * that layer off.
     */
    @SuppressLint("MissingPermission")
    private void setupMap(GoogleMap googleMap) {
        this.googleMap = googleMap;

        this.googleMap.setOnMarkerClickListener(JourneyFragment::onMarkerClick);
        this.googleMap.setOnInfoWindowClickListener(JourneyFragment::onInfoWindowClick);
        this.googleMap.setOnCameraIdleListener(this::drawRoute);
        this.googleMap.setMinZoomPreference(2.0F);
        this.googleMap.setMyLocationEnabled(false);

        CameraUpdate update = buildCameraUpdate();
        this.googleMap.moveCamera(update);
    }

    /**
     * Returning false keeps the map's default marker handling, which opens the info window and
     * centres the marker.
     */
    private static boolean onMarkerClick(Marker marker) {
        return false;
    }

    private static void onInfoWindowClick(Marker marker) {

    }

    /**
     * Clears old overlays first, so repeated camera-idle events do not stack duplicates. Start and
     * end markers get a label bitmap and z-index 2. When both points exist, a straight 5 px red
     * segment joins them at z-index 3, above the markers.
     */
    private void drawRoute() {
        var startRoute = MyApplication.getStartPoint();

        clearOverlays();

        if (startRoute != null) {
            // The context comes from the edit fields, which exist once onCreateView has run.
            var icon = BitmapDescriptorFactory.fromBitmap(MapFragment3.createLabelBitmap("Start", startEdit.getContext()));

            var startPoint = new LatLng(startRoute.latitude, startRoute.longitude);
            var marker = this.googleMap.addMarker(new MarkerOptions()
                    .position(startPoint)
                    .title(startRoute.name)
            );
            marker.setSnippet("description");
            marker.setIcon(icon);
            marker.setZIndex(2.0F);
            markers.add(marker);
        }

        var endRoute = MyApplication.getEndPoint();
        if (endRoute != null) {
            var icon = BitmapDescriptorFactory.fromBitmap(MapFragment3.createLabelBitmap("End", endEdit.getContext()));

            var endPoint = new LatLng(endRoute.latitude, endRoute.longitude);
            var marker = this.googleMap.addMarker(new MarkerOptions()
                    .position(endPoint)
                    .title(endRoute.name)
            );
            marker.setSnippet("description");
            marker.setIcon(icon);
            marker.setZIndex(2.0F);
            markers.add(marker);
        }

        if (startRoute != null && endRoute != null) {
            var polyLine = googleMap.addPolyline(new PolylineOptions()
                    .add(new LatLng(startRoute.latitude, startRoute.longitude))
                    .add(new LatLng(endRoute.latitude, endRoute.longitude))
                    .width(5)
                    .color(0xffff0000)
                    .zIndex(3)
            );

            polylines.add(polyLine);
        }
    }

    /**
     * true marks the start field, and the host receives this flag together with the title.
     */
    private void onStartClick(View view) {
        openPlacePicker(true, "Start Point");
    }

    private void onEndClick(View view) {
        openPlacePicker(false, "End Point");
    }

    private void onSwapClick(View view) {
        swapPoints();
    }

    /**
     * The travel options button sends onPlanCancelled to the host, by way of postToListener.
     */
    private void onTravelOptionsClick(View view) {
        postToListener();
    }

    private void onPlanClick(View view) {
        planJourney();
    }

    private void deliverJourney(String url) {
        if (listener != null)
            listener.onJourneyPlanned(url);
    }

    private void deliverCancel() {
        if (listener != null)
            listener.onPlanCancelled();
    }

    private void openPlacePicker(boolean isStart, String header) {
        if (listener != null)
            listener.onPlacePickRequested(isStart, header);
    }

    /**
     * Does nothing until both shared points are set. The URL is built from the two coordinates and
     * the current travel options before the listener check, so with no host nothing is delivered.
     * Delivery is posted to the main looper, and deliverJourney checks the listener again in case
     * onDetach ran in between.
     */
    private void planJourney() {
        var start = MyApplication.getStartPoint();
        if (start == null)
            return;

        var end = MyApplication.getEndPoint();
        if (end == null)
            return;

        var startPoint = new LatLng(start.latitude, start.longitude);
        var endPoint = new LatLng(end.latitude, end.longitude);

        String url = JourneyPlanner.buildJourneyUrl(startPoint, endPoint, MyApplication.getTravelOptions());

        if (listener == null)
            return;

        new Handler(Looper.getMainLooper()).post(() -> deliverJourney(url));
    }

    public JourneyFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Changes only the field text. The redraw reads MyApplication, so the caller must already have
     * stored the route there for the marker to match. endEdit and mapView are used directly, so
     * onCreateView must have run.
     */
    public void setEndPoint(Route route) {
        endEdit.setText(route.name);
        mapView.getMapAsync(this);
    }

    /**
     * Same rule as setEndPoint, for the start field and the shared start point.
     */
    public void setStartPoint(Route route) {
        startEdit.setText(route.name);
        mapView.getMapAsync(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_journey, container, false);

        startEdit = (EditText) rootView.findViewById(R.id.txtJourneyStart);
        startEdit.setOnClickListener(this::onStartClick);
        endEdit = (EditText) rootView.findViewById(R.id.txtJourneyEnd);
        endEdit.setOnClickListener(this::onEndClick);

        ImageButton imageSwap = (ImageButton) rootView.findViewById(R.id.btnDirection);
        imageSwap.setOnClickListener(this::onSwapClick);

        travelOptionsButton = (Button) rootView.findViewById(R.id.btnTravelOptions);
        travelOptionsButton.setOnClickListener(this::onTravelOptionsClick);

        Button planButton = (Button) rootView.findViewById(R.id.btnPlanJourney);
        planButton.setOnClickListener(this::onPlanClick);

        mapView = (MapView) rootView.findViewById(R.id.map);
        // The MapView needs its own onCreate with the saved state before getMapAsync. The other
        // overrides forward onResume, onPause, onLowMemory and onDestroy in the same way.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Overlays are removed while the map still exists, before the MapView is destroyed.
        clearOverlays();
        mapView.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        // Refreshes the fields from shared state on every resume, which is how a point picked on
        // another screen appears on return. A missing point clears its field.
        var startPoint = MyApplication.getStartPoint();
        startEdit.setText(startPoint != null ? startPoint.name : "");
        var endPoint = MyApplication.getEndPoint();
        endEdit.setText(endPoint != null ? endPoint.name : "");

        // When any travel option is off, a filter icon sits at the end of the button. With all
        // options enabled, or with no context, the icon is removed.
        if (!MyApplication.getTravelOptions().allEnabled() && getContext() != null) {
            var drawable = getContext().getDrawable(R.drawable.filter2);
            travelOptionsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        } else {
            travelOptionsButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
        }

        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        setupMap(googleMap);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement JourneyFragmentListener makes attachment throw.
        if (context instanceof JourneyFragmentListener) {
            listener = (JourneyFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnJourneyFragmentListener");
        }
    }
}
