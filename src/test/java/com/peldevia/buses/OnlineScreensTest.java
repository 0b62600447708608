/*
 * Runs the screens that load data from the local transport API server: arrivals, line status,
 * journey planning and weather. The server starts once for the class, and its base URL goes into
 * system properties. One test swaps that URL to reach an error path and then restores it. Data
 * arrives after the tap, so row waits until a list has items, then measures and lays out the
 * RecyclerView itself so its child views exist. The journey test also builds TravelOptionsActivity
 * by hand from the intent MainActivity sends.
 */
package com.peldevia.buses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.net.URL;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWebView;

import tflstub.TransportApiServer;
import transit.Line;
import uk.london.tfl.buses.R;

@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {
    private static TransportApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TransportApiServer.startAndSetProperties();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Row i of a list once it has rows, laid out as on a screen. */
    private static View row(MainActivity a, int list, int i) {
        RecyclerView view = a.findViewById(list);
        // Blocks until the adapter has items, which come only after the data has loaded.
        Screens.waitFor(() -> view.getAdapter().getItemCount() > 0);
        // Fixed 1080 by 1920 pixel bounds give room for the rows read here. getChildAt returns
        // null for a row beyond the laid-out ones.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view.getChildAt(i);
    }

    private static int count(MainActivity a, int list) {
        return ((RecyclerView) a.findViewById(list)).getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String text(MainActivity a, int id) {
        // Looks the id up inside the fragment container only.
        return text(a.findViewById(R.id.fragment_container), id);
    }

    private static boolean shown(MainActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void arrivalsListTheBusesDueSoonestFirst() {
        MainActivity a = Screens.start();
        // Opens the arrivals screen for a stop directly, without going through a list.
        ArrivalFragment.openArrivals(a, "490004936V");
        Screens.idle();
        Map<String, String> ends = Map.of("11", "Liverpool Street", "24", "Hampstead Heath", "507", "Waterloo");
        // This first call only waits for the rows; the loop then rereads each row.
        row(a, R.id.stop_services_list, 0);
        long last = 0;
        for (int i = 0; i < count(a, R.id.stop_services_list); i++) {
            View row = row(a, R.id.stop_services_list, i);
            String when = text(row, R.id.txtBusArrival);
            // "Due" counts as 0 minutes. Any other time must read "N mins" with N above 0, and the
            // values must never fall down the list. For example, Due, 3 mins, 3 mins passes, while
            // 5 mins followed by 2 mins fails.
            long mins = when.equals("Due") ? 0 : Long.parseLong(when.replaceFirst(" mins$", ""));
            assertTrue(when, mins >= last && (mins > 0 || when.equals("Due")));
            last = mins;
            // Each row's destination must match the end given for its line in ends.
            assertEquals(ends.get(text(row, R.id.txtBusLine)), text(row, R.id.txtBusDestination));
            // Vehicle ids must read as two letters, two digits and three letters.
            assertTrue(text(row, R.id.txtBusVehicleID).matches("Vehicle: [A-Z]{2}\\d\\d[A-Z]{3}"));
        }
        assertEquals("Westminster Cathedral", text(a, R.id.txtDescription));

        // Pointing the arrivals property at port 1 on the loopback address makes the refresh fail:
        // the error shows and the progress bar goes away. The property is then set back so later
        // requests reach the server.
        System.setProperty("tfl.countdown", "http://127.0.0.1:1");
        Screens.tap(a, R.id.btnRefresh);
        Screens.waitFor(() -> shown(a, R.id.txtError) && !shown(a, R.id.progressBar));
        System.setProperty("tfl.countdown", server.getBaseUrl());

        // For 490007960N the screen ends in the error view with no rows.
        ArrivalFragment.openArrivals(a, "490007960N");
        Screens.idle();
        Screens.waitFor(() -> shown(a, R.id.txtError));
        assertEquals(0, count(a, R.id.stop_services_list));
    }

    @Test
    public void statusListsLinesInTheirColoursWithReasonsWherePresent() {
        MainActivity a = Screens.start();
        Screens.tap(a, R.id.btnMainStatus);
        row(a, R.id.list, 0);
        // Eight lines come back. Each name cell uses the colours of the Line found by its shown
        // name.
        assertEquals(8, count(a, R.id.list));
        for (int i = 0; i < 8; i++) {
            View row = row(a, R.id.list, i);
            TextView name = row.findViewById(R.id.txtName);
            Line line = Line.findByName(name.getText().toString());
            assertEquals(line.color, ((ColorDrawable) name.getBackground()).getColor());
            assertEquals(line.textColor, name.getCurrentTextColor());
            // Only the district line is in Minor Delays, and only its row shows a reason, which
            // mentions a signal failure.
            boolean district = line.name.equals("district");
            assertEquals(district ? "Minor Delays" : "Good Service", text(row, R.id.txtStatus));
            assertEquals(district, row.findViewById(R.id.txtReason).getVisibility() == View.VISIBLE);
            assertEquals(district, text(row, R.id.txtReason).contains("signal failure"));
        }
    }

    private static View search(MainActivity a, int field, String query, int pick) {
        // Tapping a journey field opens the search box with id txtSearchPattern.
        Screens.tap(a, field);
        SearchView box = a.findViewById(R.id.txtSearchPattern);
        // The interim query "Vi " must leave the progress bar hidden before the real query is
        // typed.
        box.setQuery("Vi ", false);
        assertFalse(shown(a, R.id.progressBar));
        box.setQuery(query, false);
        // Waits for the results and returns row pick of the results list.
        return row(a, R.id.list, pick);
    }

    private static void options(MainActivity a, int box, int button) {
        Screens.tap(a, R.id.btnTravelOptions);
        // Robolectric records started activities without running them, so the options activity is
        // built from the same intent and driven here.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(TravelOptionsActivity.class.getName(), intent.getComponent().getClassName());
        TravelOptionsActivity o = Robolectric.buildActivity(TravelOptionsActivity.class, intent).setup().get();
        // The checkbox click toggles the option. Cancel and OK must each finish the activity.
        o.findViewById(box).performClick();
        o.findViewById(button).performClick();
        assertTrue(o.isFinishing());
    }

    private static Drawable filterIcon(MainActivity a) {
        // Index 2 of the relative compound drawables is the end drawable. It is null before any
        // option changes and set once an option is turned off.
        return ((Button) a.findViewById(R.id.btnTravelOptions)).getCompoundDrawablesRelative()[2];
    }

    @Test
    @Config(shadows = Screens.LabelPaint.class)
    public void journeyIsPlannedBetweenSearchedStops() {
        MainActivity a = Screens.start();
        Screens.tap(a, R.id.btnMainJourney);
        assertNull(filterIcon(a));
        View row = search(a, R.id.txtJourneyStart, "Victoria", 0);
        // The first result is in zone 1 with one mode icon. The third result has no zone and is
        // chosen as the start.
        assertEquals("Zone 1", text(row, R.id.txtZone));
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.layoutModes)).getChildCount());
        row = row(a, R.id.list, 2);
        assertEquals(View.GONE, row.findViewById(R.id.txtZone).getVisibility());
        row.performClick();
        Screens.idle();
        search(a, R.id.txtJourneyEnd, "trafalgar", 0).performClick();
        Screens.idle();
        String victoria = "Victoria Station / Vauxhall Bridge Road";
        // The field texts are joined with no separator, so the expected string runs both names
        // together.
        assertEquals(victoria + "Trafalgar Square", text(a, R.id.txtJourneyStart) + text(a, R.id.txtJourneyEnd));
        // The direction button swaps start and end.
        Screens.tap(a, R.id.btnDirection);
        assertEquals("Trafalgar Square" + victoria, text(a, R.id.txtJourneyStart) + text(a, R.id.txtJourneyEnd));

        // Cancel keeps the tube; OK then drops it, which leaves only the bus journey.
        options(a, R.id.checkboxUnderground, R.id.btnCancel);
        options(a, R.id.checkboxUnderground, R.id.btnOK);
        Screens.tap(a, R.id.btnPlanJourney);
        // With the tube off, one journey remains: its start time as HH:MM, its duration in
        // minutes, and a bus icon followed by route 24.
        row = row(a, R.id.list, 0);
        assertEquals(1, count(a, R.id.list));
        assertTrue(text(row, R.id.txtStartDateTime).matches("\\d\\d:\\d\\d"));
        assertTrue(text(row, R.id.txtDuration).matches("\\d+ mins"));
        ViewGroup modes = row.findViewById(R.id.layoutModes);
        assertTrue(modes.getChildAt(0) instanceof ImageView);
        assertEquals("24", ((TextView) modes.getChildAt(1)).getText().toString());
        // Opening the journey shows a title with the start and end times and the duration, and a
        // single leg from Trafalgar Square on bus 24.
        row.performClick();
        Screens.idle();
        assertTrue(text(a, R.id.txtTitle).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d \\(\\d+ mins\\)"));
        row = row(a, R.id.list, 0);
        assertEquals("Trafalgar Square", text(row, R.id.txtDeparturePoint));
        assertEquals("bus 24 to " + victoria, text(row, R.id.txtInstruction));

        // The two backs return to the journey form, whose filter icon is now set because an option
        // is off.
        a.onBackPressed();
        Screens.idle();
        a.onBackPressed();
        Screens.idle();
        assertNotNull(filterIcon(a));
        // Turning the bus off as well makes planning end in the error view.
        options(a, R.id.checkboxBus, R.id.btnOK);
        Screens.tap(a, R.id.btnPlanJourney);
        Screens.waitFor(() -> shown(a, R.id.txtError));
    }

    @Test
    public void weatherShowsTheCurrentForecast() throws Exception {
        MainActivity a = Screens.start();
        Screens.tap(a, R.id.btnMainInfo);
        Screens.tap(a, R.id.buttonWeather);
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.textWeather));
        // The weather page is loaded as data with a base URL, so the check waits for that call.
        Screens.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        // The expected text is fetched straight from the server's /AirQuality/ endpoint and
        // decoded as UTF-8.
        byte[] body = new URL(server.getBaseUrl() + "/AirQuality/").openStream().readAllBytes();
        JSONObject current = new JSONObject(new String(body, "UTF-8")).getJSONArray("currentForecast").getJSONObject(0);
        // The first forecast must be the current one. Its text, with &lt; and &gt; turned back
        // into angle brackets, must equal the data loaded into the WebView exactly.
        assertEquals("Current", current.getString("forecastType"));
        assertEquals(current.getString("forecastText").replace("&lt;", "<").replace("&gt;", ">"),
                web.getLastLoadDataWithBaseURL().data);
    }
}
