/*
 * Shows a route's stops as labelled markers on a Google map and reports the stop picked from a
 * marker's info window to the hosting context, which must implement MapListener. Stops arrive from
 * RoutesFragment when the view is built, or later through setStops, which flags a redraw and asks
 * the MapView for the map again. onMapReady places the camera and registers listeners. Each
 * camera-idle event then runs refreshMarkers, which rebuilds every marker only when a redraw is
 * pending or the zoom crosses the label threshold. The last camera target and zoom are kept so a
 * repeated onMapReady restores that view instead of refitting the stops.
 */
package com.peldevia.buses;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.peldevia.buses.utils.CommonUtils;
import com.peldevia.buses.utils.LocationUtils;
import com.peldevia.buses.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

import uk.london.tfl.buses.R;

import app.dravinia.RouteStop;

public class MapFragment3 extends Fragment implements OnMapReadyCallback
{
    public interface MapListener
    {
        void onMapStopSelected(String stopCode);
    }

    /**
     * Sizes the bitmap exactly to the text. Width is the measured advance rounded to the nearest
     * pixel, and height is ascent plus descent. Drawing at y = -ascent puts the top of the glyphs
     * at the bitmap's top edge, in white on a dark green fill at 12dp.
     */
    static Bitmap createLabelBitmap(String number, Context ctx)
    {
        Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(CommonUtils.DipToPix(12, ctx));

        mTextPaint.setTextAlign(Paint.Align.LEFT);
        float baseline = -mTextPaint.ascent(); // ascent() is negative
        int width = (int) (mTextPaint.measureText(number) + 0.5f); // round
        int height = (int) (baseline + mTextPaint.descent() + 0.5f);

        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);

        mTextPaint.setColor(0xFFFFFFFF);
        canvas.drawColor(0xFF006600);
        canvas.drawText(number, 0, baseline, mTextPaint);

        return image;
    }

    /**
     * Camera target recorded on each camera idle. Once it is non-null, onMapReady centres on it
     * instead of fitting the bounds of all stops.
     */
    private Location lastLocation;

    /**
     * Last camera zoom. 0 means none has been recorded yet, so onMapReady falls back to 15.
     */
    private float zoom = 0.0f;

    private ArrayList<RouteStop> stops = new ArrayList<>();

    /**
     * Set by setStops so the next refreshMarkers rebuilds the markers even when the label mode is
     * unchanged.
     */
    private boolean needsRedraw = true;

    private List<Marker> markers = new ArrayList<>();

    /**
     * Label mode of the markers currently on the map, compared with the mode derived from the zoom
     * to decide whether to rebuild.
     */
    private boolean showLabels = false;

    private MapListener listener;

    private GoogleMap googleMap;

    private MapView mapView;

    /**
     * Returning false keeps the map's default tap handling, which moves to the marker and opens
     * its info window.
     */
    private static boolean onMarkerClick(Marker mark)
    {
        return false;
    }

    private void onInfoWindowClick(Marker mark)
    {
        // refreshMarkers sets every marker's tag to its RouteStop, so this cast recovers the stop
        // behind the tapped window.
        RouteStop stop = (RouteStop)mark.getTag();

        if(listener != null)
            listener.onMapStopSelected(stop.stopCode);
    }

    /**
     * Runs on every camera idle. It records the camera state, then rebuilds markers only when
     * needed; for example, zoom 14.0 shows position numbers while 14.5 shows stop descriptions.
     */
    private void refreshMarkers()
    {
        Context ctx = getActivity();
        if(ctx == null)
            return;

        Location loc = LocationUtils.createLocation(googleMap.getCameraPosition().target.latitude, googleMap.getCameraPosition().target.longitude);
        // When createLocation yields null, the device location from LocationUtils is used instead.
        lastLocation = loc != null ? loc : LocationUtils.GetLocation(getActivity(), null);
        zoom = googleMap.getCameraPosition().zoom;

        boolean showLabels = (googleMap.getCameraPosition().zoom > 14.0);

        // Pans and zooms that stay on the same side of 14 with no pending redraw leave the
        // existing markers in place.
        if(!needsRedraw && (this.showLabels == showLabels))
            return;

        needsRedraw = false;
        this.showLabels = showLabels;

        // Old markers are taken off the map before the list is replaced, or they would stay
        // visible with no reference to remove them later.
        for(Marker m : markers)
            m.remove();

        // One marker for each stop in the list, so a stop code that appears twice has two.
        markers = new ArrayList<>();

        // 1-based position shown when labels are off, so the first stop reads "1".
        int i = 1;
        for(RouteStop stop : stops)
        {
            Marker mark = googleMap.addMarker(new MarkerOptions().position(new LatLng(stop.latitude, stop.longitude)).title(stop.stopCode + " " + stop.description));
            markers.add(mark);
            mark.setTag(stop);

            String text = String.valueOf(showLabels ? stop.description : i);
            String ind = TextUtils.GetIndicator(stop.indicator, true);
            // When GetIndicator yields non-empty text, it goes before the label with a space
            // between.
            if(ind.length() > 0)
                text = ind + " " + text;

            mark.setIcon(BitmapDescriptorFactory.fromBitmap(createLabelBitmap(text, getContext())));

            i++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate and store the layout in a local variable
        View result = inflater.inflate(R.layout.fragment_route_map, container, false);

        // Fetch a handle to the RoutesFragment
        RoutesFragment routesFragment = RoutesFragment.findRoutesFragment(this);

        // On first creation mapView is still null here, so setStops only stores the list and flags
        // a redraw; onViewCreated then requests the map.
        setStops(routesFragment.getRoutes());

        return result;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedState)
    {
        super.onViewCreated(view, savedState);

        mapView = view.findViewById(R.id.map);
        // MapView needs its lifecycle forwarded by hand. onCreate and onResume make it live, and
        // getMapAsync delivers the map to onMapReady.
        mapView.onCreate(savedState);
        mapView.onResume();
        mapView.getMapAsync(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mapView.onDestroy();
    }

    /**
     * The list is kept by reference. Requesting the map again makes onMapReady run again; the new
     * markers appear on the next camera idle.
     */
    void setStops(ArrayList<RouteStop> stops)
    {
        this.stops = stops;
        needsRedraw = true;

        if(mapView != null)
            mapView.getMapAsync(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.googleMap = googleMap;

        Context ctx = getActivity();
        if(ctx == null)
            return;

        // The target is used only by the centre-and-zoom branch below; the bounds branch ignores
        // it.
        Location loc = lastLocation != null ? lastLocation : LocationUtils.GetLocation(getActivity(), null);
        LatLng target = new LatLng(loc.getLatitude(), loc.getLongitude());

        this.googleMap.setOnMarkerClickListener((Marker m) -> MapFragment3.onMarkerClick(m));
        this.googleMap.setOnInfoWindowClickListener((Marker m) -> this.onInfoWindowClick(m));

        BitmapDescriptorFactory.fromResource(R.mipmap.mapmarker_stop);

        // refreshMarkers is the only place markers are created, so they first appear once the
        // camera move below settles.
        this.googleMap.setOnCameraIdleListener(this::refreshMarkers);

        CameraUpdate update;

        // Bounds are fitted only on first display with at least two stops; a single stop would
        // give zero-size bounds. The 50 is padding in pixels around the stops.
        if((stops != null) && (stops.size() >= 2) && (lastLocation == null))
        {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for(RouteStop stop : stops)
            {
                builder.include(new LatLng(stop.latitude, stop.longitude));
            }

            update = CameraUpdateFactory.newLatLngBounds(builder.build(), 50);
        }
        else
        {
            CameraPosition.Builder cameraLocation = CameraPosition.builder().target(target);
            // A recorded zoom of 0 means none was kept, so 15 is used.
            update = CameraUpdateFactory.newCameraPosition(cameraLocation.zoom((zoom != 0.0f) ? zoom : 15.0f).build());
        }
        googleMap.moveCamera(update);

        this.googleMap.setMinZoomPreference(2.0f);

        // The my-location layer is enabled only when the app setting allows location; the lint
        // suppression covers the permission check this method does not make.
        if(MyApplication.isLocationEnabled())
            this.googleMap.setMyLocationEnabled(true);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Attaching to a host that does not implement MapListener throws, so the listener is
        // non-null from attach until onDetach.
        if(context instanceof MapListener)
        {
            this.listener = (MapListener) context;
        }
        else
        {
            throw new RuntimeException(context.toString() + " must implement OnMapFragmentInteractionListener");
        }
    }
}
