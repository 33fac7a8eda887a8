package json.manuLogin;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class ManuLogin extends ServerAnswer<ResultData> {
}
