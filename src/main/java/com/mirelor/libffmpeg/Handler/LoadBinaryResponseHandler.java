/*
 * Implements every load callback, including onStart and onFinish, with empty bodies, so subclasses
 * override only the ones they need.
 */
package com.mirelor.libffmpeg.Handler;

public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }


}
