package app.di;

import android.content.Context;

import c5.a_2;
import store.Store;
import y0.b_2;

/**
 * Every get() builds a new BusService and reads each provider again, in the order context, store,
 * cache.
 */
public final class ServiceFactory implements b_2<BusService> {

    private final a_2<Context> contextProvider;
    private final a_2<Store> storeProvider;
    private final a_2<Store> cacheProvider;

    public ServiceFactory(a_2<Context> contextProvider, a_2<Store> storeProvider,a_2<Store> cacheProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
    }

    public static ServiceFactory create(a_2<Context> contextProvider,a_2<Store> storeProvider,a_2<Store> cacheProvider) {
        return new ServiceFactory(contextProvider, storeProvider,cacheProvider);
    }

    /**
     * Both stores have the same type, so swapping the second and third arguments still compiles
     * but passes the wrong store.
     */
    public static BusService newService(Context context, Store store,Store store2) {
        return new BusService(context, store, store2);
    }

    @Override
    public BusService get() {
        return newService(this.contextProvider.get(), this.storeProvider.get(), cacheProvider.get());
    }
}
