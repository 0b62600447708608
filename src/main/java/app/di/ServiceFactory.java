/*
 * Dagger factory that builds a BusService from a Context and two Store providers, one used as the
 * store and one as the cache, and creates a new service on every get call.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;
import store.Store;
import dagger.internal.Factory;

public final class ServiceFactory implements Factory<BusService> {

    private final Provider<Context> contextProvider;
    private final Provider<Store> storeProvider;
    /**
     * This has the same Store type as storeProvider, so only the argument order tells them apart,
     * and swapping them would pass the cache as the store without a compile error.
     */
    private final Provider<Store> cacheProvider;

    public ServiceFactory(Provider<Context> contextProvider, Provider<Store> storeProvider,Provider<Store> cacheProvider) {
        this.contextProvider = contextProvider;
        this.storeProvider = storeProvider;
        this.cacheProvider = cacheProvider;
    }

    public static ServiceFactory create(Provider<Context> contextProvider,Provider<Store> storeProvider,Provider<Store> cacheProvider) {
        return new ServiceFactory(contextProvider, storeProvider,cacheProvider);
    }

    public static BusService newService(Context context, Store store,Store cache) {
        return new BusService(context, store, cache);
    }

    @Override
    public BusService get() {
        return newService(this.contextProvider.get(), this.storeProvider.get(), cacheProvider.get());
    }
}
