/*
 * Static, stateless helpers for display sizes, image address sizing, bitmap blurring and camera
 * preview choices.
 */
package com.mirelor.hamahang.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

public class ScreenUtils {

    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel: 11 dp at density 2.625 is 28.875, which becomes 29 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Fills the [width] and [height] parts of an image address, as in
     * .../image/album/{id}/[height]/[width]/cover.jpg.
     */
    public static String makeImgUrlForSize(Context context, String url, int width, int height) {
        // A null address is returned as null, not as an error.
        if (url == null) return null;
        // Every occurrence of each placeholder is replaced, and an address without them comes back
        // unchanged.
        return url.replace("[width]", String.valueOf(width)).replace("[height]", String.valueOf(height));
    }

    /**
     * A blurred copy: a box blur of the given radius, across then down.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, int radius) {
        // Works on a mutable ARGB_8888 copy, so the caller's bitmap is left untouched.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Blurs the rows: each line is w pixels, with 1 between pixels and w between rows.
        boxBlur(pix, w, h, 1, w, radius);
        // Then blurs the columns: each line is h pixels, with w between pixels and 1 between
        // columns.
        boxBlur(pix, h, w, w, 1, radius);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each of the lines of length len (step between pixels, next between lines) in place. */
    private static void boxBlur(int[] pix, int len, int lines, int step, int next, int radius) {
        // Each line is copied first, so reads come from the original values while results are
        // written in place.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int start = l * next;
            for (int i = 0; i < len; i++) line[i] = pix[start + i * step];
            int a = 0, r = 0, g = 0, b = 0;
            // Starts the sum for pixel 0, repeating edge pixels past either end: with radius 2 it
            // adds line[0] three times, plus line[1] and line[2].
            for (int i = -radius; i <= radius; i++) {
                int p = line[Math.min(Math.max(i, 0), len - 1)];
                // The unsigned shift reads alpha as 0–255 and not as a negative value.
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            // The window always holds 2·radius + 1 values because the edges are padded, so the
            // divisor never changes.
            int n = 2 * radius + 1;
            for (int i = 0; i < len; i++) {
                // Writes the current average, then slides the window one step: it drops the
                // leftmost value and adds the next, clamped at the end of the line.
                pix[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                int out = line[Math.max(i - radius, 0)];
                int in = line[Math.min(i + radius + 1, len - 1)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    /** The size closest in height to h among those of about the w:h shape, else among all. */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        // A null list gives null; an empty list also gives null once both passes find nothing.
        if (sizes == null) return null;
        // Example: w 1280, h 720 gives a ratio of about 1.78, so 1920×1080 passes the shape test
        // and 640×480 (1.33) is skipped.
        double targetRatio = (double) w / h;
        Camera.Size optimalSize = null;
        // The first pass keeps only sizes within 0.1 of the ratio; if none is found, the second
        // pass takes the closest height among all sizes.
        for (boolean sameShape = true; optimalSize == null; sameShape = false) {
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (sameShape && Math.abs((double) size.width / size.height - targetRatio) > 0.1) continue;
                if (Math.abs(size.height - h) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - h);
                }
            }
            // Ends the loop after the second pass, even when it found nothing.
            if (!sameShape) break;
        }
        return optimalSize;
    }

    /** Degrees to turn the camera's picture so that it stands upright on the display. */
    public static int getPreviewOrientation(Activity activity, int cameraId) {
        // Works out the same angle as MyCameraSurfaceView.useCamera, but maps the rotation
        // explicitly and reads the given camera id without clamping it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front camera is mirrored, so the angle is reversed: orientation 270 at rotation 90
            // gives (360 − 0) % 360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: orientation 90 at rotation 0 gives 90, and at rotation 270 it gives (90 −
        // 270 + 360) % 360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }
}
