/*
 * Pins the utility helpers' exact outputs on edge inputs: bus route code order, text joins,
 * duration and time formats, waiting times measured against the current clock, transport-mode
 * icons, dip-to-pixel conversion, indicator text, tolerant JSON reads, asset loading and line
 * lookup by name. Robolectric supplies the application context, resources and assets for the calls
 * that need Android.
 */
package com.peldevia.buses.utils;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Color;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import transit.Line;
import uk.london.tfl.buses.R;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void collections() {
        List<Integer> in = List.of(3, 1, 2, 2, 3, 3);
        // filter keeps order and duplicates; findDuplicates holds each value that appears more
        // than once, once.
        assertEquals(List.of(3, 2, 2, 3, 3), CollectionsUtils.filter(in, x -> x > 1));
        assertEquals(Set.of(2, 3), CollectionsUtils.findDuplicates(in));
    }

    @Test
    public void commonUtilsRules() {
        assertTrue(CommonUtils.compareBusCode("9", "10") < 0);
        // A letter prefix on a numeric code is ignored, so N29 equals 29; a code with no digits
        // sorts after any numeric one.
        assertEquals(0, CommonUtils.compareBusCode("N29", "29"));
        assertEquals(1, CommonUtils.compareBusCode("X", "1"));
        assertEquals(-1, CommonUtils.compareBusCode("1", "X"));
        assertTrue(CommonUtils.compareBusCode("A", "B") < 0);

        assertEquals("", CommonUtils.concatStrings(List.of(), ","));
        assertEquals("a, b, c", CommonUtils.concatStrings(List.of("a", "b", "c"), ", "));

        // 135 minutes is 2 hours 15 minutes; under an hour, only minutes are shown.
        assertEquals("2 hrs 15 mins", CommonUtils.getDurationText(135));
        assertEquals("45 mins", CommonUtils.getDurationText(45));

        // Only the hour and minute of a full date-time are kept; a string that doesn't parse gives
        // <Error>.
        assertEquals("14:05", CommonUtils.getTimeText("2020-02-10T14:05:44Z"));
        assertEquals("<Error>", CommonUtils.getTimeText("14:05"));

        long now = System.currentTimeMillis();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        assertEquals("", CommonUtils.GetWaitingTime(""));
        // 332 s ahead is about 5.5 minutes, shown as 5; a time already past shows Arr, and text
        // that doesn't parse shows Err.
        assertEquals("5", CommonUtils.GetWaitingTime(f.format(new Date(now + 332_000))));
        assertEquals("Arr", CommonUtils.GetWaitingTime(f.format(new Date(now - 60_000))));
        assertEquals("Err", CommonUtils.GetWaitingTime("soon"));

        assertEquals("", CommonUtils.GetWaitingTimeLondon(""));
        // This variant takes epoch milliseconds: 330 s ahead gives 5, up to a minute late gives 0,
        // and later than that, like bad input, gives an empty string.
        assertEquals("5", CommonUtils.GetWaitingTimeLondon(Long.toString(now + 330_000)));
        assertEquals("0", CommonUtils.GetWaitingTimeLondon(Long.toString(now - 30_000)));
        assertEquals("", CommonUtils.GetWaitingTimeLondon(Long.toString(now - 61_000)));
        assertEquals("", CommonUtils.GetWaitingTimeLondon("soon"));

        String[] modes = {"CABLE-CAR", "tflrail", "overground", "tube", "dlr", "tram", "bus", "replacement-bus",
                "walking", "river-bus", "national-rail", "coach", "plane", "ferry"};
        int[] icons = {R.drawable.cablecar, R.drawable.tflrail, R.drawable.overground, R.drawable.tube,
                R.drawable.dlr, R.drawable.tram, R.drawable.bus, R.drawable.bus, R.drawable.walk,
                R.drawable.riverbus, R.drawable.rail, R.drawable.coach, R.drawable.airport, R.drawable.journey};
        for (int i = 0; i < modes.length; i++) {
            // The mode is the assert message, so a failure names it. Upper-case CABLE-CAR still
            // matches, replacement-bus shares the bus icon, and ferry gets the journey icon.
            assertEquals(modes[i], icons[i], CommonUtils.getTransportModeResource(modes[i]));
        }

        Context context = RuntimeEnvironment.getApplication();
        // 20 dip at density 2.625 is 52.5 pixels, expected as 52, so the half is not rounded up.
        context.getResources().getDisplayMetrics().density = 2.625f;
        assertEquals(52, CommonUtils.DipToPix(20, context));
    }

    @Test
    public void textJsonFileAndLine() throws Exception {
        // Null, empty and the literal text null all count as no indicator; the flag chooses
        // whether to wrap it in parentheses.
        assertEquals("", TextUtils.GetIndicator(null, true));
        assertEquals("", TextUtils.GetIndicator("", true));
        assertEquals("", TextUtils.GetIndicator("null", true));
        assertEquals("(A)", TextUtils.GetIndicator("A", true));
        assertEquals("A", TextUtils.GetIndicator("A", false));
        assertEquals("Stop", TextUtils.GetDescription2("null", "Stop"));
        assertEquals("Stop A", TextUtils.GetDescription2("A", "Stop"));

        JSONObject json = new JSONObject("{\"n\": 5, \"s\": \"x\"}");
        assertEquals(5, JsonUtils.getIntSafe(json, "n"));
        // A non-numeric value reads as 0 and a missing key as null, instead of throwing.
        assertEquals(0, JsonUtils.getIntSafe(json, "s"));
        assertEquals("x", JsonUtils.getStringSafe(json, "s"));
        assertNull(JsonUtils.getStringSafe(json, "m"));

        Context context = RuntimeEnvironment.getApplication();
        String db = FileUtils.convertAssetToString(context, "tests.db");
        // The asset is read as lines rejoined with a single newline each, so no carriage return
        // survives; a missing asset throws IOException.
        assertTrue(db.startsWith("SQLite format 3"));
        assertTrue(db.endsWith("\n"));
        assertFalse(db.contains("\r"));
        assertThrows(IOException.class, () -> FileUtils.convertAssetToString(context, "none.txt"));

        Line line = Line.findByName("Hammersmith & City");
        assertEquals("hammersmith", line.name);
        assertEquals(Color.BLACK, line.textColor);
        // District and Hammersmith resolves to district, not hammersmith; a name with no match
        // gives the unknown line, coloured white.
        assertEquals("district", Line.findByName("District and Hammersmith").name);
        Line unknown = Line.findByName("Elizabeth");
        assertEquals("unknown", unknown.name);
        assertEquals(Color.WHITE, unknown.color);
    }
}
