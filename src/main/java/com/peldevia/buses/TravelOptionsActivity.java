/*
 * Lets the user choose which transport modes the journey planner's ModeFilter allows, in a window
 * that touches outside it cannot dismiss. onCreate takes the shared ModeFilter from MyApplication
 * and ticks ten checkboxes from its flags. OK copies every box back into that same object, stores
 * it and closes. Cancel closes without copying anything, so the filter keeps its earlier values.
 */
package com.peldevia.buses;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.screens.ModeFilter;

import uk.london.tfl.buses.R;

public class TravelOptionsActivity extends AppCompatActivity {
    /**
     * The same object MyApplication holds, not a copy, so writes in saveOptions change it in place
     * for every holder.
     */
    ModeFilter travelOptions;
    CheckBox busBox;
    CheckBox undergroundBox;
    CheckBox overgroundBox;
    CheckBox dlrBox;
    CheckBox tramBox;
    CheckBox nationalRailBox;
    CheckBox tflRailBox;
    CheckBox coachBox;
    CheckBox cableCarBox;
    CheckBox riverBusBox;

    private void saveOptions() {
        // Each checkbox maps to one flag; the underground box sets tubeEnabled and the rail box
        // sets nationalRailEnabled.
        travelOptions.busEnabled = busBox.isChecked();
        travelOptions.tubeEnabled = undergroundBox.isChecked();
        travelOptions.overgroundEnabled = overgroundBox.isChecked();
        travelOptions.dlrEnabled = dlrBox.isChecked();
        travelOptions.tramEnabled = tramBox.isChecked();
        travelOptions.nationalRailEnabled = nationalRailBox.isChecked();
        travelOptions.tflRailEnabled = tflRailBox.isChecked();
        travelOptions.coachEnabled = coachBox.isChecked();
        travelOptions.cableCarEnabled = cableCarBox.isChecked();
        travelOptions.riverBusEnabled = riverBusBox.isChecked();

        // This stores the reference that was already held; the setter keeps the shared-state
        // update explicit.
        MyApplication.setTravelOptions(travelOptions);
        finish();
    }
    /**
     * Nothing was written back from the boxes, so closing here discards the user's changes.
     */
    private void onCancelClick(final View view) {
        finish();
    }

    private void onOkClick(final View view) {
        saveOptions();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be non-null, since each flag below is read from it directly.
        travelOptions = MyApplication.getTravelOptions();

        // Touches outside the window are ignored, so the screen closes only through OK or Cancel.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_travel_options);

        busBox = (CheckBox) findViewById(R.id.checkboxBus);
        busBox.setChecked(travelOptions.busEnabled);

        undergroundBox = (CheckBox) findViewById(R.id.checkboxUnderground);
        undergroundBox.setChecked(travelOptions.tubeEnabled);

        overgroundBox = (CheckBox) findViewById(R.id.checkboxOverground);
        overgroundBox.setChecked(travelOptions.overgroundEnabled);

        dlrBox = (CheckBox) findViewById(R.id.checkboxDlr);
        dlrBox.setChecked(travelOptions.dlrEnabled);

        tramBox = (CheckBox) findViewById(R.id.checkboxTram);
        tramBox.setChecked(travelOptions.tramEnabled);

        nationalRailBox = (CheckBox) findViewById(R.id.checkboxRail);
        nationalRailBox.setChecked(travelOptions.nationalRailEnabled);

        tflRailBox = (CheckBox) findViewById(R.id.checkboxTflRail);
        tflRailBox.setChecked(travelOptions.tflRailEnabled);

        coachBox = (CheckBox) findViewById(R.id.checkboxCoach);
        coachBox.setChecked(travelOptions.coachEnabled);

        cableCarBox = (CheckBox) findViewById(R.id.checkboxCableCar);
        cableCarBox.setChecked(travelOptions.cableCarEnabled);

        riverBusBox = (CheckBox) findViewById(R.id.checkboxRiverBus);
        riverBusBox.setChecked(travelOptions.riverBusEnabled);

        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(view -> {
            onCancelClick(view);
        });

        ((Button) findViewById(R.id.btnOK)).setOnClickListener(view -> {
            onOkClick(view);
        });


    }

}
