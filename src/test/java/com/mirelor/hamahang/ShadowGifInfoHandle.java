package com.mirelor.hamahang;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part for GIF images (pl.droidsonroids.gif): the device decodes them in a native library the JVM
 * lacks. Here a GIF is opened by its header (its size) and shows no frames; GifDrawable runs on it as it is.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    private int width, height;

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected void __constructor__(AssetFileDescriptor afd) throws IOException {
        byte[] head = new byte[10];
        try (InputStream in = afd.createInputStream()) {
            if (in.read(head) < 10 || head[0] != 'G' || head[1] != 'I' || head[2] != 'F') throw new IOException("not a GIF");
        }
        width = (head[6] & 0xff) | (head[7] & 0xff) << 8;
        height = (head[8] & 0xff) | (head[9] & 0xff) << 8;
    }

    @Implementation
    protected int getWidth() {
        return width;
    }

    @Implementation
    protected int getHeight() {
        return height;
    }

    /** No frame to render: the animation ends at once. */
    @Implementation
    protected long renderFrame(Bitmap frame) {
        return -1;
    }
}
