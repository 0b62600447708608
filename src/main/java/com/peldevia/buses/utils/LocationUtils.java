/*
 * Location helpers for an Activity. They check whether GPS or network location is on and steer the
 * user to the system settings when it isn't. They can also build a Location from coordinates and
 * fetch a position. GetLocation returns a cached fix at once and, given a listener, also requests
 * a fresh single update that arrives later through Listener. When no provider can be used, it
 * returns a fixed fallback position and passes it to the listener as well.
 */
package com.peldevia.buses.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

public class LocationUtils {

    public interface Listener {
        void onLocation(Location location);
    }

    /**
     * Returns true at once when a provider is on. Otherwise it returns false after either opening
     * the location settings directly (open true) or showing a non-cancellable dialog whose only
     * button opens them. The result doesn't reflect what the user then does.
     */
    public static boolean LocationEnable(Activity activity, boolean open) {
        boolean enable = isLocationEnable(activity);
        if (enable) {
            return enable;
        }
        if (open) {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("Please Turn ON Location Services and Continue.");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            });
            builder.setCancelable(false);
            AlertDialog alert = builder.create();
            alert.show();
        }
        return enable;
    }

    /**
     * A missing LocationManager counts as disabled, and either provider being on is enough.
     */
    public static boolean isLocationEnable(Activity activity) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        boolean GPS_ON = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean NETWORK_ON = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return GPS_ON || NETWORK_ON;
    }

    public static Location createLocation(double latitude, double longitude) {
        // The provider name is left empty; only latitude and longitude are set.
        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    public static Location GetLocation(Activity activity, Listener listener) {
        final LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // make sure Fine or Coarse permission is allowed
        boolean missing = (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED);

        // Both flags stay false when the manager is null or permission is lacking, and that later
        // sends the fallback position to the listener.
        boolean NETWORK_ON = false;
        boolean GPS_ON = false;
        // missing is true only when fine and coarse are both denied, so either grant is enough to
        // continue.
        if (manager != null && !missing) {
            GPS_ON = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            NETWORK_ON = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (listener != null) {
                // Define a listener that responds to location updates
                final LocationListener locationListener = new LocationListener() {
                    public void onLocationChanged(Location location) {
                        // Remove the listener you previously added
                        manager.removeUpdates(this);
                        // removeUpdates unregisters this listener from every provider it was
                        // requested on, so the first single update to arrive is normally the one
                        // reported.
                        listener.onLocation(location);
                    }
                    public void onStatusChanged(String provider, int status, Bundle extras) {}
                    public void onProviderEnabled(String provider) {}
                    public void onProviderDisabled(String provider) {}
                };
                // Register the listener with the Location Manager to receive location updates
                if (GPS_ON) {
                    // With a null Looper, requestSingleUpdate delivers on the calling thread's
                    // looper, so the calling thread needs one, as the main thread has.
                    manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, locationListener, null);
                }
                if (NETWORK_ON) {
                    manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, null);
                }
            }

            // The cached GPS fix is preferred over the network one for the immediate return;
            // either may be stale, or null even while its provider is on.
            Location location_GPS = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location_GPS != null) {
                return location_GPS;
            }

            Location location_Net = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location_Net != null) {
                return location_Net;
            }
        }

        // fallback location when no provider or permission is available
        Location location = new Location("");
        // Reached when neither cached fix exists, or when the manager or permission is missing.
        location.setLatitude(1.298144);
        location.setLongitude(103.854467);
        // The listener gets the fallback only when no provider is on. If a provider is on but had
        // no cached fix, the caller still receives the fallback here while the listener waits for
        // the requested update.
        if (listener != null && !NETWORK_ON && !GPS_ON) {
            listener.onLocation(location);
        }
        return location;
    }


}
