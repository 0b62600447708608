/*
 * Checks journey planning, mode filtering and arrival parsing against two local HTTP servers. The
 * first is the transport API server started with its properties set. The second sits on a free
 * port and answers every path with the shared body string. Each test sets body before calling,
 * then blocks in Screens.waitFor, because replies come back on OkHttp's threads. One test points
 * the tfl.countdown property at the second server and then back.
 */
package com.peldevia.buses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.dravinia.Arrival;
import app.ui.screens.ModeFilter;
import tflstub.TransportApiServer;
import transit.ArrivalService;
import transit.Journey;
import transit.JourneyLeg;
import transit.JourneyPlanner;

@RunWith(RobolectricTestRunner.class)
public class TransitRulesTest {
    private static TransportApiServer server;
    private static HttpServer fixed;
    /**
     * Volatile because the HttpServer's handler thread reads it while test threads write it; it is
     * null until a test sets it.
     */
    private static volatile String body;

    @BeforeClass
    public static void startServers() throws Exception {
        server = TransportApiServer.startAndSetProperties();
        // Port 0 lets the system pick a free port, which fixedUrl reads back; a backlog of 0 means
        // the system default.
        fixed = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixed.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length sent is the UTF-8 byte count rather than the string length, so non-ASCII
            // bodies are not cut short.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        fixed.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        fixed.stop(0);
    }

    private static String fixedUrl() {
        return "http://127.0.0.1:" + fixed.getAddress().getPort();
    }

    /**
     * If the callback never gives a non-null list, the test fails after waitFor's ten-second
     * limit.
     */
    private static List<Journey> plan(String url) {
        AtomicReference<List<Journey>> journeys = new AtomicReference<>();
        new JourneyPlanner().fetchJourneys(url, journeys::set);
        Screens.waitFor(() -> journeys.get() != null);
        return journeys.get();
    }

    @Test
    public void modeQueryAndJourneyUrl() {
        ModeFilter modes = new ModeFilter();
        LatLng from = new LatLng(51.5, -0.1);
        LatLng to = new LatLng(51.6, -0.2);
        String url = server.getBaseUrl() + "/Journey/JourneyResults/51.5,-0.1/to/51.6,-0.2?";
        // With every mode on, buildModeQuery is null, so the URL ends in a bare question mark.
        assertTrue(modes.allEnabled());
        assertNull(modes.buildModeQuery());
        assertEquals(url, JourneyPlanner.buildJourneyUrl(from, to, modes));
        modes.riverBusEnabled = false;
        assertFalse(modes.allEnabled());
        modes.tubeEnabled = false;
        // Turning off river bus and tube leaves the remaining modes in a fixed order, followed by
        // a trailing ampersand.
        assertEquals(url + "mode=bus,overground,dlr,tram,national-rail,tflrail,coach,cable-car&",
                JourneyPlanner.buildJourneyUrl(from, to, modes));
        modes.busEnabled = modes.overgroundEnabled = modes.dlrEnabled = modes.tramEnabled = modes.nationalRailEnabled
                = modes.tflRailEnabled = modes.coachEnabled = modes.cableCarEnabled = false;
        // With every mode off the parameter is still built, with an empty list, unlike the null
        // returned when all are on.
        assertEquals("mode=&", modes.buildModeQuery());
    }

    @Test
    public void arrivalRowsNeedAllTenFields() {
        // Only the ten-field line becomes an Arrival; the three- and five-field lines are dropped.
        // Its time is 150000 ms ahead, about 2.5 minutes, and is read back as a waiting time of 2.
        body = "[4,\"1.0\",1]\n[1,1,1,\"24\",\"Short\"]\n[1,2,7,\"36\",\"Queen's Park\","
                + (System.currentTimeMillis() + 150000) + ",9,51.5,-0.1,\"LX11BVA\"]\n";
        System.setProperty("tfl.countdown", fixedUrl());
        AtomicReference<List<Arrival>> arrivals = new AtomicReference<>();
        ArrivalService.fetchArrivals("490004936V", null, new ArrivalService.ArrivalCallback() {
            public void onArrivals(List<Arrival> list) {
                arrivals.set(list);
            }

            public void onError() {
            }
        });
        Screens.waitFor(() -> arrivals.get() != null);
        // Restored before the assertions, so a failed check does not leave later tests on the
        // second server.
        System.setProperty("tfl.countdown", server.getBaseUrl());
        assertEquals(1, arrivals.get().size());
        Arrival bus = arrivals.get().get(0);
        assertEquals("Queen's Park|36|2|LX11BVA|2|7|51.5|9", String.join("|", bus.destinationName, bus.lineName,
                bus.waitingTime, bus.vehicleId, bus.directionId, bus.visitNumber, bus.geo, bus.expireTime));
    }

    @Test
    public void journeysAreReadWithTheirLegs() {
        List<Journey> journeys = plan(JourneyPlanner.buildJourneyUrl(new LatLng(51.49577, -0.14262),
                new LatLng(51.50733, -0.12793), new ModeFilter()));
        // For these coordinates the local server replies with two journeys; the second is walk,
        // tube, walk.
        assertEquals(2, journeys.size());
        Journey tube = journeys.get(1);
        assertEquals("walking tube walking", tube.legs.stream().map(l -> l.mode).collect(Collectors.joining(" ")));
        JourneyLeg walk = tube.legs.get(0);
        JourneyLeg ride = tube.legs.get(1);
        assertEquals("Victoria Station / Vauxhall Bridge Road", walk.departurePoint);
        assertEquals("Walk to Victoria Underground Station", walk.instruction);
        assertEquals("District Circle", ride.routeOptions.stream().map(r -> r.name).collect(Collectors.joining(" ")));
        // The ride's duration is its distance divided by 550, rounded; for example, a distance of
        // 1100 gives 2.
        assertTrue(ride.distance > 1000 && ride.duration == Math.round(ride.distance / 550.0));
        // Leg times chain: the first leg leaves at the journey's start, each leg leaves when the
        // one before arrives, and the last leg arrives at the journey's end.
        assertEquals(tube.startTime, walk.departureTime);
        assertEquals(walk.arrivalTime, ride.departureTime);
        assertEquals(tube.arrivalTime, tube.legs.get(2).arrivalTime);
        assertEquals(tube.duration, tube.legs.stream().mapToInt(l -> l.duration).sum());
    }

    @Test
    public void noJourneysForA404OrABodyWithoutJourneys() {
        // The local server gives a 404 for these coordinates, and the planner passes on an empty
        // list rather than an error.
        assertEquals(List.of(), plan(JourneyPlanner.buildJourneyUrl(new LatLng(51.4965, -0.1447),
                new LatLng(51.3756, -0.0925), new ModeFilter())));
        // A 200 reply with no journeys also gives an empty list.
        body = "{\"httpStatusCode\":200}";
        assertEquals(List.of(), plan(fixedUrl() + "/Journey"));
    }
}
