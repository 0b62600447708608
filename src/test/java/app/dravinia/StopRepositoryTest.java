/*
 * Checks StopRepository.findStops from one fixed point, and checks how FavouriteStore splits its
 * data between an in-memory set and its database. find runs each query from the same coordinate
 * and flattens the result pair into "code=metres" strings, so a whole result compares in one
 * assertion. The favourites test writes through FavouriteStore, adds a row to the DAO directly,
 * and clears the static in-memory field by reflection to show that reads rebuild it from the
 * database.
 */
package app.dravinia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Pair;

import com.peldevia.buses.MyApplication;
import com.peldevia.buses.fav.FavouriteDao;
import com.peldevia.buses.utils.LocationUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import favourites.FavouriteStore;

@RunWith(RobolectricTestRunner.class)
public class StopRepositoryTest {
    @Before
    public void setUp() {
        // Reloads the in-memory favourites from the database before each test, so each test starts
        // from what the database holds.
        FavouriteStore.load();
    }

    static List<String> find(String filter, boolean favouritesOnly, long maxMetres) {
        Pair<List<BusStop>, HashMap<String, Integer>> found = StopRepository.findStops(
                LocationUtils.createLocation(51.4952, -0.1429), filter, favouritesOnly, maxMetres);
        // The second half of the pair maps stop codes to metres, and its size must match the stop
        // list's.
        assertEquals(found.first.size(), found.second.size());
        List<String> stops = new ArrayList<>();
        for (BusStop stop : found.first) stops.add(stop.stopCode + "=" + found.second.get(stop.stopCode));
        return stops;
    }

    @Test
    public void findStopsFiltersLimitsAndSortsWithDistances() {
        List<String> all = find("", false, 0);
        // A limit of 0 sets no distance cap, so all 22 stops come back, sorted by distance.
        assertEquals(22, all.size());
        int last = 0;
        for (String stop : all) {
            int metres = Integer.parseInt(stop.substring(stop.indexOf('=') + 1));
            assertTrue(stop, metres >= last);
            last = metres;
        }
        assertEquals("490000254K=66", all.get(0));
        assertEquals("490012794S=51953", all.get(21));
        assertEquals(List.of("490007960N=254", "490007960S=282", "490000252M=1674"), find("way", false, 0));
        // The limit is inclusive: the stop at 66 m is kept at a limit of 66 and dropped at 65.
        assertEquals(List.of("490000254K=66"), find("", false, 66));
        assertEquals(List.of(), find("", false, 65));
        FavouriteStore.setFavourite("490012794S", true);
        FavouriteStore.setFavourite("490000254W", true);
        // With favouritesOnly set, only starred stops come back, still sorted. The 1000 m limit
        // then drops the one at 51953 m.
        assertEquals(List.of("490000254W=108", "490012794S=51953"), find("", true, 0));
        assertEquals(List.of("490000254W=108"), find("", true, 1000));
        assertEquals(List.of("490000254W=108"), find("Station", true, 0));
    }

    @Test
    public void favouritesWriteThroughAndOutliveMemory() throws Exception {
        FavouriteDao dao = MyApplication.getFavDatabase().favouriteDao();
        assertFalse(FavouriteStore.isFavourite("490000254K"));
        FavouriteStore.setFavourite("490000254K", true);
        FavouriteStore.setFavourite("490000254W", true);
        FavouriteStore.setFavourite("490000254W", false);
        // Starring and then unstarring W leaves only K in the database, so each setFavourite call
        // writes through at once.
        assertEquals(List.of("490000254K"), dao.getAll());
        assertTrue(FavouriteStore.isFavourite("490000254K"));
        assertFalse(FavouriteStore.isFavourite("490000254W"));
        // A row added straight to the DAO is not seen until load() rereads the database.
        dao.add("490000254J");
        assertFalse(FavouriteStore.isFavourite("490000254J"));
        FavouriteStore.load();
        assertTrue(FavouriteStore.isFavourite("490000254J"));

        // Nulling the private static set by reflection empties memory. The next setFavourite and
        // isFavourite must rebuild it from the database, so K and E are still found and W stays
        // absent.
        Field memory = FavouriteStore.class.getDeclaredField("favourites");
        memory.setAccessible(true);
        memory.set(null, null);
        FavouriteStore.setFavourite("490000254E", true);
        assertTrue(FavouriteStore.isFavourite("490000254K"));
        memory.set(null, null);
        assertTrue(FavouriteStore.isFavourite("490000254E"));
        assertFalse(FavouriteStore.isFavourite("490000254W"));
    }
}
