package store;

/**
 * A store handed to BusService, once as its store and once as its cache.
 */
public class Store {
}
