package json.validLuminaires;

import java.util.ArrayList;

import json.ServerAnswer;
import json.luminairePut.Luminaire;

/**
 * The answer of the server to this request (errCode, errMsg and resultData).
 */
public class ValidLuminaires extends ServerAnswer<ArrayList<Luminaire>> {
}
