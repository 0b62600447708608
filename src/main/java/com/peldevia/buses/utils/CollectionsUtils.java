/*
 * Two generic helpers over collections. One builds a new list of the elements that a predicate
 * accepts, keeping input order. The other reports the values that occur more than once.
 */
package com.peldevia.buses.utils;

import com.google.android.gms.common.util.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CollectionsUtils {
    public static <T>  List<T> filter(List<T> collection, Predicate<T> predicate) {
        List<T> result = new ArrayList<>();
        for (T element: collection) {
            if (predicate.apply(element)) {
                result.add(element);
            }
        }
        return result;
    }

    public static <T> HashSet<T> findDuplicates(Collection<T> listContainingDuplicates) {
        final HashSet<T> setToReturn = new HashSet<>();
        final Set<T> set1 = new HashSet<>();

        for (T yourInt : listContainingDuplicates) {
            // Set.add returns false for a value already seen, so repeats land in the result set
            // only once; for example [1, 2, 1, 1] gives {1}.
            if (!set1.add(yourInt)) {
                setToReturn.add(yourInt);
            }
        }
        return setToReturn;
    }
}
