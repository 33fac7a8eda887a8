package velrolor.datafetch;

/**
 * A place data is fetched from; IDDataController.getNewestVersionForDataSource is asked about it.
 */
public class IDDataSource {
}
