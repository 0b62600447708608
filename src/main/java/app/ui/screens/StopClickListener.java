/*
 * Callback that a stop list uses to report which bus stop was tapped.
 */
package app.ui.screens;

import app.dravinia.BusStop;

public interface StopClickListener {
    void onStopClick(BusStop busStop);
}
