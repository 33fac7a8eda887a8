package velrolor.datafetch;

/**
 * What one finished fetch brought: the source, how it was asked for and the answer's text.
 */
public class IDAsyncDataFetcherContent extends IDDataSource {

    public enum AsyncDataFetcherRequestMode {
        GET, POST, PUT
    }

    private AsyncDataFetcherRequestMode requestMode;
    private IDDataController.IDDataControllerDataType dataType;
    private String data;

    public IDAsyncDataFetcherContent(String name, String url, AsyncDataFetcherRequestMode requestMode,
                                     IDDataController.IDDataControllerDataType dataType, String data) {
        super(name, url);
        this.requestMode = requestMode;
        this.dataType = dataType;
        this.data = data;
    }

    public AsyncDataFetcherRequestMode getRequestMode() {
        return requestMode;
    }

    public IDDataController.IDDataControllerDataType getDataType() {
        return dataType;
    }

    public String getData() {
        return data;
    }
}
