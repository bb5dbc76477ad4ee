package com.ixletro.megazoom.zoomcamera.hd.dslr.camerazoom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

/**
 * The app's start, with Robolectric as the host: a device with one back camera, and the activity
 * that the manifest's launcher intent names, started from that intent. Run it with
 * {@code mvn -B test -Dtest=RunApp}; it prints the screen shown.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /**
     * Registers camera 0 as a device reports it: a back camera mounted at 90 degrees, four
     * preview sizes, hardware zoom up to index 30, flash with torch, off at first. Returns the
     * camera's parameters, which later opens of camera 0 share.
     */
    static Camera.Parameters backCamera() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.set("preview-size-values", "640x480,320x240,1280x720,1280x960");
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "30");
        parameters.set("flash-mode-values", "off,torch");
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.release();
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        return parameters;
    }

    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, launcher).setup().get();
    }

    @Test
    public void start() throws ClassNotFoundException {
        backCamera();
        Activity shown = launch();
        System.out.println("Shown: " + shown.getClass().getSimpleName() + " (" + shown.getTitle() + ")");
    }
}
