package velrolor.datafetch;

/**
 * A place data is fetched from: its name and address.
 */
public class IDDataSource {

    private String name;
    private String url;

    public IDDataSource(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
