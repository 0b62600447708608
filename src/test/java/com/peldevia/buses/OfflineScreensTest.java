/*
 * Runs the stop, favourites and route screens with no server started, except in the test that
 * opens arrivals. row reads rows through findViewByPosition, which returns only rows that are laid
 * out, so the tall h2000dp qualifier gives the lists room for the rows read here. type sets the
 * search query and idles. The tests then follow list counts, row texts and star drawables as the
 * screens react.
 */
package com.peldevia.buses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import favourites.FavouriteStore;
import tflstub.TransportApiServer;
import uk.london.tfl.buses.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = Screens.LabelPaint.class)
public class OfflineScreensTest {
    /**
     * The activity under test. Each test sets it before any helper runs, since every helper reads
     * its views from it.
     */
    MainActivity a;

    @Before
    public void setUp() {
        FavouriteStore.load();
    }

    View row(int list, int i) {
        // Returns null for a row that has not been laid out.
        return ((RecyclerView) a.findViewById(list)).getLayoutManager().findViewByPosition(i);
    }

    int count(int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int image(View v, int id) {
        // Reads the resource id that the drawable was created from, so stars and icons compare by
        // resource.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    void type(String s) {
        ((SearchView) a.findViewById(R.id.txtFilter)).setQuery(s, false);
        Screens.idle();
    }

    void back() {
        a.onBackPressed();
        Screens.idle();
    }

    @Test
    public void nearbyListsStopsNearestFirstAndSearches() throws Exception {
        // Permission is granted but both providers are off, yet the listed distances still match
        // those StopRepositoryTest gets from its fixed point.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        a = Screens.start();
        Screens.tap(a, R.id.btnMainNearby);
        assertEquals(22, count(R.id.stop_list));
        assertEquals("66m", text(row(R.id.stop_list, 0), R.id.txtIndicator));
        // In this row the stopCode view holds a number and the road, not the stop code.
        View w = row(R.id.stop_list, 1);
        assertEquals("Stop W|Victoria Station|52131 Wilton Road|108m", text(w, R.id.txtStopIndicator) + "|"
                + text(w, R.id.txtDescription) + "|" + text(w, R.id.stopCode) + "|" + text(w, R.id.txtIndicator));
        // Part of a stop code keeps two stops, and a road name keeps one.
        type("490004936");
        assertEquals(2, count(R.id.stop_list));
        type("Wilton");
        assertEquals(1, count(R.id.stop_list));
        // The Warwick results keep distance order: Stop N first, then the other stop at 282 m.
        type("Warwick");
        assertEquals("Stop N", text(row(R.id.stop_list, 0), R.id.txtStopIndicator));
        assertEquals("282m", text(row(R.id.stop_list, 1), R.id.txtIndicator));

        SwipeRefreshLayout swipe = a.findViewById(R.id.swiperefresh);
        // SwipeRefreshLayout keeps its listener in a private field, which is read by reflection so
        // the refresh can be fired as a swipe would fire it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Screens.idle();
        // With both providers off, the refresh ends once the looper idles, and the typed filter
        // still holds at 2 rows.
        assertFalse(swipe.isRefreshing());
        assertEquals(2, count(R.id.stop_list));

        // The GPS warning shows while the GPS provider is off. Its button hides the warning and
        // opens the location source settings.
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutGpsWarning).getVisibility());
        Screens.tap(a, R.id.btnEnableGPS);
        assertEquals(View.GONE, a.findViewById(R.id.layoutGpsWarning).getVisibility());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());

        // With GPS on, the refresh waits for a fix: one that comes as null still stops the spinner.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The listener registered for GPS is given a null location directly.
        shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).get(0).onLocationChanged((Location) null);
        Screens.idle();
        assertFalse(swipe.isRefreshing());
        assertEquals(2, count(R.id.stop_list));
    }

    @Test
    public void starsMakeFavouritesAndTheFavouritesScreenListsThem() {
        a = Screens.start();
        Screens.tap(a, R.id.btnMainFavourite);
        View screen = a.findViewById(R.id.fragment_container);
        // The favourites screen starts empty, with its toggle showing the on star.
        assertEquals(0, count(R.id.stop_list));
        assertEquals(android.R.drawable.btn_star_big_on, image(screen, R.id.btnFavourite));
        // Turning the toggle off lists all 22 stops and shows the off star.
        Screens.tap(a, R.id.btnFavourite);
        assertEquals(22, count(R.id.stop_list));
        assertEquals(android.R.drawable.btn_star_big_off, image(screen, R.id.btnFavourite));
        // Starring the first row flips its own star at once. Turning the toggle back on then lists
        // just that stop, K.
        row(R.id.stop_list, 0).findViewById(R.id.favourite).performClick();
        assertEquals(android.R.drawable.btn_star_big_on, image(row(R.id.stop_list, 0), R.id.favourite));
        Screens.tap(a, R.id.btnFavourite);
        assertEquals(1, count(R.id.stop_list));
        View k = row(R.id.stop_list, 0);
        assertEquals("Stop K", text(k, R.id.txtStopIndicator));
        assertEquals(android.R.drawable.btn_star_big_on, image(k, R.id.favourite));
        // Unstarring K swaps the drawable in the same row view.
        k.findViewById(R.id.favourite).performClick();
        assertEquals(android.R.drawable.btn_star_big_off, image(k, R.id.favourite));
        // Typing a filter shows the two matching stops with the toggle off. Turning it on leaves
        // none, since neither stop is starred.
        type("Warwick");
        assertEquals(2, count(R.id.stop_list));
        assertEquals(android.R.drawable.btn_star_big_off, image(screen, R.id.btnFavourite));
        Screens.tap(a, R.id.btnFavourite);
        assertEquals(0, count(R.id.stop_list));
    }

    @Test
    public void routesListsBusServicesAndFilters() {
        a = Screens.start();
        Screens.tap(a, R.id.btnMainRoutes);
        // Seven services are listed, each with its number, origin, destination and the bus icon.
        assertEquals(7, count(R.id.services_list));
        View s = row(R.id.services_list, 0);
        assertEquals("11 Fulham Broadway Liverpool Street", text(s, R.id.txtServiceNo) + " "
                + text(s, R.id.txtOrigin) + " " + text(s, R.id.txtDestination));
        assertEquals(R.drawable.bus, image(s, R.id.txtOperator));
        // The filter "6" keeps two services, and the second is 36.
        type("6");
        assertEquals(2, count(R.id.services_list));
        assertEquals("36", text(row(R.id.services_list, 1), R.id.txtServiceNo));
    }

    @Test
    public void serviceOpensItsRouteInBothDirections() {
        a = Screens.start();
        Screens.tap(a, R.id.btnMainRoutes);
        // Route 507's screen hides the direction button.
        type("507");
        row(R.id.services_list, 0).performClick();
        Screens.idle();
        assertEquals(View.GONE, a.findViewById(R.id.btnDirection).getVisibility());
        // back pops the route and returns to the services list, where a new filter is typed.
        back();
        type("11");
        row(R.id.services_list, 0).performClick();
        Screens.idle();
        // Service 11's route screen runs from Sloane Square to Trafalgar Square, while its row in
        // the list showed Fulham Broadway and Liverpool Street.
        View screen = a.findViewById(R.id.fragment_container);
        assertEquals("11 Sloane Square Trafalgar Square", text(screen, R.id.txtServiceNo) + " "
                + text(screen, R.id.txtOrigin) + " " + text(screen, R.id.txtDestination));
        assertEquals(R.drawable.bus, image(screen, R.id.txtOperator));
        // Each route row shows its position, name and road. Row 0's road text reads "Towards:
        // Sloane Square", row 1 shows a road and row 2 hides it.
        View first = row(R.id.route_list, 0);
        assertEquals("1 Sloane Square Towards: Sloane Square", text(first, R.id.txtPosition) + " "
                + text(first, R.id.txtDescription) + " " + text(first, R.id.txtRoad));
        View third = row(R.id.route_list, 2);
        assertEquals("3 Eccleston Bridge", text(third, R.id.txtPosition) + " " + text(third, R.id.txtDescription));
        assertEquals(View.VISIBLE, row(R.id.route_list, 1).findViewById(R.id.txtRoad).getVisibility());
        assertEquals(View.GONE, third.findViewById(R.id.txtRoad).getVisibility());
        // The direction button swaps origin and destination, and the first row becomes Stop Y.
        Screens.tap(a, R.id.btnDirection);
        assertEquals("Trafalgar Square Sloane Square", text(screen, R.id.txtOrigin) + " " + text(screen, R.id.txtDestination));
        assertEquals("Stop Y", text(row(R.id.route_list, 0), R.id.txtIndicator));
    }

    @Test
    public void stopsOpenArrivalsWithTheirHeader() throws Exception {
        // The arrivals screens need the server, and the finally block stops it even when an
        // assertion fails.
        TransportApiServer server = TransportApiServer.startAndSetProperties();
        try {
            a = Screens.start();
            Screens.tap(a, R.id.btnMainNearby);
            row(R.id.stop_list, 0).performClick();
            Screens.idle();
            // The header pieces are joined with "|". The stop-code view shows a number followed by
            // the stop code.
            assertEquals("Stop K|Victoria Station|47551 490000254K", header());
            // The two backs go from arrivals to the nearby list, then to the home screen, where
            // the routes button is.
            back();
            back();
            Screens.tap(a, R.id.btnMainRoutes);
            row(R.id.services_list, 0).performClick();
            Screens.idle();
            // Row 1 of the first service's route opens the arrivals for Elizabeth Street, with the
            // same header layout.
            row(R.id.route_list, 1).performClick();
            Screens.idle();
            assertEquals("Stop N|Elizabeth Street|58840 490008652N", header());
        } finally {
            server.stop();
        }
    }

    String header() {
        ArrivalFragment arrivals = Screens.current(a);
        View v = arrivals.getView();
        return text(v, R.id.txtStopIndicator) + "|" + text(v, R.id.txtDescription) + "|" + text(v, R.id.stopCode);
    }
}
