package json.gatewayPost;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class GatewayPost extends ServerAnswer<Gateway> {
}
