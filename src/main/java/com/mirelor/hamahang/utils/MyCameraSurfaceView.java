/*
 * The constructor adopts a camera opened elsewhere, treats it as front-facing and registers for
 * surface callbacks. The preview starts when the surface is created and restarts on each surface
 * change. useCamera is the only place that sets mCamera and mSupportedVideoSizes, and it also
 * turns the preview to match the screen rotation. flipit releases the current camera and opens the
 * other, then updates the static fields through useCamera.
 */
package com.mirelor.hamahang.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Camera preview. The camera in use and its video sizes are held statically, so the recorder takes the
 * camera the user last flipped to.
 */
public class MyCameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public static Camera mCamera;
    public static List<Camera.Size> mSupportedVideoSizes;
    private final Activity activity;

    public MyCameraSurfaceView(Activity activity, Camera camera) {
        super(activity);
        this.activity = activity;
        // The id passed is only used for the orientation lookup; the given camera is assumed to be
        // the front one.
        useCamera(camera, Camera.CameraInfo.CAMERA_FACING_FRONT);
        getHolder().addCallback(this);
    }

    private void useCamera(Camera camera, int cameraId) {
        mCamera = camera;
        Camera.Parameters parameters = camera.getParameters();
        // Some devices report no separate video sizes; preview sizes are used then.
        mSupportedVideoSizes = parameters.getSupportedVideoSizes() != null
                ? parameters.getSupportedVideoSizes() : parameters.getSupportedPreviewSizes();
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Clamps the id to the last camera: on a device with one camera, the front id 1 reads
        // camera 0.
        Camera.getCameraInfo(Math.min(cameraId, Camera.getNumberOfCameras() - 1), info);
        // The Surface rotation constants run 0 to 3, so ROTATION_90 (1) gives 90 degrees.
        int degrees = 90 * activity.getWindowManager().getDefaultDisplay().getRotation();
        // A front camera is mirrored, so its angle is reversed: orientation 270 with degrees 0
        // gives (360 − 270) % 360 = 90; a back camera with orientation 90 and degrees 90 gives 0.
        camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (info.orientation + degrees) % 360) % 360 : (info.orientation - degrees + 360) % 360);
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            // Errors are only logged, and the preview stays blank.
            Log.e("MyCameraSurfaceView", "preview: " + e);
        }
    }

    /** Switches between the front and back camera; returns the id now in use. */
    public int flipit(int cameraId) {
        // With a single camera nothing changes and the same id comes back.
        if (Camera.getNumberOfCameras() < 2)
            return cameraId;
        int newId = cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // The current camera is stopped and released before the other one is opened.
        mCamera.stopPreview();
        mCamera.release();
        useCamera(Camera.open(newId), newId);
        startPreview();
        return newId;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null)
            return;
        mCamera.stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
