package json.DimmingSchedulePost;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class DimmingSchedulePost extends ServerAnswer<ResultData> {
}
