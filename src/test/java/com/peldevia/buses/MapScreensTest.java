/*
 * Exercises the map screens under Robolectric: the nearby map with its stop list, the route map,
 * the journey map, and the arrival-map and street-view activities. One transport API server serves
 * the whole class. map fetches the GoogleMap through its async callback and runs the looper so the
 * callback has fired. Markers are then found by title, and their label icons are read back by
 * bitmap width under the LabelPaint shadow. Panning the camera, flipping direction or clicking an
 * info window drives each screen, and the tests then check the markers, the polylines and which
 * arrivals screen opens.
 */
package com.peldevia.buses;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;
import com.peldevia.buses.utils.LocationUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tflstub.TransportApiServer;
import app.dravinia.RouteStop;
import transit.Route;
import uk.london.tfl.buses.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.LabelPaint.class)
public class MapScreensTest {
    /**
     * Started once before any test and stopped after all of them, so every test shares its data.
     */
    static TransportApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TransportApiServer.startAndSetProperties();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static GoogleMap map(View screen) {
        // A one-element array lets the lambda store the map, since a lambda can only capture
        // effectively final locals. It stays null if the callback has not run by the time idle
        // returns.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) screen.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        Screens.idle();
        return map[0];
    }

    static List<String> titles(GoogleMap map) {
        List<String> titles = new ArrayList<>();
        // Titles come in getMarkers order, and the assertions compare whole lists, so this order
        // matters.
        for (Marker m : map.getMarkers())
            titles.add(m.getTitle());
        return titles;
    }

    static void assertLabel(String text, Marker marker) {
        // Robolectric's legacy Paint measures a text as one pixel a character: the label's width tells its text.
        assertEquals(text, text.length(), marker.getIcon().getBitmap().getWidth());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void assertArrivalsOf(String stopCode, MainActivity a) {
        // The current fragment must be the arrivals screen, and its stop-code text must end with
        // the code, since that view also holds a number before the code.
        assertTrue(Screens.current(a) instanceof ArrivalFragment);
        assertTrue(text(a, R.id.stopCode).endsWith(stopCode));
    }

    @Test
    public void mapShowsStopsNearTheCentreAndOpensTheirArrivals() {
        MainActivity a = Screens.start();
        Screens.tap(a, R.id.btnMainMap);
        View screen = Screens.current(a).getView();
        GoogleMap map = map(screen);
        // Robolectric gives no location fix, so LocationUtils falls back to Singapore, outside the area.
        assertEquals(new LatLng(51.4952, -0.1429), map.getCameraPosition().target);
        assertFalse(map.isMyLocationEnabled());
        // 15 stops are shown around the starting centre. The list below the map holds the same 15,
        // led by the one at 66 m.
        assertEquals(15, map.getMarkers().size());
        Marker k = map.getMarkers().get(titles(map).indexOf("490000254K Victoria Station"));
        assertLabel("Stop K", k);
        RecyclerView list = screen.findViewById(R.id.stop_list);
        assertEquals(15, list.getAdapter().getItemCount());
        assertEquals("66m", ((TextView) list.getChildAt(0).findViewById(R.id.txtIndicator)).getText().toString());

        // Moving to a second point at zoom 16 narrows both the markers and the list to the two
        // stops there.
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(new LatLng(51.5076, -0.1275)).zoom(16).build()));
        Screens.idle();
        assertEquals(List.of("490000235Y Trafalgar Square", "490000235Z Trafalgar Square"), titles(map));
        assertEquals(2, list.getAdapter().getItemCount());
        // A list row opens arrivals for the stop in the same position.
        list.getChildAt(0).performClick();
        Screens.idle();
        assertArrivalsOf("490000235Y", a);

        a.onBackPressed();
        Screens.idle();
        // The map is fetched again from the screen now on top. It still shows only the two stops,
        // so the moved camera survives the round trip.
        map = map(Screens.current(a).getView());
        assertEquals(2, map.getMarkers().size());
        // The info-window listener is called directly with a marker found by its title.
        map.getOnInfoWindowClickListener().onInfoWindowClick(map.getMarkers().get(titles(map).indexOf("490000235Z Trafalgar Square")));
        Screens.idle();
        assertArrivalsOf("490000235Z", a);
    }

    @Test
    public void mapStartsAtALocationInsideTheArea() {
        // Granting fine location and giving GPS a last known fix inside the area makes the map
        // centre there and turn on the my-location layer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, LocationUtils.createLocation(51.5076, -0.1275));
        MainActivity a = Screens.start();
        Screens.tap(a, R.id.btnMainMap);
        GoogleMap map = map(Screens.current(a).getView());
        assertEquals(new LatLng(51.5076, -0.1275), map.getCameraPosition().target);
        assertTrue(map.isMyLocationEnabled());
    }

    @Test
    public void routeMapNumbersTheStopsAndFollowsTheDirection() {
        MainActivity a = Screens.start();
        // The first service in the routes list opens its route, and findRouteMapFragment holds
        // that route's map.
        Screens.tap(a, R.id.btnMainRoutes);
        ((RecyclerView) a.findViewById(R.id.services_list)).getChildAt(0).performClick();
        Screens.idle();
        RoutesFragment routes = Screens.current(a);
        GoogleMap map = map(routes.findRouteMapFragment().getView());
        List<Marker> markers = map.getMarkers();
        // There is one marker per stop, labelled with the stop letter and its position along the
        // route, from 1 to 7.
        assertEquals(7, markers.size());
        assertEquals("490008978SB Sloane Square", markers.get(0).getTitle());
        assertLabel("(Stop SB) 1", markers.get(0));
        assertLabel("(Stop Z) 7", markers.get(6));

        Screens.tap(a, R.id.btnDirection);
        // markers was fetched before the tap yet now has 6 entries, so the list follows the map's
        // current markers. The reverse direction starts at Trafalgar Square, and that marker's
        // label shows the stop name instead of a number.
        assertEquals(6, markers.size());
        assertEquals("490000235Y Trafalgar Square", markers.get(0).getTitle());
        assertLabel("(Stop Y) Trafalgar Square", markers.get(0));

        // A loop route lists a stop twice: each visit keeps its one marker when the zoom changes.
        ArrayList<RouteStop> loop = new ArrayList<>(routes.getRoutes());
        // Appending the first stop gives 7 entries with Trafalgar Square twice. After the zoom
        // change there are 7 markers, and the last is labelled as position 7.
        loop.add(loop.get(0));
        routes.findRouteMapFragment().setStops(loop);
        Screens.idle();
        map.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(new LatLng(51.5, -0.13)).zoom(12).build()));
        Screens.idle();
        assertEquals(7, markers.size());
        assertLabel("(Stop Y) 7", markers.get(6));
        // The first marker's info window opens that stop's arrivals.
        map.getOnInfoWindowClickListener().onInfoWindowClick(markers.get(0));
        Screens.idle();
        assertArrivalsOf("490000235Y", a);
    }

    @Test
    public void journeyMapDrawsTheEndsAndTheLine() {
        MainActivity a = Screens.start();
        LatLng victoria = new LatLng(51.4952, -0.1429), trafalgar = new LatLng(51.5076, -0.1275);
        // The start point is set on MyApplication before the journey screen opens, so the map
        // draws it at once: one Start marker and no line, since there is no end yet.
        MyApplication.setStartPoint(new Route("Victoria", null, null, victoria.latitude, victoria.longitude));
        Screens.tap(a, R.id.btnMainJourney);
        GoogleMap map = map(Screens.current(a).getView());
        assertEquals(List.of("Victoria"), titles(map));
        assertLabel("Start", map.getMarkers().get(0));
        assertEquals(0, map.getPolylines().size());

        Screens.tap(a, R.id.txtJourneyEnd);
        // Calling onPointSelected with false after tapping the end field fills the end point.
        a.onPointSelected(false, new Route("Trafalgar", null, null, trafalgar.latitude, trafalgar.longitude));
        Screens.idle();
        map = map(Screens.current(a).getView());
        assertEquals(List.of("Victoria", "Trafalgar"), titles(map));
        assertLabel("End", map.getMarkers().get(1));
        assertEquals(trafalgar, map.getMarkers().get(1).getPosition());
        // Once both ends exist, a single polyline joins them from start to end.
        assertEquals(List.of(victoria, trafalgar), map.getPolylines().get(0).getPoints());

        // The direction button swaps the ends. The markers and the line are redrawn in reverse,
        // and there is still only one polyline.
        Screens.tap(a, R.id.btnDirection);
        assertEquals(List.of("Trafalgar", "Victoria"), titles(map));
        assertLabel("Start", map.getMarkers().get(0));
        assertEquals(trafalgar, map.getMarkers().get(0).getPosition());
        assertEquals(1, map.getPolylines().size());
        assertEquals(List.of(trafalgar, victoria), map.getPolylines().get(0).getPoints());
    }

    static <T extends Activity> T popup(Class<T> type, String... extras) {
        // Extras come as key, value pairs; an odd count reads past the end of the array.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        // setup runs the activity through create, start and resume, and idle then lets posted work
        // such as map callbacks finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Screens.idle();
        return activity;
    }

    @Test
    public void arrivalMapShowsTheBusAndItsStop() {
        ArrivalMapActivity a = popup(ArrivalMapActivity.class,
                "stop_code", "490000254K", "bus_number", "24", "destination_code", "490000235Z");
        // Stop code 490000254K resolves to the title, and destination 490000235Z to the direction
        // line.
        assertEquals("Victoria Station", a.getTitle().toString());
        assertEquals("Bus 24", text(a, R.id.txtArrivalMapBus));
        assertEquals("To Trafalgar Square", text(a, R.id.txtArrivalMapDirection));
        // This activity hosts the framework MapFragment, so it is found through
        // getFragmentManager.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        Screens.idle();
        // These are the stop's own coordinates, which differ from the fixed point the other tests
        // start from. The single marker and the camera both sit on them.
        LatLng stop = new LatLng(51.49577, -0.14262);
        assertEquals(1, map[0].getMarkers().size());
        assertEquals(stop, map[0].getMarkers().get(0).getPosition());
        assertEquals(stop, map[0].getCameraPosition().target);
        a.findViewById(R.id.btnClose).performClick();
        assertTrue(a.isFinishing());

        // An empty destination code hides the direction line.
        a = popup(ArrivalMapActivity.class, "stop_code", "490000254K", "bus_number", "24", "destination_code", "");
        assertEquals(View.GONE, a.findViewById(R.id.txtArrivalMapDirection).getVisibility());
    }

    @Test
    public void streetViewShowsTheStop() {
        StreetActivity a = popup(StreetActivity.class, "stop_code", "490000254K");
        assertEquals("Victoria Station", text(a, R.id.txtStreetName));
        StreetViewPanorama[] panorama = new StreetViewPanorama[1];
        ((StreetViewPanoramaFragment) a.getFragmentManager().findFragmentById(R.id.map))
                .getStreetViewPanoramaAsync(p -> panorama[0] = p);
        Screens.idle();
        // The panorama opens at the same stop coordinates as the arrival map.
        assertEquals(new LatLng(51.49577, -0.14262), panorama[0].getLocation().position);
        a.findViewById(R.id.btnClose).performClick();
        assertTrue(a.isFinishing());
    }
}
