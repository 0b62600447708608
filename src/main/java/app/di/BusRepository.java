package app.di;

import android.content.Context;

/**
 * Holds the context and BusService that ContextServiceFactory gives it.
 */
public class BusRepository {
    public final Context context;
    public final BusService busService;

    public BusRepository(Context context, BusService busService) {
        this.context = context;
        this.busService = busService;
    }
}
