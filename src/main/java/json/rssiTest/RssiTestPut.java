package json.rssiTest;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class RssiTestPut extends ServerAnswer<ResultData> {
}
