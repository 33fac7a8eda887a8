package velrolor.datafetch;

/**
 * What one finished fetch brought; IDDataController.OnDataLoadSuccesfull is told of it.
 */
public class IDAsyncDataFetcherContent {

    public enum AsyncDataFetcherRequestMode {
        GET, POST, PUT
    }
}
