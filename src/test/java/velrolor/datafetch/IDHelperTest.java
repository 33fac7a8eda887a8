/*
 * Tests IDHelper.validateRequestParams with two kinds of request params: a test-failure report
 * that passes for POST and PUT but not GET, and a valid-luminaires query that passes for GET but
 * not PUT. Each test sets the static Config.SessionId before validating.
 */
package velrolor.datafetch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import dk.torvino.producerapp_6lp.Config;

import org.junit.After;
import org.junit.Test;

import velrolor.datafetch.IDAsyncDataFetcherContent.AsyncDataFetcherRequestMode;

import json.testFailurePost.TestFailureRequestParams;
import json.validLuminaires.ValidLuminairesRequestParams;

/**
 * validateRequestParams: required keys present, and each param where the mode can carry it.
 */
public class IDHelperTest {

    @After
    public void tearDown() {
        // Config.SessionId is static, so it is cleared after every test to keep one test's session
        // from carrying into the next.
        Config.SessionId = null;
    }

    private static TestFailureRequestParams failure(String productionId, String swVer) {
        // Only productionId and swVer vary and every other argument is a fixed non-null value, so
        // a failed validation below comes from one of those two.
        return new TestFailureRequestParams("0A-01", "m1", "p1", "b1", productionId, "Street", "DALI", "no answer",
                swVer, "esd-1-7-0", "infix24", -40);
    }

    @Test
    public void requiredKeysMustHoldValuesOptionalOnesNeedNot() {
        Config.SessionId = "S1";
        assertTrue(IDHelper.validateRequestParams(failure("L1", null), AsyncDataFetcherRequestMode.POST));
        // A null software version still validates, but a null production id makes the same POST
        // fail.
        assertFalse(IDHelper.validateRequestParams(failure(null, "esc-1-7-0"), AsyncDataFetcherRequestMode.POST));
    }

    @Test
    public void getParamsGoWithGetAndPostParamsWithPostOrPut() {
        Config.SessionId = "S1";
        assertTrue(IDHelper.validateRequestParams(failure("L1", "esc-1-7-0"), AsyncDataFetcherRequestMode.PUT));
        // The same params that passed for PUT fail for GET, and the luminaires query does the
        // reverse.
        assertFalse(IDHelper.validateRequestParams(failure("L1", "esc-1-7-0"), AsyncDataFetcherRequestMode.GET));
        assertTrue(IDHelper.validateRequestParams(new ValidLuminairesRequestParams("S1"), AsyncDataFetcherRequestMode.GET));
        assertFalse(IDHelper.validateRequestParams(new ValidLuminairesRequestParams("S1"), AsyncDataFetcherRequestMode.PUT));
    }
}
