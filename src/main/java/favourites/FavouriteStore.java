/*
 * Keeps the favourite stop codes in a static set read from the fav database on first use, and
 * writes each change to both the set and the database.
 */
package favourites;

import com.peldevia.buses.MyApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * The favourite stop codes held in memory and written through to FavDatabase.
 */
public class FavouriteStore {
    /**
     * Null until load runs; isFavourite and setFavourite call load while it is still null.
     */
    private static Set<String> favourites = null;

    public static void load() {
        favourites = new HashSet<>(MyApplication.getFavDatabase().favouriteDao().getAll());
    }

    public static boolean isFavourite(String stopCode) {
        if (favourites == null) load();
        return favourites.contains(stopCode);
    }

    public static void setFavourite(String stopCode, boolean on) {
        if (favourites == null) load();
        if (on) {
            favourites.add(stopCode);
            MyApplication.getFavDatabase().favouriteDao().add(stopCode);
        } else {
            favourites.remove(stopCode);
            MyApplication.getFavDatabase().favouriteDao().remove(stopCode);
        }
    }
}
