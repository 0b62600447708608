/*
 * Shows a Street View panorama at a bus stop in a half-height window, with the stop's name and a
 * close button. onCreate takes the stop code from the intent or from saved state, loads the stop
 * from the bus database and requests the panorama asynchronously. onStreetViewPanoramaReady then
 * points the panorama at the stop's coordinates. onSaveInstanceState stores the stop code under
 * the key onCreate reads.
 */
package com.peldevia.buses;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.model.LatLng;

import app.dravinia.BusStop;

import uk.london.tfl.buses.R;

public class StreetActivity extends AppCompatActivity implements OnStreetViewPanoramaReadyCallback {
    private StreetViewPanoramaFragment panoramaFragment;
    private TextView nameText;

    private ImageButton closeButton;

    private String stopCode;
    private BusStop stop;

    // set the title etc
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        setContentView(R.layout.activity_street);
        getWindow().setLayout(width, height / 2);

        // Falls back to the saved state when the intent has no extras; the key matches the one
        // written in onSaveInstanceState.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = savedInstanceState;
        }

        stopCode = extras.getString("stop_code");
        // This must run before the panorama request, because the ready callback reads stop's
        // coordinates.
        stop = MyApplication.getBusDatabase().stopDao().getStop(stopCode);

        nameText = findViewById(R.id.txtStreetName);
        nameText.setText(stop.description);

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The framework fragment manager is used because StreetViewPanoramaFragment is an
        // android.app fragment.
        panoramaFragment = (StreetViewPanoramaFragment) getFragmentManager().findFragmentById(R.id.map);
        panoramaFragment.getStreetViewPanoramaAsync(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("stop_code", stopCode);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStreetViewPanoramaReady(StreetViewPanorama panorama) {
        // Street View shows the nearest available panorama to these coordinates.
        panorama.setPosition(new LatLng(stop.latitude, stop.longitude));
    }

}
