package json.DaliExistsPost;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class DaliExistsPost extends ServerAnswer<ResultData> {
}
