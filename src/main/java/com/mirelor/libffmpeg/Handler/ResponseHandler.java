/*
 * Package-private base holding onStart and onFinish, extended by both handler interfaces above.
 */
package com.mirelor.libffmpeg.Handler;

interface ResponseHandler {

    public void onStart();

    
    public void onFinish();
}
