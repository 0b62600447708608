/*
 * Holds on/off flags for ten transport modes, all on by default, and turns them into a mode query
 * fragment.
 */
package app.ui.screens;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ModeFilter {
    public boolean busEnabled = true;
    public boolean tubeEnabled = true;
    public boolean overgroundEnabled = true;
    public boolean dlrEnabled = true;
    public boolean tramEnabled = true;
    public boolean nationalRailEnabled = true;
    public boolean tflRailEnabled = true;
    public boolean coachEnabled = true;
    public boolean cableCarEnabled = true;
    public boolean riverBusEnabled = true;

    public boolean allEnabled() {
        return busEnabled && tubeEnabled && overgroundEnabled && dlrEnabled
                && tramEnabled && nationalRailEnabled && tflRailEnabled
                && coachEnabled && cableCarEnabled && riverBusEnabled;
    }

    public String buildModeQuery() {
        // With every mode on, no filter is needed, so callers get null and must add nothing to the
        // query.
        if (allEnabled())
            return null;

        List<String> modes = new ArrayList<>();

        if (busEnabled) modes.add("bus");
        if (tubeEnabled) modes.add("tube");
        if (overgroundEnabled) modes.add("overground");
        if (dlrEnabled) modes.add("dlr");
        if (tramEnabled) modes.add("tram");
        if (nationalRailEnabled) modes.add("national-rail");
        if (tflRailEnabled) modes.add("tflrail");
        if (coachEnabled) modes.add("coach");
        if (cableCarEnabled) modes.add("cable-car");
        if (riverBusEnabled) modes.add("river-bus");

        // For example, with tube and coach off the result is
        // mode=bus,overground,dlr,tram,national-rail,tflrail,cable-car,river-bus& with a trailing
        // ampersand. If all ten modes are off, the list is empty and the result is mode=&.
        return String.format("mode=%s&", TextUtils.join(",", modes));
    }
}
