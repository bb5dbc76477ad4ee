/*
 * Exercises the zoom camera screen under Robolectric against camera 0 as registered by
 * RunApp.backCamera, whose Camera.Parameters object is shared with later opens, so tests can read
 * back the zoom and flash values the activity writes. Each test opens the activity with setup(),
 * reaches the camera through the private mCamera field, and drives it with clicks, key events,
 * preview callbacks and main-looper idling. Several checks read static fields of
 * MainZoomInActivity such as canvasSzer, prevSzer, prevWys, imageV and trybPreview, so they
 * reflect the activity opened last. Saved pictures are looked for in DCIM/Zoom Camera and checked
 * for format and size with javax.imageio.
 */
package com.ixletro.megazoom.zoomcamera.hd.dslr.camerazoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

@RunWith(RobolectricTestRunner.class)
public class MainZoomInActivityTest {

    /**
     * Runs MainZoomInActivity through create, start and resume and returns it; RunApp.backCamera
     * must be called first where a camera is to open, since opening an unregistered id throws.
     */
    private static MainZoomInActivity open() {
        return Robolectric.buildActivity(MainZoomInActivity.class).setup().get();
    }

    /**
     * The tests need the exact Camera the activity opened to reach its shadow; after a pause and
     * resume the field holds a new instance, so it must be read again.
     */
    private static Camera camera(MainZoomInActivity activity) {
        return ReflectionHelpers.getField(activity, "mCamera");
    }

    /** A 640x480 NV21 frame: dark, with a bright block over the crop that slider 50 keeps. */
    private static byte[] frame() {
        // NV21 stores a full 640x480 luma plane followed by interleaved V/U samples, one pair per
        // 2x2 block, so 640*480*3/2 = 460800 bytes; the luma plane starts at zero, which is dark.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Chroma 128 is neutral, so V and U both convert to 0 and the bright block decodes to
        // grey-white with red equal to its luma.
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        // Rows 108..371 and columns 144..495 form a 352x264 block centred in 640x480, since
        // (640-352)/2 = 144 and (480-264)/2 = 108; luma 235 decodes to red 235, above the 200
        // checked later.
        for (int y = 108; y < 372; y++) {
            Arrays.fill(nv21, y * 640 + 144, y * 640 + 496, (byte) 235);
        }
        return nv21;
    }

    /**
     * listFiles on this folder returns null until it exists, which savedPictures handles.
     */
    private static File folder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Zoom Camera");
    }

    /**
     * An empty array stands for "nothing saved yet", so callers can count or index without a null
     * check.
     */
    private static File[] savedPictures() {
        File[] files = folder().listFiles();
        return files == null ? new File[0] : files;
    }

    /** Links the names of the next seconds' pictures to /dev/full, which refuses writes as a full storage does. */
    private static void fillStorage() throws IOException {
        File folder = folder();
        folder.mkdirs();
        // Ten names, one per second from now, match the IMG_yyyyMMdd_HHmmss.jpg pattern, so a save
        // made within that window opens /dev/full, whose writes fail with a no-space error.
        long now = System.currentTimeMillis();
        for (long second = 0; second < 10; second++) {
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date(now + second * 1000));
            Files.createSymbolicLink(new File(folder, "IMG_" + name + ".jpg").toPath(), Paths.get("/dev/full"));
        }
    }

    /** The format and size that javax.imageio reads from a saved file. */
    private static String image(File file) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            // next() throws NoSuchElementException when no reader knows the format; the result
            // reads like "JPEG 960x1280".
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            return reader.getFormatName() + " " + reader.getWidth(0) + "x" + reader.getHeight(0);
        }
    }

    @Test
    public void cameraScreenOpensCameraSizesPreviewAndReopensAfterPause() {
        // Camera 0 is a back camera at 90 degrees with four preview sizes and max zoom 30.
        RunApp.backCamera();
        ActivityController<MainZoomInActivity> controller = Robolectric.buildActivity(MainZoomInActivity.class).setup();
        Camera camera = camera(controller.get());
        ShadowCamera shadow = shadowOf(camera);

        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // 640 is the width of 640x480, the first listed size, which the activity picks on the
        // default test screen.
        assertEquals(640, camera.getParameters().getPreviewSize().width);
        // A back camera mounted at 90 degrees with the display at rotation 0 needs display
        // orientation 90.
        assertEquals(90, shadow.getDisplayOrientation());
        // One callback buffer holds one NV21 frame of the preview size: 640*480*3/2 = 460800
        // bytes.
        assertEquals(1, shadow.getAddedCallbackBuffers().size());
        assertEquals(640 * 480 * 3 / 2, shadow.getAddedCallbackBuffers().get(0).length);
        assertTrue(shadow.isPreviewing());
        assertEquals(MainZoomInActivity.canvasSzer, MainZoomInActivity.prevSzer);
        // The preview spans the canvas width, and its height keeps the camera's 640:480 aspect
        // turned upright; for example, a 480-pixel canvas gives 640*480/480 = 640, with integer
        // division.
        assertEquals(640 * MainZoomInActivity.canvasSzer / 480, MainZoomInActivity.prevWys);
        assertEquals(MainZoomInActivity.prevWys, MainZoomInActivity.mPreview.getLayoutParams().height);
        assertEquals(MainZoomInActivity.prevWys, MainZoomInActivity.prevImage.getHeight());

        // Pause releases the camera and resume opens a new one, so the old shadow shows released
        // while the reopened one previews.
        controller.pause();
        assertTrue(shadow.isReleased());
        controller.resume();
        Camera reopened = camera(controller.get());
        assertFalse(shadowOf(reopened).isReleased());
        assertTrue(shadowOf(reopened).isPreviewing());
    }

    @Test
    public void withoutCameraSorryDialogShowsNoCamAndOkFinishes() {
        // With no camera info registered, opening camera 0 throws, and the activity must turn that
        // into the "Sorry!" dialog.
        ShadowCamera.clearCameraInfo();
        MainZoomInActivity activity = open();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Sorry!", shadowOf(dialog).getTitle());
        assertEquals(activity.getString(R.string.no_cam), shadowOf(dialog).getMessage());

        // The neutral button is the dialog's OK; idling lets the dismiss and finish it posts run.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sliderAndVolumeKeysSetClampedHardwareZoom() {
        Camera.Parameters device = RunApp.backCamera();
        MainZoomInActivity activity = open();
        SeekBar slider = activity.findViewById(R.id.seekBar1);

        // Progress maps linearly onto the hardware zoom range: 50 of 100 times max zoom 30 gives
        // 15.
        slider.setProgress(50);
        assertEquals(15, device.getZoom());
        slider.setProgress(90);
        // From 90, volume-up stops at 100, which maps to the full max zoom of 30; passing a null
        // KeyEvent means onKeyDown decides by key code alone.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
        assertEquals(100, slider.getProgress());
        assertEquals(30, device.getZoom());

        slider.setProgress(10);
        // From 10, volume-down stops at 0 rather than going negative, and zoom returns to 0.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
        assertEquals(0, slider.getProgress());
        assertEquals(0, device.getZoom());
    }

    @Test
    public void withoutHardwareZoomEachFrameIsCroppedAroundCentreAndShownAtPreviewSize() {
        // With hardware zoom unsupported, the MegaZoom checkbox is hidden and the overlay
        // ImageView shows software-cropped frames.
        RunApp.backCamera().set("zoom-supported", "false");
        MainZoomInActivity activity = open();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.checkBox1).getVisibility());
        assertEquals(View.VISIBLE, MainZoomInActivity.imageV.getVisibility());

        ((SeekBar) activity.findViewById(R.id.seekBar1)).setProgress(50);
        // The crop, scaling and JPEG encoding finish within this call, so the results are checked
        // without idling.
        shadowOf(camera(activity)).invokePreviewCallback(frame());

        Bitmap shown = ((BitmapDrawable) MainZoomInActivity.imageV.getDrawable()).getBitmap();
        // The cropped frame is scaled back up to the on-screen preview size.
        assertEquals(MainZoomInActivity.prevSzer, shown.getWidth());
        assertEquals(MainZoomInActivity.prevWys, shown.getHeight());
        // the JPEG of the crop holds the bright centre block alone, up to its corners
        byte[] jpeg = activity.outstr.toByteArray();
        Bitmap crop = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // Slider 50 keeps 55% of each side around the centre: 640*0.55 = 352 and 480*0.55 = 264,
        // which is exactly the bright block drawn by frame().
        assertEquals(352, crop.getWidth());
        assertEquals(264, crop.getHeight());
        // A crop shifted by even one pixel would bring a dark pixel into one of these corners.
        for (int[] p : new int[][]{{0, 0}, {351, 0}, {0, 263}, {351, 263}}) {
            assertTrue(Color.red(crop.getPixel(p[0], p[1])) > 200);
        }
    }

    @Test
    public void megaZoomCheckboxShowsOverlayAndSwitchesCaptureMode() {
        RunApp.backCamera();
        MainZoomInActivity activity = open();
        CheckBox megaZoom = activity.findViewById(R.id.checkBox1);
        assertEquals(View.VISIBLE, megaZoom.getVisibility());
        assertEquals(View.INVISIBLE, MainZoomInActivity.imageV.getVisibility());
        // trybPreview true is normal mode, where the shutter takes a camera picture; false makes
        // the shutter save the zoomed preview frame.
        assertTrue(MainZoomInActivity.trybPreview);

        // Each click toggles the overlay, the mode and the toast text together.
        megaZoom.performClick();
        assertEquals(View.VISIBLE, MainZoomInActivity.imageV.getVisibility());
        assertFalse(MainZoomInActivity.trybPreview);
        assertEquals("MegaZoom enable", ShadowToast.getTextOfLatestToast());

        megaZoom.performClick();
        assertEquals(View.INVISIBLE, MainZoomInActivity.imageV.getVisibility());
        assertTrue(MainZoomInActivity.trybPreview);
        assertEquals("MegaZoom disable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shutterInNormalModeSavesRotatedCameraPictureAndRestartsPreview() throws IOException {
        RunApp.backCamera();
        MainZoomInActivity activity = open();
        Camera camera = camera(activity);
        // takePicture delivers its callbacks on the main looper, so the picture callback runs only
        // at the idle below, after the preview has stopped.
        activity.findViewById(R.id.btncamera).performClick();
        camera.stopPreview(); // as a device does while it takes the picture
        ShadowLooper.idleMainLooper();

        File[] saved = savedPictures();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // The 90-degree mount swaps the camera picture's width and height, so the saved JPEG is
        // 960 wide and 1280 high.
        assertEquals("JPEG 960x1280", image(saved[0]));
        // The saved path goes to the media scanner so the gallery lists it.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        // The picture callback restarts the preview that stopped during capture.
        assertTrue(shadowOf(camera).isPreviewing());
    }

    @Test
    public void failedWriteIsReportedInBothModesAndPreviewRestarts() throws IOException {
        RunApp.backCamera();
        MainZoomInActivity activity = open();
        Camera camera = camera(activity);
        // The links must exist before the click, because the file name comes from the time of the
        // save.
        fillStorage();
        activity.findViewById(R.id.btncamera).performClick();
        camera.stopPreview();
        ShadowLooper.idleMainLooper();
        assertEquals("Picture not saved!", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(camera).isPreviewing());

        // In MegaZoom mode the shutter writes the preview frame at once, so the same failure
        // toasts without idling.
        activity.findViewById(R.id.checkBox1).performClick();
        activity.findViewById(R.id.btncamera).performClick();
        assertEquals("Picture not saved!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shutterIsLockedUntilThePictureArrives() {
        RunApp.backCamera();
        MainZoomInActivity activity = open();
        // The first press starts a capture whose picture arrives only on idle; a second press in
        // that window saves the preview frame and toasts instead of starting another capture.
        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
        assertEquals("second press saves the preview frame", "Picture Save into Gallery!", ShadowToast.getTextOfLatestToast());

        // Delivering the picture unlocks the shutter, and resetting toasts leaves only the third
        // press to observe.
        ShadowLooper.idleMainLooper();
        ShadowToast.reset();
        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, null);
        ShadowLooper.idleMainLooper();
        assertNull("the third press takes a picture again", ShadowToast.getLatestToast());
    }

    @Test
    public void megaZoomShutterSavesZoomedFrameAndToasts() throws IOException {
        RunApp.backCamera().set("zoom-supported", "false");
        MainZoomInActivity activity = open();
        // One frame gives the activity a zoomed image; with hardware zoom unsupported, the shutter
        // saves that frame.
        shadowOf(camera(activity)).invokePreviewCallback(frame());
        activity.findViewById(R.id.btncamera).performClick();

        assertEquals("Picture Save into Gallery!", ShadowToast.getTextOfLatestToast());
        // The saved file has the on-screen preview size, not the camera's picture size.
        assertEquals("JPEG " + MainZoomInActivity.prevSzer + "x" + MainZoomInActivity.prevWys, image(savedPictures()[0]));
    }

    @Test
    public void galleryButtonSendsViewIntentForImagesAndOnlyLogsWithoutHandler() {
        RunApp.backCamera();
        MainZoomInActivity activity = open();
        activity.findViewById(R.id.btngallery).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("image/*", sent.getType());

        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the intent, so this click must catch it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btngallery).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void flashButtonTogglesTorchAndIcon() {
        Camera.Parameters device = RunApp.backCamera();
        ImageView flash = open().findViewById(R.id.btnflashlight);
        assertEquals(View.VISIBLE, flash.getVisibility());

        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, device.getFlashMode());
        assertEquals(R.drawable.ic_flash_on, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getFlashMode());
        assertEquals(R.drawable.ic_flash, shadowOf(flash.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void flashButtonIsHiddenWithoutFlashOrTorch() {
        Camera.Parameters device = RunApp.backCamera();
        // A mode list without torch hides the button even though the device reports flash.
        device.set("flash-mode-values", "off,on");
        assertEquals(View.GONE, open().findViewById(R.id.btnflashlight).getVisibility());

        // Without either key the camera reports no flash modes, yet the button stays visible.
        device.remove("flash-mode-values");
        device.remove("flash-mode");
        ImageView flash = open().findViewById(R.id.btnflashlight);
        assertEquals(View.VISIBLE, flash.getVisibility());
        flash.performClick(); // a camera that reports no flash mode is switched off
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, device.getFlashMode());

        Context context = RuntimeEnvironment.getApplication();
        // A device without the flash feature hides the button whatever the parameters list.
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
        assertEquals(View.GONE, open().findViewById(R.id.btnflashlight).getVisibility());
    }

    @Test
    public void backAsksBeforeClosingYesFinishesNoStays() {
        RunApp.backCamera();
        MainZoomInActivity activity = open();
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Closing Zoom Camera", shadowOf(dialog).getTitle());
        assertEquals("Are you sure you want exit?", shadowOf(dialog).getMessage());
        // show() here clears loaded and calls onAdClosed at once, so isLoaded being true means the
        // close handler requested a fresh ad.
        assertTrue("the shown interstitial was closed and a new one loaded", activity.interstitialAd.isLoaded());
        // The negative button only dismisses; the positive one below finishes.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewSizeIsTallestWithinAspectToleranceElseFirstListed() {
        RunApp.backCamera();
        // Qualifiers apply to activities opened afterwards; a 4:3 screen matches 640x480, 320x240
        // and 1280x960, and the tallest of these, 960, wins.
        RuntimeEnvironment.setQualifiers("w640dp-h480dp");
        assertEquals(960, camera(open()).getParameters().getPreviewSize().height);
        // A 16:9 screen matches only 1280x720.
        RuntimeEnvironment.setQualifiers("w640dp-h360dp");
        assertEquals(720, camera(open()).getParameters().getPreviewSize().height);
        // A portrait 360x640 screen matches no listed landscape size within tolerance, so the
        // first listed, 640x480, is used.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp");
        assertEquals(480, camera(open()).getParameters().getPreviewSize().height);
    }

    @Test
    public void orientationFollowsDisplayRotationAndMirrorsFrontCamera() {
        RunApp.backCamera();
        Context context = RuntimeEnvironment.getApplication();
        ShadowDisplay display = shadowOf(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay());
        display.setRotation(Surface.ROTATION_90);
        // For a back camera at 90 degrees with the display at 90: (90 - 90 + 360) % 360 = 0.
        assertEquals(0, shadowOf(camera(open())).getDisplayOrientation());

        display.setRotation(Surface.ROTATION_0);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // For a front camera at 270 with rotation 0, (270 + 0) % 360 = 270, and mirroring gives
        // (360 - 270) % 360 = 90.
        ShadowCamera.addCameraInfo(0, front);
        assertEquals(90, shadowOf(camera(open())).getDisplayOrientation());
    }
}
