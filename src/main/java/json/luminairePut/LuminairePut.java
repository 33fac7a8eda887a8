package json.luminairePut;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class LuminairePut extends ServerAnswer<Luminaire> {
}
