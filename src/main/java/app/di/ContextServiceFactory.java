/*
 * Dagger factory that builds a BusRepository from a Context and a BusService, and takes both from
 * their providers on each get call.
 */
package app.di;

import android.content.Context;

import javax.inject.Provider;
import dagger.internal.Factory;

public final class ContextServiceFactory implements Factory<BusRepository> {

    private final Provider<Context> contextProvider;

    private final Provider<BusService> busServiceProvider;

    public ContextServiceFactory(Provider<Context> contextProvider, Provider<BusService> busServiceProvider) {
        this.contextProvider = contextProvider;
        this.busServiceProvider = busServiceProvider;
    }

    public static ContextServiceFactory create(Provider<Context> contextProvider, Provider<BusService> busServiceProvider) {
        return new ContextServiceFactory(contextProvider, busServiceProvider);
    }

    /**
     * busService must be a BusService, because it is cast before the constructor call.
     */
    public static BusRepository newInstance(Context context, Object busService) {
        return new BusRepository(context, (BusService) busService);
    }

    @Override
    public BusRepository get() {
        // Each call asks both providers again and builds a new repository, so this factory caches
        // no instance.
        return newInstance(this.contextProvider.get(), this.busServiceProvider.get());
    }
}
