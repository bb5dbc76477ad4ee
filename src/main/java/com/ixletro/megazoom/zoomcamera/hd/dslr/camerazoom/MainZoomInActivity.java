/*
 * Runs a full-screen camera screen that shows the live preview and offers two kinds of zoom: the
 * camera's own zoom, driven by a slider, and a software zoom that crops each preview frame into
 * imageV. onCreate opens camera 0 through openCamera, which picks the preview size, the rotation
 * matrix and one callback buffer. onPause releases the camera and onResume reopens it, reattaching
 * it to the PreviewZoomingActivity surface. When hardware zoom exists, the checkbox switches
 * between the camera preview and the cropped image; without it, only the cropped image is shown. A
 * capture either calls takePicture and saves in CameraTakeAndSavePicture, or saves the last
 * cropped frame, in both cases into a DCIM folder named after the app.
 */
package com.ixletro.megazoom.zoomcamera.hd.dslr.camerazoom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MainZoomInActivity extends Activity implements Camera.PreviewCallback {

    //!!OKNO!!
    private FrameLayout widok;

    //!!KAMERA!!
    private Camera mCamera;
    /**
     * Largest zoom index the camera reports. It is set only when zoom is supported and stays 0
     * otherwise; slider progress is scaled against it.
     */
    private int maxZoom;
    /**
     * Cleared when takePicture starts and set again in onPictureTaken, so a second takePicture
     * can't start before the first callback ends. While it is false, a capture request falls
     * through to saving the cropped frame instead.
     */
    protected boolean moznaRobicFote = true;
    static Camera.Size csize;
    private Resources res;
    /**
     * Chooses the capture path: true means takePicture, false means saving prevImage. openCamera
     * sets it from zoom support and the checkbox flips it.
     */
    static boolean trybPreview;

    Camera.Parameters parameters;

    //!!PREWIEW!!
    static PreviewZoomingActivity mPreview;
    /**
     * Crop rectangle, reused and reset for every preview frame in onPreviewFrame.
     */
    private Rect rect;
    static int resultRotation;
    /**
     * Rotation by resultRotation, applied to cropped frames and to full pictures, so saved images
     * match the screen orientation.
     */
    private Matrix mtx;
    /**
     * Last cropped and scaled frame; it is what the non-takePicture capture saves, and it is null
     * until the first frame is processed.
     */
    static Bitmap prevImage;
    static int prevSzer, prevWys;
    private CheckBox checkBox;

    //!!BITMAPY!!
    BitmapFactory.Options options = new BitmapFactory.Options();
    /**
     * Reused JPEG output stream; onPreviewFrame resets it before each frame so bytes don't pile up
     * across frames.
     */
    ByteArrayOutputStream outstr = new ByteArrayOutputStream();
    static boolean zoomSupp;
    static ImageView imageV;

    //!!WYGLAD!!
    Drawable tlo;
    private SeekBar slider;
    /**
     * Slider progress copied here so onPreviewFrame can size the crop without reading the SeekBar.
     */
    int wartoscZoom;
    private MainZoomInActivity activity;
    static int canvasSzer;
    static int canvasWys;
    boolean przetworzMono = false;

    //do Sound
    private AudioManager mgr = null;
    private int volume;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        res = getResources();

        activity = this;

        // RGB_565 uses 2 bytes per pixel instead of 4. inScaled false keeps decoded bitmaps at the
        // JPEG's own pixel size, and inMutable is only set where the API level allows it.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inScaled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            options.inMutable = true;

        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// BEZ WYLACZENIA EKRANU

        // Display.getSize needs API 13; older devices read the same width and height from
        // DisplayMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            canvasSzer = size.x;
            canvasWys = size.y;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            canvasSzer = dm.widthPixels;
            canvasWys = dm.heightPixels;
        }
        // The camera must be opened before the preview view is built, because
        // PreviewZoomingActivity takes mCamera in its constructor.
        openCamera();

        // OKNO
        widok = new FrameLayout(this);
        mPreview = new PreviewZoomingActivity(this, mCamera);
        View childLayout = LayoutInflater.from(this).inflate(R.layout.activity_extra_zoom, null);
        widok.addView(mPreview);
        // imageV has all zoom camera
        imageV = new ImageView(this);
        widok.addView(imageV, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Without hardware zoom the cropped image is the only zoom, so imageV starts visible; with
        // it, imageV stays hidden until the checkbox is ticked.
        if (zoomSupp == true)
            imageV.setVisibility(View.INVISIBLE);
        else
            imageV.setVisibility(View.VISIBLE);
        widok.addView(childLayout);

        setContentView(widok);
        // Starts at the screen size; onPreviewFrame overwrites it with a crop of the preview frame
        // before each use.
        rect = new Rect(0, 0, canvasSzer, canvasWys);//keep camera border i restriction

        // SUWAK
        slider = findViewById(R.id.seekBar1);
        slider.setProgress(0);
        // Each progress change updates both the crop size and, when supported, the camera zoom
        // index.
        slider.setOnSeekBarChangeListener(new SeekBarProgressClass());

        //--------------------------------------------------------------
        // Znajduje widok CheckBox
        checkBox = findViewById(R.id.checkBox1);
        checkBox.setChecked(false);//jest na false
        // Hidden when zoom is unsupported, because onPreviewFrame then crops every frame whatever
        // the checkbox says.
        if (zoomSupp == false)
            checkBox.setVisibility(View.INVISIBLE);
        checkBox.setOnCheckedChangeListener(new CheckBoxButtonClass());

        //do Capture i Sound
        mPicture = new CameraTakeAndSavePicture();
        shutterCallback = new PlaySoundClass();

        // --------------------------------------------------------------------------
        // CAPTURE PHOTO BUTTON
        ImageView button = findViewById(R.id.btncamera);
        button.setOnClickListener(new TakePictureAndSave());

        // --------------------------------------------------------------------------
        // OPEN IMAGE GALLERY BUTTON
        ImageView gallery = findViewById(R.id.btngallery);
        gallery.setOnClickListener(new GalleryIntent());

        // --------------------------------------------------------------------------
        // FLASHLIGHT ON/OFF BUTTON
        final ImageView flashBtn = findViewById(R.id.btnflashlight);
        // Hidden if the device reports no flash, or if the camera lists flash modes without torch.
        // When the camera returns no list at all, the button stays visible.
        if (!(getBaseContext().getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH))
                || (mCamera != null && mCamera.getParameters()
                .getSupportedFlashModes() != null && !mCamera
                .getParameters().getSupportedFlashModes()
                .contains(Camera.Parameters.FLASH_MODE_TORCH)))
            flashBtn.setVisibility(View.GONE);

        // --------------------------------------------------------------------------
        // Interstitial shown when the back button is pressed
        InterstitialAdmob();

        flashBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCamera != null) {
                    parameters = mCamera.getParameters();
                    Log.i("ZOOMIN+", "parameters flash mode "
                            + parameters.getFlashMode());
                    // Any mode other than off, or none, counts as on, so the click switches it off.
                    if (Camera.Parameters.FLASH_MODE_OFF.equals(
                            parameters.getFlashMode())) {
                        flashBtn.setImageResource(R.drawable.ic_flash_on);
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        Log.i("ZOOMIN+", "wlacz flash" + parameters.getFlashMode());
                    } else {
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        flashBtn.setImageResource(R.drawable.ic_flash);
                    }
                    // Parameters are only written back when a flash mode is reported. The preview
                    // is restarted afterwards.
                    if (parameters.getFlashMode() != null)
                        mCamera.setParameters(parameters);
                    mCamera.startPreview();
                }
            }
        });

        // do Sound
        mgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The notification stream volume is read once here, only when the audio service was
        // returned.
        if (mgr != null)
            volume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);

    }// KONIEC ONCREATE()
    // //////////////////////////////////////////////////

    // --------------------------------------------------------------------------
    // Implements Interstitial Activity For Admoblie
    public void InterstitialAdmob() {
        // Builds the interstitial and starts loading it at once, so an ad may already be loaded
        // when back is pressed.
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_interstitial));

        // Each close requests the next ad, so a later back press can show one again.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Request for next interstitial ad
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    InterstitialAd interstitialAd;

    protected void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    // --------------------------------------------------------------------------
    // Button opens image gallery
    class GalleryIntent implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // On API 14 and up, the gallery is opened with ACTION_VIEW and the image type alone;
            // older versions view the external media store URI. A missing handler is only logged
            // in both branches.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_VIEW);
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Log.e("ZoomPlus", "Can't find activity to handle intent; ignoring",
                            ex);
                }
            } else {
                Intent mGalleryIntent = new Intent(Intent.ACTION_VIEW, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    startActivity(mGalleryIntent);
                } catch (ActivityNotFoundException ex) {
                    Log.e("ZoomPlus", "Can't find activity to handle intent; ignoring",
                            ex);
                }
            }
        }
    }

    // --------------------------------------------------------------------------
    // Button OnClickListener for capture photo
    class TakePictureAndSave implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            takeSnapAndsaveIntoSdCard();
        }
    }

    // --------------------------------------------------------------------------
    // Capture photo: full camera picture, or the zoomed preview frame
    protected void takeSnapAndsaveIntoSdCard() {
        // The full-resolution path needs capture mode, an open camera and no capture in progress.
        // In any other case the current cropped frame is written instead, for example while a
        // takePicture is still pending.
        if (trybPreview == true && mCamera != null && moznaRobicFote == true) {
            mCamera.takePicture(shutterCallback, null, mPicture);
            moznaRobicFote = false;
        } else {
            File pictureFile = getOutputMediaFile();
            // Nothing is saved and no sound plays if the folder can't be made or no frame has been
            // cropped yet.
            if (pictureFile == null || prevImage == null) {
                return;
            } else {

                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(pictureFile);// utworzenie
                    // lokacji pliku

                    // compress returns false when the write fails, such as on a full storage.
                    boolean written = prevImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    // The stream is closed before the result is checked, so a failed compress
                    // still closes the file.
                    fos.close();
                    if (!written)
                        throw new IOException("Picture not written");
                    // Registers the new file with the media store so the gallery lists it.
                    MediaScannerConnection.scanFile(this, new String[]{pictureFile.getPath()},
                            new String[]{"image/jpeg"}, null);
                    Toast.makeText(this, "Picture Save into Gallery!", Toast.LENGTH_SHORT).show();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Picture not saved!", Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Picture not saved!", Toast.LENGTH_SHORT).show();
                }
                // The click sound plays after every save attempt on this path, whether it
                // succeeded or not.
                mgr.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);// press effect
            }
        }
    }

    // --------------------------------------------------------------------------
    // CREATE IMAGE FILE FOR CAPTURE IMAGE
    private File getOutputMediaFile() {
        // Photos go to DCIM/<app name>; null is returned when the folder is missing and mkdirs
        // fails.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), res.getString(R.string.app_name));
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        // Names have one-second resolution: two captures within the same second get the same name,
        // and the second file replaces the first.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile;
        String mImageName = "IMG_" + timeStamp + ".jpg";
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mediaFile)));
        return mediaFile;
    }

    // --------------------------------------------------------------------------
    // DO-OPEN/START/GLOWNY-PROGRAM-KAMERY
    private void openCamera() {
        // Does nothing while a camera is held, so onResume after onCreate doesn't open it twice.
        // On failure it shows the error dialog and leaves mCamera null.
        if (mCamera == null) {
            mCamera = getCameraInstance(0);
            if (mCamera == null) {
                cameraErrorDialog();
                return;
            }
            parameters = mCamera.getParameters();
            // Zoom support decides the starting mode: true shows the camera preview with hardware
            // zoom, false uses only the cropped image.
            zoomSupp = parameters.isZoomSupported();
            if (zoomSupp == true)
                maxZoom = parameters.getMaxZoom();

            if (zoomSupp == true)
                trybPreview = true;
            else
                trybPreview = false;

            // Auto white balance is set only if the camera reports a white balance value.
            if (parameters.getWhiteBalance() != null) {
                parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
            }

            // Continuous video focus is used only when the camera lists it; otherwise the default
            // focus mode stays.
            List<String> focusModes = mCamera.getParameters().getSupportedFocusModes();
            boolean isFocus = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            if (isFocus)
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);// cagly czas ostre

            // utworzenie rozmiaru przez ta funkcje
            ustawRozmiarKamery();
            // Applies the preview size, white balance and focus in one call. The buffer size below
            // reads the preview format back from the camera after this step.
            mCamera.setParameters(parameters);//WAZNE
            // Frames are delivered only into buffers queued with addCallbackBuffer, so
            // onPreviewFrame must hand each buffer back.
            mCamera.setPreviewCallbackWithBuffer(this);
            // //////////////////////////////
            ustawOrientacjeKamery();
            // ////////////////////////
            // Buffer size is width times height times bytes per pixel. For a 1280x720 NV21 preview
            // at 12 bits per pixel: 921,600 × 1.5 = 1,382,400 bytes.
            int bufSize = (int) (csize.height * csize.width
                    * (ImageFormat
                    .getBitsPerPixel(mCamera.getParameters()
                            .getPreviewFormat()) / 8.0D));
            // Exactly one buffer is queued, so the next frame arrives only after onPreviewFrame
            // returns this buffer.
            for (int i = 0; i < 1; i++)
                mCamera.addCallbackBuffer(new byte[bufSize]);// przypisz miejse bufora w realnej pamieci
        }// end of mCamera null check
    }

    // --------------------------------------------------------------------------
    // UTWORZENIE ROZMIARU KAMERY
    private void ustawRozmiarKamery() {
        // Choices are limited to the preview sizes the camera itself reports.
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Tell the camera to set image resolution
        if (sizes != null) {
            csize = getOptimalPreviewSize(sizes, canvasSzer, canvasWys);
        } else {
            cameraErrorDialog();// KONCZY PROGRAM JESLI NIP BYLO SIZES
        }
        // If no size matches the screen's aspect ratio, the first reported size is used.
        if (csize == null) {
            csize = sizes.get(0);
        }
        parameters.setPreviewSize(csize.width, csize.height);
        // Every supported size is logged, then the one chosen.
        for (Size s : sizes) {
            Log.d("Zoomin", "sizes " + s.width + " x " + s.height);
        }
        Log.d("Zoomin", "sel size " + csize.width + " x " + csize.height);
    }

    // -----------------------------------------------------------------
    // funkcja zwprca odpowiedni sizes w krotce
    private Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
        // Keeps sizes whose height/width ratio is within 0.1 of the screen's and returns the
        // tallest one. For a 1920x1080 screen (target 0.5625), 1280x720 and 1920x1080 both match,
        // 640x480 (0.75) is skipped, and 1920x1080 wins. It returns null when nothing matches.
        final double ASPECT_TOLERANCE = 0.1;
        double targetRatio = (double) h / w;
        if (sizes == null)
            return null;
        Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Size size : sizes) {
            double ratio = (double) size.height / size.width;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            // The distance to Integer.MAX_VALUE shrinks as the height grows, so this keeps the
            // largest height among matching sizes.
            if (Math.abs(size.height - Integer.MAX_VALUE) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - Integer.MAX_VALUE);
            }
        }
        if (optimalSize == null) {

            return null;
        }
        return optimalSize;
    }

    // --------------------------------------------------------------------------
    // FUCNTION ORIENTATE THE CAMERA AND PHOTO
    private void ustawOrientacjeKamery() {
        // Works out how far the camera image must turn to match the current display rotation.
        android.hardware.Camera.CameraInfo camInfo = new android.hardware.Camera.CameraInfo();
        android.hardware.Camera.getCameraInfo(0, camInfo);
        Display display = ((WindowManager) this
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();

        int degrees = 0;
        // Maps the Surface rotation constant to degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        resultRotation = 0;
        // Front cameras are mirrored, so the sum is inverted. Sensor 270 at rotation 0 gives 270,
        // then (360 - 270) % 360 = 90.
        if (camInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            resultRotation = (camInfo.orientation + degrees) % 360;
            resultRotation = (360 - resultRotation) % 360;
        } else {
            // Back camera: sensor 90 at display rotation 0 gives (90 - 0 + 360) % 360 = 90, and at
            // rotation 90 it gives 0.
            resultRotation = (camInfo.orientation - degrees + 360) % 360;
        }
        Log.d("MainZoomInActivity", "orient: " + resultRotation);
        // The same angle rotates the on-screen preview and, through mtx, the cropped frames and
        // saved pictures.
        mCamera.setDisplayOrientation(resultRotation);
        mtx = new Matrix();
        mtx.postRotate(resultRotation);

    }

    // -----------------------------------------------------------------------------------
    // Lifecycle onDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the camera when the activity is destroyed.
        releaseCamera();
    }


    // -----------------------------------------------------------------------------------
    // Lifecycle onBackPressed
    @Override
    public void onBackPressed() {
        // The exit dialog can only be closed with its buttons; "Yes" finishes the activity and
        // "No" just closes the dialog.
        new AlertDialog.Builder(this).setCancelable(false)
                .setTitle("Closing " + res.getString(R.string.app_name))
                .setMessage("Are you sure you want exit?")
                .setPositiveButton("Yes", new DialogExit())
                .setNegativeButton("No", null).show();
        // The ad is shown over the dialog only if it has finished loading; otherwise the dialog
        // appears alone.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }

    }

    // --------------------------------------------------------------------------
    // on Button Press exit
    class DialogExit implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            MainZoomInActivity.this.finish();
        }

    }

    // -------------------------------------------------------
    // RELEASE KAMERY
    private void releaseCamera() {
        // Stop errors are ignored so that release still runs. The buffer callback and the surface
        // callback are removed before release, so neither touches the freed camera. mCamera is set
        // to null so that openCamera will reopen it.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
            } catch (Exception e) {
            }
            mCamera.setPreviewCallbackWithBuffer(null);
            mPreview.getHolder().removeCallback(mPreview);
            mCamera.release(); // release the camera for other applications
            mCamera = null;//wazne
        }
    }

    // -----------------------------------------------------------------------------------
    // Lifecycle onConfigerationChange
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    // -----------------------------------------------------------------------------------
    // INICJALIZACJA KAMERY
    private Camera getCameraInstance() {
        // Opens the default camera and returns null if the open throws.
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {

        }
        return c;
    }

    // --------------------------------------------------------------------------
    // TWORZENIE-INICJALIZACJA KAMERY
    public static Camera getCameraInstance(int index) {
        // Opens the camera with the given index; any exception, such as the camera being busy or
        // absent, gives null.
        Camera c = null;
        try {
            c = Camera.open(index);// open the
            // camera
        } catch (Exception e) {

        }
        return c; // returns null if camera is
        // unavailable
    }

    // -----------------------------------------------------------------------------------
    // ERORR DIALOG MESSAGE
    private void cameraErrorDialog() {
        // The dialog can't be cancelled; its only button releases the camera and finishes the
        // activity.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Sorry!");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(res.getString(R.string.no_cam));

        alertDialogBuilder.setNeutralButton("OK", new ReleaseAndFinishForOk());
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    // --------------------------------------------------------------------------
    // IF ERROR IN CAMERA THEN RELEASE CAMERA AND FINISH ACTIVITY
    class ReleaseAndFinishForOk implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int paramInt) {
            // The release is guarded because this dialog also appears when the open failed and
            // mCamera is null.
            dialog.cancel();
            if (mCamera != null) {
                releaseCamera();
            }
            MainZoomInActivity.this.finish();
        }
    }

    // -----------------------------------------------------------------------------------
    // Lifecycle onPause
    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here lets other apps use the camera while this screen is paused. The preview
        // is then given the now-null reference, so it holds no freed camera.
        releaseCamera();
        mPreview.mCamera = mCamera;
    }

    // -----------------------------------------------------------------------------------
    // Lifecycle onReasume
    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera released in onPause and gives the preview the new instance along with
        // its surface callback.
        openCamera();
        mPreview.mCamera = mCamera;
        mPreview.getHolder().addCallback(mPreview);
        // The preview can be started here only once the surface exists; otherwise
        // PreviewZoomingActivity's callback gets it.
        if (PreviewZoomingActivity.utworzonoPowierzchnie == true && mCamera != null) {

            try {
                mCamera.setPreviewDisplay(mPreview.mHolder);
            } catch (IOException e) {
                e.printStackTrace();
            }
            mCamera.startPreview();
        }
    }

    // ------------------------------------------------------------------------------------------
    // START METHOD
    @Override
    public void onStart() {
        super.onStart();
    }

    // ------------------------------------------------------------------------------------------
    // STOP METHOD
    @Override
    public void onStop() {
        super.onStop();
    }

    // ------------------------------------------------------------------------------------------
    // AWKTUALIZACJA OBIEKTU ImageView JAKO NOWY GENEROWANY PRZEZ KAMERE OBRAZ
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Crops only when zoom is unsupported or the checkbox is on; with hardware zoom and the
        // box unchecked, the frame is just handed back.
        if (zoomSupp == false || (zoomSupp == true && checkBox.isChecked() == true)) {

            // The frame size is read from the camera on each call, so the crop matches whatever
            // preview size is active.
            Camera.Parameters parameters = camera.getParameters();
            int width = parameters.getPreviewSize().width;
            int height = parameters.getPreviewSize().height;

            // Reset first, so the JPEG holds only this frame's bytes.
            outstr.reset();

            // The crop shrinks toward the centre by up to 45% per side. At 1280x720 and progress
            // 50, the inset is 0.225, giving (288,162)-(992,558), a 704x396 area. At progress 100
            // it gives (576,324)-(704,396), a 128x72 area, which is ten times smaller each way.
            float interpolation = (wartoscZoom / 100.0f) * 0.45f;
            rect.set((int) (0.0f + interpolation * width), (int) (0.0f + interpolation * height), (int) (width - interpolation * width), (int) (height - interpolation * height));
            // Preview frames are taken as NV21, and only the crop rectangle is compressed to JPEG.
            YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21, width, height, null);
            if (!yuvimage.compressToJpeg(rect, 100, outstr))
                return;

            byte[] rawImage = outstr.toByteArray();
            // The JPEG crop is decoded, rotated by mtx and scaled to prevSzer x prevWys, so it
            // fills imageV whatever the crop size.
            prevImage = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length, options);
            prevImage = Bitmap.createBitmap(prevImage, 0, 0, prevImage.getWidth(), prevImage.getHeight(), mtx, true);

            prevImage = Bitmap.createScaledBitmap(prevImage, prevSzer, prevWys, true);
            imageV.setImageBitmap(prevImage);

        }
        try {
            // Returns the buffer to the camera, which is what lets the next frame be delivered.
            camera.addCallbackBuffer(data);
        } catch (Exception ex) {
            Log.e("MainZoomInActivity", "addCallbackBuffer error");
        }

    }

    // --------------------------------------------------------------------------
    // SEEK BAR CLASS PROGRESS
    class SeekBarProgressClass implements SeekBar.OnSeekBarChangeListener {
        float progressChanged = 0;

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            progressChanged = progress;
            wartoscZoom = progress;
            if (zoomSupp == true) {
                // Progress is mapped onto the camera's zoom range. For example, progress 50 with
                // maxZoom 30 gives zoom index 15.
                parameters.setZoom((int) (progressChanged / 100.0f * maxZoom));
                // The zoom is stored in parameters even while no camera is open; it is only sent
                // while a camera is held.
                if (mCamera != null)
                    mCamera.setParameters(parameters);
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    // ---------------------------------------------------------------------------------
    // MEGA ZOOM CheckBox Button
    class CheckBoxButtonClass implements CompoundButton.OnCheckedChangeListener {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ticking the box shows the cropped image and switches capture to saving that image;
            // unticking goes back to takePicture.
            if (isChecked) {
                imageV.setVisibility(View.VISIBLE);
                trybPreview = false;
                Toast.makeText(MainZoomInActivity.this, "MegaZoom enable", Toast.LENGTH_SHORT).show();
            } else {
                imageV.setVisibility(View.INVISIBLE);
                trybPreview = true;
                Toast.makeText(MainZoomInActivity.this, "MegaZoom disable", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // --------------------------------------------------------------------------
    // Button keycode: volume keys change zoom, camera key captures photo
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each volume key moves the slider by 20, clamped to 0 and to the slider's maximum. For
        // example, 10 minus 20 becomes 0. setProgress fires onProgressChanged, so the zoom
        // follows.
        int progress = slider.getProgress();
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            progress -= 20;
            slider.setProgress(progress < 0 ? 0 : progress);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            progress += 20;
            slider.setProgress(progress > slider.getMax() ? slider.getMax() : progress);
            return true;
        }
        // Other keys keep their default handling; only the camera key captures.
        if (keyCode != KeyEvent.KEYCODE_CAMERA) {
            return super.onKeyDown(keyCode, event);
        }
        takeSnapAndsaveIntoSdCard();
        return true;
    }

    /* FUNKCJE DLA ZDJECIA */

    // --------------------------------------------------------------------------
    // Capture image function and save into sd card
    private Camera.PictureCallback mPicture;
    private Camera.ShutterCallback shutterCallback;

    /**
     * Receives the JPEG from takePicture, rotates it to match the display, saves it and restarts
     * the preview, which stops when a picture is taken.
     */
    class CameraTakeAndSavePicture implements Camera.PictureCallback {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {

            File pictureFile = getOutputMediaFile();
            // The capture flag is restored even when no file can be created, so the next capture
            // isn't blocked.
            if (pictureFile == null)
            {

                moznaRobicFote = true;
                return;
            } else {
                FileOutputStream fos;
                try {

                    // Decoding with the shared options gives an RGB_565 bitmap before it is
                    // rotated by mtx.
                    Bitmap picture = BitmapFactory.decodeByteArray(data, 0,
                            data.length, options);

                    picture = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(),
                            picture.getHeight(), mtx, true);

                    fos = new FileOutputStream(pictureFile);

                    // Re-encoded at quality 100. A false result goes to the same catch as other
                    // write errors.
                    boolean written = picture.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();
                    if (!written)
                        throw new IOException("Picture not written");
                    MediaScannerConnection.scanFile(activity,
                            new String[]{pictureFile.getPath()},
                            new String[]{"image/jpeg"}, null);// DODAJE
                    // PLIK
                    // DO
                    // GALLERY
                    // PHONE;
                    camera.startPreview();// restart the preview

                } catch (IOException e) {
                    Toast.makeText(activity, "Picture not saved!", Toast.LENGTH_SHORT).show();
                    // The preview is restarted on failure too, so the screen doesn't stay frozen.
                    camera.startPreview();// restart the preview
                }
                // Allows the next takePicture once this one is finished.
                moznaRobicFote = true;
            }
        }
    }

    // class EVENT PLAY SOUND REQUEST FOR CAPTURE IMAGE
    class PlaySoundClass implements Camera.ShutterCallback {
        /**
         * Called at the moment of capture, to play the click sound.
         */
        @Override
        public void onShutter() {
            // do sound
            mgr.playSoundEffect(AudioManager.FLAG_PLAY_SOUND);// press effect
        }
    }

}
