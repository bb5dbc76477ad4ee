// Stand-in for a camera device under Robolectric (not a real camera): Robolectric's camera shadow
// with two device habits it lacks. Camera.open(id) fails when no camera with that id is
// registered (ShadowCamera.addCameraInfo), and takePicture delivers its callbacks later on the
// main thread, the picture as a plain JPEG of the picture size.
package com.ixletro.megazoom.zoomcamera.hd.dslr.camerazoom.device;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

@Implements(Camera.class)
public class ShadowDeviceCamera extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    protected static Camera open(int cameraId) {
        Map<Integer, Camera.CameraInfo> cameras = ReflectionHelpers.getStaticField(ShadowCamera.class, "cameras");
        if (!cameras.containsKey(cameraId)) {
            throw new RuntimeException("Fail to connect to camera service");
        }
        return ShadowCamera.open(cameraId);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        ShadowNv21YuvImage.writeJpeg(new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB), 90, picture);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) {
                shutter.onShutter();
            }
            if (raw != null) {
                raw.onPictureTaken(null, camera);
            }
            if (jpeg != null) {
                jpeg.onPictureTaken(picture.toByteArray(), camera);
            }
        });
    }
}
