package app.di;

import android.content.Context;

import c5.a_2;
import y0.b_2;

/**
 * Every get() builds a new BusRepository from fresh provider values.
 */
public final class ContextServiceFactory implements b_2<BusRepository> {

    private final a_2<Context> contextProvider;

    private final a_2<BusService> busServiceProvider;

    public ContextServiceFactory(a_2<Context> contextProvider, a_2<BusService> busServiceProvider) {
        this.contextProvider = contextProvider;
        this.busServiceProvider = busServiceProvider;
    }

    public static ContextServiceFactory create(a_2<Context> contextProvider, a_2<BusService> busServiceProvider) {
        return new ContextServiceFactory(contextProvider, busServiceProvider);
    }

    /**
     * The service is typed as Object and cast here. Anything that is not a BusService throws
     * ClassCastException.
     */
    public static BusRepository newInstance(Context context, Object busService) {
        return new BusRepository(context, (BusService) busService);
    }

    @Override
    public BusRepository get() {
        return newInstance(this.contextProvider.get(), this.busServiceProvider.get());
    }
}
