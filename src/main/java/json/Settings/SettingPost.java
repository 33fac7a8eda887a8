package json.Settings;

import com.google.gson.JsonObject;

import json.ServerAnswer;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class SettingPost extends ServerAnswer<JsonObject> {
}
