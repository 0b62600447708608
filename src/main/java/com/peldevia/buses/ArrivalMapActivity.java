/*
 * Shows one bus stop on a map in a window sized to full screen width and half its height, with the
 * bus number, an optional destination line, a refresh button and a close button. onCreate reads
 * the stop code, bus number and destination code from the launching intent, or from saved state
 * when the intent has no extras. It then loads the stops from the bus database and requests the
 * map asynchronously. onMapReady places the stop marker and centres the camera on it.
 * onSaveInstanceState writes back the same three keys that onCreate reads.
 */
package com.peldevia.buses;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.peldevia.buses.utils.LocationUtils;

import app.dravinia.BusStop;

import java.util.ArrayList;
import java.util.List;

import uk.london.tfl.buses.R;

public class ArrivalMapActivity extends AppCompatActivity implements OnMapReadyCallback {
    MapFragment mapFragment;
    TextView arrivalText;
    TextView directionText;
    TextView errorText;
    ImageButton refreshButton;
    ImageButton closeButton;
    List<Object> objects = new ArrayList<Object>();
    Handler handler = new Handler();
    private GoogleMap map;
    private String stopCode;
    private String busNumber;
    private String destinationCode;
    private BusStop destination;
    private BusStop stop;

    List<Marker> markers = new ArrayList<Marker>();

    boolean loading = false;
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh(true);
        }
    };

    private void refresh(boolean keepPosition) {

    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // Kept so onDestroy can turn the my-location layer off again.
        map = googleMap;

        Location location = LocationUtils.GetLocation(this, null);
        final LatLng currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());

        // Returning false keeps the map's default marker behaviour: the camera moves to the marker
        // and its info window opens.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                  // On marker click
                  @Override
                  public boolean onMarkerClick(Marker marker) {
                      return false;
                  }
              }
        );

        map.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                         @Override
                         public void onInfoWindowClick(Marker marker) {
                         }
                     }
        );

        map.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

                  @Override
                  public void onCameraIdle() {
                  }

              }
        );

        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.mapmarker_stop);

        Marker marker;
        // stop is already set because onCreate loads it before calling getMapAsync, which triggers
        // this callback.
        LatLng latLng = new LatLng(stop.latitude, stop.longitude);
        // The title joins stop code and description, for example "123 High Street". The snippet
        // repeats the description under the title in the info window.
        marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(stop.stopCode+" " + stop.description));
        marker.setSnippet(stop.description);

        marker.setIcon(icon);
        // A z-index of 2 draws this marker above markers left at the default of 0.
        marker.setZIndex(2);

        // Set the current view update the Google Maps settings
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(latLng)
                .zoom(15f)
                .build();
        // The minimum zoom of 2 limits how far out the user can pull back; the starting zoom of 15
        // is close to street level.
        googleMap.setMinZoomPreference(2f);
        // The my-location layer is turned on only when the app-wide flag says location is allowed.
        // MainActivity clears that flag when both location permissions are denied, which is why
        // the lint permission warning is suppressed here.
        if (MyApplication.isLocationEnabled()) {
            googleMap.setMyLocationEnabled(true);
        }
        // moveCamera jumps straight to the position with no animation.
        googleMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(cameraPosition));

    }

    // set the title etc
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Screen size is read so the window can be set to full width and half height once the
        // content view exists.
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int height = metrics.heightPixels;
        int width = metrics.widthPixels;

        setContentView(R.layout.activity_arrival_map);
        getWindow().setLayout(width, height / 2);

        // Extras fall back to the saved state, whose keys match those written in
        // onSaveInstanceState.
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = savedInstanceState;
        }

        // read passed parameters
        stopCode = extras.getString("stop_code");
        stop = MyApplication.getBusDatabase().stopDao().getStop(stopCode);
        setTitle(stop.description);
        busNumber = extras.getString("bus_number");

        destinationCode = extras.getString("destination_code");
        // The destination stop is looked up only for a non-empty code. Otherwise destination stays
        // null and the direction line is hidden below.
        if (destinationCode.length() > 0) {
            destination = MyApplication.getBusDatabase().stopDao().getStop(destinationCode);
        }

        // The framework fragment manager is used because the map is the android.app MapFragment,
        // not a support-library fragment.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        TextView txtBus = findViewById(R.id.txtArrivalMapBus);
        txtBus.setText(String.format("Bus %s", busNumber));

        arrivalText = findViewById(R.id.txtArrivalMapArrival);
        arrivalText.setText("");

        directionText = findViewById(R.id.txtArrivalMapDirection);
        if (destination != null) {
            directionText.setVisibility(View.VISIBLE);
            directionText.setText(String.format("To %s", destination.description));
        } else {
            directionText.setVisibility(View.GONE);
        }

        refreshButton = findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh(false);
            }
        });

        closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        errorText = findViewById(R.id.txtArrivalMapError);
        errorText.setText(String.format("No information from LTA on bus %s location",busNumber));

        refresh(false);
    }

    @SuppressLint("MissingPermission")
    @Override
    protected void onDestroy() {
        super.onDestroy();
        markers.clear();
        // map is still null if the activity is destroyed before the map callback arrives.
        if (null != map)
            map.setMyLocationEnabled(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("stop_code", stopCode);
        outState.putString("bus_number", busNumber);
        outState.putString("destination_code", destinationCode);
        super.onSaveInstanceState(outState);
    }

}
