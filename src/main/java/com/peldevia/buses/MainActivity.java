package com.peldevia.buses;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.peldevia.buses.utils.CommonUtils;

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.util.List;

import uk.london.tfl.buses.R;

import app.ui.screens.AboutFragment;
import app.ui.screens.JourneyDetailFragment;
import app.ui.screens.LineStatusFragment;
import app.ui.screens.ModeFilter;

import app.dravinia.Arrival;
import app.dravinia.BusService;

import transit.Journey;
import transit.Route;

/**
 * Single host activity. Each listener callback either swaps a screen into fragment_container or
 * starts another activity. Selections shared between screens are kept in MyApplication statics.
 */
public class MainActivity extends AppCompatActivity implements MainFragment.OnMainFragmentListener,
        ServicesFragment.ServiceListener,
        RoutesFragment.OnBusFragmentListener,
        RouteListFragment.RouteListener,
        MapFragment3.MapListener,
        ArrivalFragment.ArrivalFragmentListener,
        MapFragment2.OnMapFragmentListener,
        StopsFragment.StopListener,
        JourneyFragment.JourneyFragmentListener,
        JourneyPointFragment.JourneyPointListener,
        JourneySummaryFragment.OnJourneyFragmentListener {

    LinearLayout locationWarning;

    private void onEnableLocationClick(final View view) {
        openAppSettings();
    }

    /**
     * Every screen opened through here is added to the back stack, so Back returns to the previous
     * one.
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);

        // add to back stack
        fragmentTransaction.addToBackStack(null);

        // Commit the transaction
        fragmentTransaction.commit();
    }

    /**
     * Opens this app's system details page, where location permission can be granted by hand.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", this.getPackageName(), null);
        intent.setData(uri);
        this.startActivity(intent);
    }

    @Override
    public void openStatus() {
        showFragment(LineStatusFragment.newInstance());
    }

    @Override
    public void openFavourites() {
        showFavourites(true);
    }

    @Override
    public void onJourneySelected(Journey journey) {
        MyApplication.setCurrentJourney(journey);
        showFragment(JourneyDetailFragment.newInstance());
    }

    /**
     * The chosen route is stored in MyApplication and also passed to every JourneyFragment
     * currently held. If none is present, only the stored value changes.
     */
    @Override
    public void onPointSelected(boolean start, Route route) {
        // select, go back to journey , get journey fragment, set start / end
        getSupportFragmentManager().popBackStackImmediate();
        CommonUtils.hideKeyboard(this);

        if (start) {
            MyApplication.setStartPoint(route);
        } else {
            MyApplication.setEndPoint(route);
        }

        // update journey fragment
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof JourneyFragment) {
                JourneyFragment fragment = (JourneyFragment) f;
                if (start) {
                    fragment.setStartPoint(route);
                } else {
                    fragment.setEndPoint(route);
                }
            }
        }

    }

    @Override
    public void onMapStopSelected(String stopCode) {
        ArrivalFragment.openArrivals(this, stopCode);
    }

    @Override
    public void openNearby() {
        showFavourites(false);
    }

    @Override
    public void onRouteSelected(String stopCode) {
        ArrivalFragment.openArrivals(this, stopCode);
    }

    /**
     * Opens the travel options dialog, which edits the ModeFilter that openJourney placed in
     * MyApplication.
     */
    @Override
    public void onPlanCancelled() {
        startActivity(new Intent(MainActivity.this,TravelOptionsActivity.class));
    }

    @Override
    public void openInfo() {
        showFragment(new AboutFragment());
    }

    @Override
    public void openRoutes() {
        showFragment(new ServicesFragment());
    }


    /**
     * true lists favourites only and false lists nearby stops, passed under the "favourites_only"
     * key.
     */
    public void showFavourites(boolean favouritesOnly) {
        StopsFragment fragment = new StopsFragment();
        Bundle args = new Bundle();
        args.putBoolean("favourites_only", favouritesOnly);
        fragment.setArguments(args);

        showFragment(fragment);
    }

    /**
     * The warning and the global flag always move together. ArrivalMapActivity reads this flag
     * before it enables its location layer.
     */
    void setLocationWarningVisible(boolean visible) {
        if (visible) {
            locationWarning.setVisibility(View.VISIBLE);
            MyApplication.setLocationEnabled(false);
        } else {
            locationWarning.setVisibility(View.GONE);
            MyApplication.setLocationEnabled(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                break;
        }
    }

    /**
     * Creates the activity
     *
     * @param savedInstanceState The previous instance state
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        locationWarning = findViewById(R.id.locationPermissionWarning);
        ((Button) findViewById(R.id.btnEnableLocation)).setOnClickListener(view -> {
            onEnableLocationClick(view);
        });

        // request permissions
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION}, 0);

        // On recreation the fragment manager restores the existing fragments. Adding MainFragment
        // again would stack a duplicate.
        if (savedInstanceState != null) {
            // Previous instance - no need to create the fragment
            return;
        }

        MainFragment fragment = new MainFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        // Add fragment to the fragment container
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_container, fragment)
                .commit();

        AppRate
                .with(this)
                .setInstallDays(7)
                .setLaunchTimes(7)
                .setRemindInterval(2)
                .setShowLaterButton(true)
                .setDebug(false)
                .setOnClickButtonListener(new OnClickButtonListener() {
                    @Override
                    public void onClickButton(int value) {
                        Log.d(MainActivity.class.getName(), Integer.toString(value));
                    }
                })
                .monitor();

        AppRate.showRateDialogIfMeetsConditions(this);
    }

    /**
     * Initializes the contents of the Activity's standard options
     * menu. You should place your menu items in to menu.  For this
     * menu to be displayed, you must return true.
     *
     * @param menu The options menu in which you place your items.
     * @return You must return true for the menu to be displayed;
     * if you return false it will not be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * Handles action bar item clicks
     *
     * @param item The menu item that was selected
     * @return True if handled successfully
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Sharing does not consume the event, so the result is still the superclass's return
        // value.
        if (id == R.id.action_share) {
            CommonUtils.ShareApp(this);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Handles activity pause
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Handles permission response
     *
     * @param requestCode  Request code
     * @param permissions  Permissions string array
     * @param grantResults Results of the permission request
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Shows the warning if the request returned no results or both permissions were denied.
        // Granting either one hides it. A non-empty result needs two entries, in request order:
        // fine, then coarse.
        setLocationWarningVisible(grantResults.length == 0 || (grantResults[0] == PackageManager.PERMISSION_DENIED && grantResults[1]==PackageManager.PERMISSION_DENIED));
    }

    /**
     * Resumes the activity
     */
    @Override
    protected void onResume() {
        // Checked again on every resume, so changes made in system settings (see openAppSettings)
        // take effect on return.
        super.onResume();
        CommonUtils.useGoogleMap = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS;

        // Same rule as the permission result: the warning shows only when both coarse and fine are
        // denied.
        setLocationWarningVisible((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED)
                && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED));
    }

    /**
     * Stop listener - opens the arrivals of the stop
     *
     * @param stopCode Stop code
     */
    @Override
    public void onStopSelected(String stopCode) {
        ArrivalFragment.openArrivals(this, stopCode);
    }

    /**
     * Main activity map opener - opens the map fragment
     */
    @Override
    public void openMap() {
        showFragment(new MapFragment2());
    }

    /**
     * opens Journey planners
     */
    @Override
    public void openJourney() {
        // Each journey planner session starts from a fresh ModeFilter, which replaces any options
        // chosen earlier. TravelOptionsActivity needs this to be non-null.
        MyApplication.setTravelOptions(new ModeFilter());
        showFragment(new JourneyFragment());
    }

    /**
     * MainActivity service listener
     *
     * @param service BusService selected
     */
    @Override
    public void onServiceSelected(BusService service) {
        RoutesFragment.showRoutes(this, service.serviceNo, service.direction);
    }

    @Override
    public void onArrivalSelected(Arrival arrival) {
    }

    @Override
    public void onPlacePickRequested(boolean start, String mode) {
        JourneyPointFragment.openStopPicker(this, start, mode);
    }

    @Override
    public void onJourneyPlanned(String url) {

        // Clears the stored journey list before the new journey's summary is shown.
        MyApplication.setJourneyList(null);

        // show journey details fragment
        showFragment(JourneySummaryFragment.newInstance(url));
    }
}
