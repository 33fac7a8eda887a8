package json.login;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class Login extends ServerAnswer<ResultData> {
}
