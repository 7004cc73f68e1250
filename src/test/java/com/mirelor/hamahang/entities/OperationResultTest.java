/*
 * Checks OperationResult's two static verdicts on answers parsed by Gson in the server's JSON
 * shape. isOk should hold only for a successful status with no exception, and isNotValid only for
 * status codes 3 or 4 with no exception. A null result fails both checks.
 */
package com.mirelor.hamahang.entities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

/** Every answer is judged by isOk; status 3 or 4 (token no longer valid) makes the app log the user out. */
public class OperationResultTest {

    static OperationResult<Boolean> parse(boolean success, int code) {
        String json = "{\"status\":{\"isSuccess\":" + success + ",\"statusCode\":" + code + "},\"result\":true}";
        // The anonymous TypeToken subclass keeps the Boolean type argument, which a plain class
        // literal would lose.
        return new Gson().fromJson(json, new TypeToken<OperationResult<Boolean>>() {}.getType());
    }

    @Test
    public void okOnlyOnSuccessWithoutErrorAndNotValidOnStatus3or4() {
        assertTrue(OperationResult.isOk(parse(true, 0), null));
        // An exception passed with an answer that is otherwise good still makes it not ok.
        assertFalse(OperationResult.isOk(parse(true, 0), new Exception()));
        assertFalse(OperationResult.isOk(parse(false, 1), null));
        assertFalse(OperationResult.isOk(null, null));

        assertTrue(OperationResult.isNotValid(parse(false, 3), null));
        assertTrue(OperationResult.isNotValid(parse(false, 4), null));
        assertFalse(OperationResult.isNotValid(parse(false, 1), null));
        // With an exception present, even status 3 does not count as not valid.
        assertFalse(OperationResult.isNotValid(parse(false, 3), new Exception()));
        assertFalse(OperationResult.isNotValid(null, null));
    }
}
