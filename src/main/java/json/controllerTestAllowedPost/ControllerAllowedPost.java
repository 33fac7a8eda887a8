package json.controllerTestAllowedPost;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class ControllerAllowedPost extends ServerAnswer<ResultData> {
}
