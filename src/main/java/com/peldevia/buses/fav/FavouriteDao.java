package com.peldevia.buses.fav;

import java.util.List;

/**
 * The favourite stop codes.
 */
public interface FavouriteDao {
    List<String> getAll();

    void add(String stopCode);

    void remove(String stopCode);
}
