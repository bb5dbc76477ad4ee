package com.ixletro.megazoom.zoomcamera.hd.dslr.camerazoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/** A basic Camera preview class */
class PreviewZoomingActivity extends SurfaceView implements SurfaceHolder.Callback {

    Camera mCamera;
    SurfaceHolder mHolder;
    static boolean utworzonoPowierzchnie = false;
    Context parentContext = null;


    public PreviewZoomingActivity(Context context, Camera camera) {
        super(context);
        parentContext = context;
        mCamera = camera;

        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);

        // The push-buffers surface type is only set below API 11; later versions pick it on their
        // own.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            // deprecated setting, but required on Android versions prior to 3.0
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
    }

    /**
     * Nothing happens here; the preview is set up and sized in surfaceChanged, which always
     * follows surface creation.
     */
    public void surfaceCreated(SurfaceHolder holder) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // mark the surface as no longer available
        utworzonoPowierzchnie = false;
    }

    public void surfaceChanged(SurfaceHolder holder,  int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.

        if (mHolder.getSurface() == null) {
            // preview surface does not exist
            return;
        }
        // Set before the camera check, so the flag is true even when no camera was passed in.
        utworzonoPowierzchnie = true;
        FrameLayout.LayoutParams layParams;
        layParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        if (mCamera != null) {
            // stop preview before making changes
            try {
                // The preview must be stopped before it is reconfigured; an exception here means
                // no preview was running.
                mCamera.stopPreview();
            } catch (Exception e){
                // ignore: tried to stop a non-existent preview
            }

            // start preview with new settings
            try {
                // The constructor's context must implement Camera.PreviewCallback; otherwise the
                // cast throws, is logged below, and the preview does not start.
                mCamera.setPreviewCallbackWithBuffer((Camera.PreviewCallback)parentContext);
                mCamera.setPreviewDisplay(mHolder);
                mCamera.startPreview();

            } catch (Exception e){
                Log.d("MainZoomInActivity", "Error starting camera preview: " + e.getMessage());
            }
            //ustaw powiekszony widok
            if (MainZoomInActivity.resultRotation == 90 || MainZoomInActivity.resultRotation == 270) {
                // At 90 or 270 degrees the camera's width and height swap. For example, csize
                // 640x480 with canvasSzer 1080 gives a height of 640*1080/480 = 1440.
                layParams.height = (int)(MainZoomInActivity.csize.width * ((float)MainZoomInActivity.canvasSzer / MainZoomInActivity.csize.height));
                layParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                MainZoomInActivity.prevSzer = MainZoomInActivity.canvasSzer;
                MainZoomInActivity.prevWys = layParams.height;
            } else {
                // Unrotated, the same 640x480 and 1080 give a height of 480*1080/640 = 810.
                layParams.height = (int)(MainZoomInActivity.csize.height * ((float)MainZoomInActivity.canvasSzer / MainZoomInActivity.csize.width));
                layParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                MainZoomInActivity.prevSzer = MainZoomInActivity.canvasSzer;
                MainZoomInActivity.prevWys = layParams.height;
            }
            layParams.gravity = Gravity.CENTER;
            MainZoomInActivity.mPreview.setLayoutParams(layParams);
            // The bitmap matches the view size just computed, and a new one is made on every
            // surface change.
            MainZoomInActivity.prevImage = android.graphics.Bitmap.createBitmap(MainZoomInActivity.canvasSzer, layParams.height,  android.graphics.Bitmap.Config.RGB_565);
            MainZoomInActivity.imageV.setLayoutParams(layParams);

        }

        Log.i("MainZoomInActivity","surface changed " + w + " x " + h);
    }
}
