package json.testFailurePost;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class TestFailurePost extends ServerAnswer<TestFailure> {
}
