package app.di;

import android.content.Context;

import store.Store;

/**
 * Holds the context, store and cache that ServiceFactory gives it.
 */
public class BusService {
    public final Context context;
    public final Store store;
    public final Store cache;

    public BusService(Context context, Store store, Store cache) {
        this.context = context;
        this.store = store;
        this.cache = cache;
    }
}
