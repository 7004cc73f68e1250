package com.mirelor.hamahang.utils.irancell.charkhone;

/**
 * Represents the result of an in-app billing operation.
 * A result is composed of a Response code (an integer) and a message
 * (a string). You can get those by calling
 * {@link IabResult#getResponse} and {@link IabResult#getMessage()}, respectively
 * You can also inquire whether a result is a success or a failure by
 * calling {@link IabResult#isSuccess()} and {@link IabResult#isFailure()}.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    /**
     * A null or blank message is replaced by the response description. Otherwise the description
     * is appended, giving "msg (response: desc)".
     */
    public IabResult(int response, String message) {
        mResponse = response;
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(mResponse);
        } else {
            mMessage = message + " (response: " + IabHelper.getResponseDesc(mResponse) + ")";
        }
    }
    public int getResponse() { return mResponse; }
    public String getMessage() { return mMessage; }
    /**
     * Only response 0 counts as success. Every other code, negative ones included, is a failure.
     */
    public boolean isSuccess() { return mResponse == 0; }
    public boolean isFailure() { return !isSuccess(); }
    public String toString() { return getMessage(); }
}
