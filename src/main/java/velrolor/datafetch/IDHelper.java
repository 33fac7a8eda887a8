package velrolor.datafetch;

import java.util.Map;

public class IDHelper {

    /**
     * True when every key flagged true in getValidParams is present with a non-null value, and
     * every param goes where the mode can carry it: GET params with GET, POST params with POST or
     * PUT. Keys missing from getValidParams are not checked.
     */
    public static boolean validateRequestParams(IDRequestParams params, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode mode) {
        params.getValidParams();
        for (Map.Entry<String, Boolean> valid : params.validParams.entrySet()) {
            if (Boolean.TRUE.equals(valid.getValue()) && params.getParam(valid.getKey()) == null)
                return false;
        }

        IDParam.IDParamRequestType allowed = mode == IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET
                ? IDParam.IDParamRequestType.GET : IDParam.IDParamRequestType.POST;
        for (IDParam param : params.getParams().values()) {
            if (param.getRequestType() != allowed)
                return false;
        }
        return true;
    }

    /**
     * The parser that reads the answer's stream: the callback's own parser, so the callback gets
     * the parsed answer in it.
     */
    public static <T extends IDDataParser> T getCustomStreamParser(T parser) {
        return parser;
    }
}
