package com.pelvodex.host;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The phone's camera: opens for an app that holds the CAMERA permission and keeps the cameras that it
 * opens, so that a picture given with the host's {@code camera} command reaches each previewing camera's
 * preview callback as NV21 frames.
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    private static final List<Camera> OPENED = new CopyOnWriteArrayList<>();

    @Implementation
    protected static Camera open() {
        checkPermission();
        return kept(ShadowCamera.open());
    }

    @Implementation
    protected static Camera open(int cameraId) {
        checkPermission();
        return kept(ShadowCamera.open(cameraId));
    }

    /** As the camera service does: an app that doesn't hold the CAMERA permission can't connect. */
    private static void checkPermission() {
        if (RuntimeEnvironment.getApplication().checkSelfPermission(Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    private static Camera kept(Camera camera) {
        if (camera != null && !OPENED.contains(camera)) {
            OPENED.add(camera);
        }
        return camera;
    }

    /** Hands the picture as one frame to every open camera that shows a preview; returns how many got it. */
    static int frame(BufferedImage picture) {
        int delivered = 0;
        for (Camera camera : OPENED) {
            ShadowCamera shadow = Shadow.extract(camera);
            if (shadow.isReleased()) {
                OPENED.remove(camera);
                continue;
            }
            if (!shadow.isPreviewing()) {
                continue;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            byte[] data = nv21(picture, size.width, size.height);
            List<byte[]> buffers = shadow.getAddedCallbackBuffers();
            if (!buffers.isEmpty() && buffers.get(0).length >= data.length) {
                byte[] buffer = buffers.remove(0);
                System.arraycopy(data, 0, buffer, 0, data.length);
                data = buffer;
            }
            shadow.invokePreviewCallback(data);
            delivered++;
        }
        return delivered;
    }

    /** The picture scaled to width x height, as the camera's default preview format NV21 gives it. */
    static byte[] nv21(BufferedImage picture, int width, int height) {
        byte[] out = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = picture.getRGB(x * picture.getWidth() / width, y * picture.getHeight() / height);
                int r = (rgb >> 16) & 0xff;
                int g = (rgb >> 8) & 0xff;
                int b = rgb & 0xff;
                out[y * width + x] = (byte) clamp(((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int i = uv + (y / 2) * width + x;
                    out[i] = (byte) clamp(((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                    out[i + 1] = (byte) clamp(((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                }
            }
        }
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : Math.min(255, v);
    }
}
