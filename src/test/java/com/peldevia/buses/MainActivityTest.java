package com.peldevia.buses;

import static org.junit.Assert.assertEquals;

import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.london.tfl.buses.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void bootsWithTheMainMenu() {
        MainActivity activity = Screens.start();
        int[] ids = {R.id.btnMainNearby, R.id.btnMainFavourite, R.id.btnMainMap, R.id.btnMainJourney,
                R.id.btnMainRoutes, R.id.btnMainStatus, R.id.btnMainInfo};
        String[] words = {"Nearby", "Favourites", "Map", "Journey", "Routes", "Status", "Info"};
        for (int i = 0; i < ids.length; i++) {
            ImageButton button = activity.findViewById(ids[i]);
            assertEquals(words[i], button.getContentDescription().toString());
        }
    }
}
