/*
 * Drives MainActivity under Robolectric through its home buttons, the location-permission warning,
 * both share paths, the rating launch count and the remote banners. Most tests start through
 * Screens.start and tap views by id. Started activities are read back from Robolectric's record of
 * started intents instead of being launched. Two tests reach static fields by reflection: one
 * clears the rating library's singleton, and one seeds the database's values map, which is emptied
 * again in finally.
 */
package com.peldevia.buses;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.firebase.database.FirebaseDatabase;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.ui.screens.AboutFragment;
import tflstub.TransportApiServer;
import app.ui.screens.LineStatusFragment;
import uk.london.tfl.buses.R;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * The full text that both share paths must send.
     */
    static final String SHARED = "Check out this London Bus App!\nhttps://play.google.com/store/apps/details?id=uk.london.tfl.buses";

    static String sharedText(MainActivity a) {
        // Sharing goes through a chooser, so the text sits in the wrapped intent and not in the
        // chooser itself.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    @Config(shadows = Screens.LabelPaint.class)
    public void mainButtonsOpenTheirScreensOnTheBackStack() throws Exception {
        // The server is started and its address put into system properties before any screen
        // opens. The finally block stops it even when an assertion fails.
        TransportApiServer server = TransportApiServer.startAndSetProperties();
        try {
            MainActivity a = Screens.start();
            // The three arrays are parallel: index i gives a button, the fragment class it must
            // open and its content description.
            int[] ids = {R.id.btnMainNearby, R.id.btnMainFavourite, R.id.btnMainMap, R.id.btnMainJourney,
                    R.id.btnMainRoutes, R.id.btnMainStatus, R.id.btnMainInfo};
            Class<?>[] screens = {StopsFragment.class, StopsFragment.class, MapFragment2.class, JourneyFragment.class,
                    ServicesFragment.class, LineStatusFragment.class, AboutFragment.class};
            String[] words = {"Nearby", "Favourites", "Map", "Journey", "Routes", "Status", "Info"};
            for (int i = 0; i < ids.length; i++) {
                assertEquals(words[i], a.findViewById(ids[i]).getContentDescription().toString());
                Screens.tap(a, ids[i]);
                Fragment f = Screens.current(a);
                assertEquals(screens[i], f.getClass());
                // The first two buttons both open StopsFragment and differ only in
                // favourites_only, which is false for Nearby and true for Favourites.
                if (i < 2) assertEquals(i == 1, f.requireArguments().getBoolean("favourites_only"));
                // Back must pop the pushed screen and leave MainFragment on top, so each button is
                // tried from the home screen.
                a.getOnBackPressedDispatcher().onBackPressed();
                Screens.idle();
                assertTrue(Screens.current(a) instanceof MainFragment);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void locationWarningFollowsPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = c.get();
        View warning = a.findViewById(R.id.locationPermissionWarning);
        // No location permission has been granted yet, so the warning starts shown.
        assertEquals(View.VISIBLE, warning.getVisibility());
        String[] both = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
        int no = PackageManager.PERMISSION_DENIED, yes = PackageManager.PERMISSION_GRANTED;
        // Granting either permission hides the warning, whatever its position in the array. Both
        // denied, or an empty result, shows it again, and isLocationEnabled follows the same
        // results.
        a.onRequestPermissionsResult(0, both, new int[]{no, yes});
        assertEquals(View.GONE, warning.getVisibility());
        assertTrue(MyApplication.isLocationEnabled());
        a.onRequestPermissionsResult(0, both, new int[]{no, no});
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertFalse(MyApplication.isLocationEnabled());
        a.onRequestPermissionsResult(0, both, new int[]{yes, no});
        assertEquals(View.GONE, warning.getVisibility());
        a.onRequestPermissionsResult(0, new String[0], new int[0]);
        assertEquals(View.VISIBLE, warning.getVisibility());
        // On resume the screen checks the granted permissions itself: coarse alone or fine alone
        // hides the warning, and neither shows it.
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION);
        c.pause().resume();
        assertEquals(View.GONE, warning.getVisibility());
        shadowOf(app).denyPermissions(ACCESS_COARSE_LOCATION);
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        c.pause().resume();
        assertEquals(View.GONE, warning.getVisibility());
        shadowOf(app).denyPermissions(ACCESS_FINE_LOCATION);
        c.pause().resume();
        assertEquals(View.VISIBLE, warning.getVisibility());

        // The enable button opens the app-details settings page for this app's own package.
        Screens.tap(a, R.id.btnEnableLocation);
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:uk.london.tfl.buses", settings.getDataString());
    }

    @Test
    public void menuShareSendsTheShareText() {
        MainActivity a = Screens.start();
        // The overflow menu's share item sends the same text through a chooser.
        shadowOf(a).clickMenuItem(R.id.action_share);
        assertEquals(SHARED, sharedText(a));
    }

    @Test
    public void aboutSharesAndToastsWithoutWhatsApp() {
        MainActivity a = Screens.start();
        Screens.tap(a, R.id.btnMainInfo);
        Screens.tap(a, R.id.buttonShare);
        assertEquals(SHARED, sharedText(a));
        // The second button targets one app's package directly, with no chooser.
        Screens.tap(a, R.id.buttonShareWA);
        Intent wa = shadowOf(a).getNextStartedActivity();
        assertEquals("com.whatsapp", wa.getPackage());
        assertEquals(SHARED, wa.getStringExtra(Intent.EXTRA_TEXT));
        // With checkActivities on, Robolectric refuses to start an intent that no installed
        // activity handles. The second tap therefore takes the not-installed path and shows a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Screens.tap(a, R.id.buttonShareWA);
        assertEquals("WhatsApp is not installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ratingPromptCountsLaunches() throws Exception {
        // Clearing the rating library's static singleton makes this launch build a fresh instance.
        Field single = hotchemi.android.rate.AppRate.class.getDeclaredField("singleton");
        single.setAccessible(true);
        single.set(null, null);
        MainActivity a = Screens.start();
        // The preference file and keys belong to the rating library. One start must record one
        // launch and a nonzero install date.
        var prefs = a.getSharedPreferences("android_rate_pref_file", 0);
        assertEquals(1, prefs.getInt("android_rate_launch_times", 0));
        assertTrue(prefs.getLong("android_rate_install_date", 0) > 0);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void connectRtStaysOff() throws Exception {
        // The database's private values map is seeded by reflection with a play version and a
        // message before the activity starts. The update and message layouts must still stay
        // hidden.
        Field f = FirebaseDatabase.class.getDeclaredField("values");
        f.setAccessible(true);
        Map<String, Object> values = (Map<String, Object>) f.get(FirebaseDatabase.getInstance());
        values.put("playVersion", 99);
        values.put("message", "Hello");
        try {
            MainActivity a = Screens.start();
            assertEquals(View.GONE, a.findViewById(R.id.layoutUpdate).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.layoutMessage).getVisibility());
        } finally {
            // Clearing the map in finally keeps the seeded values from reaching later tests that
            // use the same instance.
            values.clear();
        }
    }
}
