/*
 * Callbacks for a command run: progress with message and persent strings, and success or failure
 * with a status string.
 */
package com.mirelor.libffmpeg.Handler;

public interface FFmpegExecuteResponseHandler extends ResponseHandler {

    public void onProgress(String message,String persent);
    public void onSuccess(String status);
    public void onFailure(String status);
}
