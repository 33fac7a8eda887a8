/*
 * Sends requests to a single configured base address, with one static method per endpoint. Every
 * method runs the same steps. It checks the params against its request mode and returns false at
 * once if they fail. It then builds the address by substituting the base, plus query values for
 * the GET calls. Next it puts a new parser of the matching type on the callback. Finally it hands
 * the address, params, mode, callback and a stream parser made from that same parser to the
 * controller. The result is the controller's fetchJsonAndGetBoolean value, and the only state kept
 * is the base address.
 */
package json;

import android.net.Uri;

import velrolor.datafetch.IDAsyncDataFetcherContent;
import velrolor.datafetch.IDDataController;
import velrolor.datafetch.IDDownloadCallback;
import velrolor.datafetch.IDHelper;

import json.DaliExistsPost.DaliExistsPostParser;
import json.DaliExistsPost.DaliExistsPostRequestParams;
import json.DimmingSchedulePost.DimmingSchedulePostParser;
import json.DimmingSchedulePost.DimmingSchedulePostRequestParams;
import json.Settings.SettingPostParser;
import json.Settings.SettingPostRequestParams;
import json.controllerTestAllowedPost.ControllerAllowedPostParser;
import json.gatewayPost.GatewayPostParser;
import json.gatewayPost.GatewayPostRequestParams;
import json.login.LoginParser;
import json.login.LoginRequestParams;
import json.luminairePut.ControllerPutRequestParams;
import json.luminairePut.LuminairePutParser;
import json.luminairePut.LuminairePutRequestParams;
import json.presetsList.PresetsListParser;
import json.presetsList.PresetsListRequestParams;
import json.rssiTest.RssiTestPutParser;
import json.rssiTest.RssiTestRequestParams;
import json.testFailurePost.TestFailurePostParser;
import json.testFailurePost.TestFailureRequestParams;
import json.validLuminaires.ValidLuminairesParser;
import json.validLuminaires.ValidLuminairesRequestParams;

public class TorvinoDataFetcher {

    /**
     * Base address. Every path below starts with the "$url" placeholder, which is replaced by this
     * value. The system property "torvino.url", when set before this class loads, replaces it.
     */
    private static final String Url = System.getProperty("torvino.url", "https://service.example/api");

    /**
     * PUTs the params to the manufacturer Luminaire path; the reply goes to a new
     * LuminairePutParser.
     */
    public static boolean LuminairePutFetch(LuminairePutRequestParams requestParams, IDDataController controller, IDDownloadCallback<LuminairePutParser> callback)
    {
        // Validation comes first, so on failure nothing is sent and the callback's existing parser
        // is left untouched.
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.PUT))
        {
            return false;
        }

        String url = "$url/slp/manufacturer/Luminaire".replace("$url",  Url );
        // The parser is stored on the callback before the fetch, and that same instance is handed
        // to the stream parser.
        callback.mParser = new LuminairePutParser();

        // The fourth argument is this endpoint's own name string. The empty string before it and
        // the JSON data type are the same in every method here.
        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "luminairePut", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.PUT, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }
    
    /**
     * Same steps as LuminairePutFetch, but against the Controller path with
     * ControllerPutRequestParams. The reply is still read by a LuminairePutParser, matching the
     * callback's type parameter.
     */
    public static boolean ControllerPutFetch(ControllerPutRequestParams requestParams, IDDataController controller, IDDownloadCallback<LuminairePutParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.PUT))
        {
            return false;
        }

        String url = "$url/slp/manufacturer/Controller".replace("$url",  Url );
        callback.mParser = new LuminairePutParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "controllerPut", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.PUT, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }

    /**
     * GET whose only query value is the manuLogin param, and the params object is still passed on
     * to the controller. $url is replaced before the login is inserted, so a login containing the
     * text $url is left as is. Uri.encode turns a login such as a&b into a%26b, keeping it inside
     * the single login value.
     */
    public static boolean LoginFetch(LoginRequestParams requestParams, IDDataController controller, IDDownloadCallback<LoginParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET))
        {
            return false;
        }

        // The login value goes into the query string encoded, through String.valueOf. A param that
        // was never set appears as the text "null".
        String url = "$url/manufacturer/Login?login=$manuLogin".replace("$url",  Url ).replace("$manuLogin",  Uri.encode(String.valueOf(requestParams.getParam("manuLogin"))));
        callback.mParser = new LoginParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "login", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }

    /**
     * GET for the NotInstalledLuminaires path, keyed by the sessionId param.
     */
    public static boolean ValidLuminairesFetch(ValidLuminairesRequestParams requestParams, IDDataController controller, IDDownloadCallback<ValidLuminairesParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET))
        {
            return false;
        }

        // The session id goes into the query without Uri.encode, so its characters are copied into
        // the address verbatim.
        String url = "$url/manufacturer/NotInstalledLuminaires?sessionId=$sessionId".replace("$url",  Url ).replace("$sessionId",  String.valueOf(requestParams.getParam("sessionId")));
        callback.mParser = new ValidLuminairesParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "luminaires", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }

    /**
     * Same address shape as ValidLuminairesFetch but for ManufacturerData, with the session id
     * again inserted without encoding.
     */
    public static boolean PresetsListFetch(PresetsListRequestParams requestParams, IDDataController controller, IDDownloadCallback<PresetsListParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET))
        {
            return false;
        }

        String url = "$url/manufacturer/ManufacturerData?sessionId=$sessionId".replace("$url",  Url ).replace("$sessionId",  String.valueOf(requestParams.getParam("sessionId")));
        callback.mParser = new PresetsListParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "presetsList", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.GET, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }

    /**
     * POSTs to setting/Setting. The address has no query part, so every value travels in the
     * params object given to the controller.
     */
    public static boolean SettingPostFetch(SettingPostRequestParams requestParams, IDDataController controller, IDDownloadCallback<SettingPostParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST))
        {
            return false;
        }

        String url = "$url/setting/Setting".replace("$url",  Url );
        callback.mParser = new SettingPostParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "Settings", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }
    
    /**
     * PUTs to luminaire/RssiTest; the params are validated for PUT mode and sent in PUT mode.
     */
    public static boolean RssiTestPutFetch(RssiTestRequestParams requestParams, IDDataController controller, IDDownloadCallback<RssiTestPutParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.PUT))
        {
            return false;
        }

        String url = "$url/luminaire/RssiTest".replace("$url",  Url );
        callback.mParser = new RssiTestPutParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "rssiTest", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.PUT, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }
    
    /**
     * POSTs to the manufacturer gateway path; the reply goes to a new GatewayPostParser.
     */
    public static boolean GatewayPostFetch(GatewayPostRequestParams requestParams, IDDataController controller, IDDownloadCallback<GatewayPostParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST))
        {
            return false;
        }

        String url = "$url/manufacturer/gateway".replace("$url",  Url );
        callback.mParser = new GatewayPostParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "gatewayPost", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }

    /**
     * POSTs to luminaire/dimmingSchedule, validating the params for POST mode first.
     */
    public static boolean DimmingSchedulePostFetch(DimmingSchedulePostRequestParams requestParams, IDDataController controller, IDDownloadCallback<DimmingSchedulePostParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST))
        {
            return false;
        }

        String url = "$url/luminaire/dimmingSchedule".replace("$url",  Url );
        callback.mParser = new DimmingSchedulePostParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "DimmingSchedulePost", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }

    /**
     * POSTs to production/SaveFailedProductionTest; the reply goes to a new TestFailurePostParser.
     */
    public static boolean TestFailurePostFetch(TestFailureRequestParams requestParams, IDDataController controller, IDDownloadCallback<TestFailurePostParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST))
        {
            return false;
        }

        String url = "$url/production/SaveFailedProductionTest".replace("$url",  Url );
        callback.mParser = new TestFailurePostParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "testFailurePost", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }

    /**
     * Reuses LuminairePutRequestParams, validated and sent here in POST mode to the Allowed path.
     * The reply is read by a ControllerAllowedPostParser.
     */
    public static boolean ControllerTestAllowedPostFetch(LuminairePutRequestParams requestParams, IDDataController controller, IDDownloadCallback<ControllerAllowedPostParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST))
        {
            return false;
        }

        String url = "$url/slp/manufacturer/Allowed".replace("$url",  Url );
        callback.mParser = new ControllerAllowedPostParser();

        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "ControllerTestAllowedPost", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }

    /**
     * POSTs the DaliId and LoginId from DaliExistsPostRequestParams to the daliexists path. The
     * POST mode checked here matches the POST request type both params were added with.
     */
    public static boolean DaliExistsPost(DaliExistsPostRequestParams requestParams, IDDataController controller, IDDownloadCallback<DaliExistsPostParser> callback)
    {
        if (!IDHelper.validateRequestParams(requestParams, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST))
        {
            return false;
        }

        // The single $url token is replaced, giving the base followed by
        // /slp/luminaire/daliexists.
        String url = "$url/slp/luminaire/daliexists".replace("$url",  Url );
        callback.mParser = new DaliExistsPostParser();

        // Returns false only from the validation above or from the controller; a reply parsed
        // later by the DaliExistsPostParser does not change this value.
        return controller.fetchJsonAndGetBoolean(url, requestParams, "", "DaliExistsPost", IDDataController.IDDataControllerDataType.JSON, IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode.POST, callback, IDHelper.getCustomStreamParser(callback.mParser));
    }

}
