/*
 * Holds process-wide state shared by the screens: two Room databases, the journey-planning
 * selections (start, end, journey list, current journey, travel options) and a location-allowed
 * flag. onCreate stores the instance and opens both databases. Every static accessor goes through
 * getInstance, so each works only after onCreate has run. The values live only in memory and are
 * lost when the process restarts.
 */
package com.peldevia.buses;

import android.app.Application;

import com.peldevia.buses.db.BusDatabase;
import com.peldevia.buses.fav.FavDatabase;

import app.ui.screens.ModeFilter;

import androidx.room.Room;

import java.util.List;

import transit.Journey;
import transit.Route;

public class MyApplication extends Application {
    private Route startPoint = null;
    private Route endPoint = null;
    private List<Journey> journeyList = null;
    private FavDatabase favDatabase = null;
    private BusDatabase busDatabase = null;
    private Journey currentJourney = null;
    /**
     * Null until a screen sets it. TravelOptionsActivity reads it and uses it directly, and
     * MainActivity.openJourney stores a new ModeFilter before the journey screen opens.
     */
    private ModeFilter travelOptions = null;
    /**
     * Stays true until MainActivity updates it from the location permission checks.
     */
    private boolean locationEnabled = true;

    /**
     * Assigned in onCreate; null before then.
     */
    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    public static FavDatabase getFavDatabase() {
        return getInstance().favDatabase;
    }

    public static BusDatabase getBusDatabase() {
        return getInstance().busDatabase;
    }

    public static Journey getCurrentJourney() {
        return getInstance().currentJourney;
    }

    public static void setEndPoint(Route endPoint) { getInstance().endPoint = endPoint; }

    public static Route getEndPoint() { return getInstance().endPoint;  }

    public static List<Journey> getJourneyList() {
        return getInstance().journeyList;
    }

    public static void setCurrentJourney(Journey currentJourney) {
        getInstance().currentJourney = currentJourney;
    }

    public static void setJourneyList(List<Journey> journeyList) {
        getInstance().journeyList = journeyList;
    }

    public static void setLocationEnabled(boolean locationEnabled) {
        getInstance().locationEnabled = locationEnabled;
    }

    public static boolean isLocationEnabled() {
        return getInstance().locationEnabled;
    }

    public static void setStartPoint(Route startPoint) { getInstance().startPoint = startPoint; }

    public static Route getStartPoint() { return getInstance().startPoint;  }

    public static ModeFilter getTravelOptions() { return getInstance().travelOptions;  }

    public static void setTravelOptions(ModeFilter travelOptions) { getInstance().travelOptions = travelOptions;  }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // allowMainThreadQueries lets DAO calls, such as the stop lookups in activity onCreate
        // methods, run on the UI thread. fallbackToDestructiveMigration drops and recreates the
        // tables on a schema version change, so stored favourites are lost then.
        favDatabase = Room.databaseBuilder(getApplicationContext(),
                FavDatabase.class, "fav").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        // createFromAsset seeds the "bus" database from the bundled tests.db file when it is first
        // created. On a version change it is rebuilt instead of migrated.
        busDatabase = Room.databaseBuilder(getApplicationContext(),
                BusDatabase.class, "bus").createFromAsset("tests.db").allowMainThreadQueries().fallbackToDestructiveMigration().build();

        System.out.println("MyApplication.onCreate");
    }

}
