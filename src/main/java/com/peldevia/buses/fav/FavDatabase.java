package com.peldevia.buses.fav;

import androidx.room.RoomDatabase;

/**
 * The favourite stops, kept in the database named "fav".
 */
public abstract class FavDatabase extends RoomDatabase {
    public abstract FavouriteDao favouriteDao();
}
