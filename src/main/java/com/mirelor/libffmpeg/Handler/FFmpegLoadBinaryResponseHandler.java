/*
 * Callbacks for a binary load: integer progress, plus success and failure signals that carry no
 * data.
 */
package com.mirelor.libffmpeg.Handler;

public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {

    public void onProgress(int progress);
    public void onSuccess();
    public void onFailure();
}
