// Stand-in for the phone's camera device, a host part that Robolectric lacks: two cameras (back 0,
// front 1) whose parameters offer picture and preview sizes, auto and continuous focus, flash on/off
// and zoom, and a four-argument takePicture that hands the jpeg callback, on the main thread, a real
// JPEG of the set picture size: the camera's own colour with a dark band on its left edge. As on a
// phone, takePicture fails while the preview is stopped, and a camera that another app holds
// (setHeldElsewhere) fails to open.
package com.quanelor.compositecamera.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.util.HashSet;
import java.util.Set;

@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

    /** What each camera sees: green from the back camera, purple from the front one. */
    public static final int[] COLOURS = {0xFF2E7D32, 0xFF6A1B9A};

    @RealObject
    private Camera realCamera;

    private static final Set<Integer> HELD_ELSEWHERE = new HashSet<Integer>();

    private int cameraId;

    /** Another app takes the camera, or lets it go. */
    public static void setHeldElsewhere(int id, boolean held) {
        if (held) {
            HELD_ELSEWHERE.add(id);
        } else {
            HELD_ELSEWHERE.remove(id);
        }
    }

    @Implementation
    protected static Camera open() {
        return open(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    @Implementation
    protected static Camera open(int id) {
        if (HELD_ELSEWHERE.contains(id)) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        Camera camera = ShadowCamera.open(id);
        ((HostCamera) Shadow.extract(camera)).cameraId = id;
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.get("zoom-supported") == null) {
            parameters.set("picture-size-values", "1280x960,1280x720,640x480");
            parameters.set("picture-size", "1280x960");
            parameters.set("preview-size-values", "1280x720,800x480,640x480");
            parameters.set("focus-mode-values", "auto,continuous-picture");
            parameters.set("flash-mode-values", "on,off");
            parameters.set("flash-mode", "off");
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "4");
            parameters.set("zoom-ratios", "100,150,200,300,400");
            parameters.set("zoom", "0");
        }
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
            Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
        if (!isPreviewing()) {
            throw new RuntimeException("takePicture failed");
        }
        Camera.Size size = realCamera.getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(COLOURS[cameraId]);
        Paint band = new Paint();
        band.setColor(Color.BLACK);
        new Canvas(picture).drawRect(0, 0, size.width / 10f, size.height, band);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Always quality 95 and no rotation, unlike a phone's camera, which applies the
        // jpeg-quality and rotation parameters.
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        final byte[] data = out.toByteArray();
        stopPreview();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shutter != null) {
                    shutter.onShutter();
                }
                if (raw != null) {
                    raw.onPictureTaken(null, realCamera);
                }
                if (jpeg != null) {
                    jpeg.onPictureTaken(data, realCamera);
                }
            }
        });
    }
}
