package json.presetsList;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class PresetsList extends ServerAnswer<ResultData> {
}
