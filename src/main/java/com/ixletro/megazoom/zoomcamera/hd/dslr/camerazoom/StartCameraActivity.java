/*
 * Shows a start screen that asks for camera and storage permissions on Android 6.0 and later, then
 * sends the user to MainZoomInActivity, putting an interstitial ad first when one has loaded.
 * onCreate asks for any missing permissions at once, starts loading the interstitial and the
 * banner, and wires the start button. When no ad is ready, the button opens the zoom screen
 * directly and finishes this activity. Otherwise it shows the ad, whose close listener opens the
 * zoom screen and loads another ad. The permission callback only reacts to a denial, with a toast.
 */
package com.ixletro.megazoom.zoomcamera.hd.dslr.camerazoom;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class StartCameraActivity extends Activity {
    Button btnstartcamera;
    Context context;
    InterstitialAd interstitialAd;
    /**
     * Replaced by the results array of the most recent permission callback.
     */
    int[] newGrantResults = new int[2];
    /**
     * Request code that ties requestPermissions to the matching case in
     * onRequestPermissionsResult.
     */
    private static final int EXTERNAL_CAMERA_PERMISSION_CONSTANT = 100;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        btnstartcamera = findViewById(R.id.btnstartcamera);
        context = this;
        // The permission dialog appears asynchronously, so the ad loads below start whether or not
        // the user has answered it.
        checkPermissionForOpeningCamera();
        loadInterstitialAd();
        BannerAdmob();
        btnstartcamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0, permissions are granted at install time, so no runtime check
                // is made. From 6.0 on, a missing permission sends the user back to the request
                // instead of opening the zoom screen.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // Navigation does not wait for an ad that is still loading. When the ad is
                    // shown, the close listener set in loadInterstitialAd opens the zoom screen
                    // instead.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(StartCameraActivity.this, MainZoomInActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    if (checkPermission()) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        } else {
                            Intent intent = new Intent(StartCameraActivity.this, MainZoomInActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        requestStoragePermission();
                    }
                }
            }
        });
    }

    private void BannerAdmob() {
        AdView adView = findViewById(R.id.adviewadd);
        final AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(getString(R.string.ad_unit_interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // When the ad is dismissed, this opens the zoom screen and requests a fresh ad, so a later
        // button press can show one again.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(context, MainZoomInActivity.class));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        });
    }

    private void checkPermissionForOpeningCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermission()) {
                requestStoragePermission();
            }
        }
    }

    /**
     * Returns true only when camera, read storage and write storage are all granted. It returns
     * false at the first one found missing.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Builds the request from only the permissions still missing. For example, with camera granted
     * and both storage permissions missing, it asks for READ then WRITE. It returns true without
     * prompting when nothing is missing. False means a dialog was launched, and its outcome
     * arrives in onRequestPermissionsResult.
     */
    private boolean requestStoragePermission() {
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int externalStoragePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int externalstorageWritePermissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (externalStoragePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CAMERA);
        }
        if (externalstorageWritePermissionCheck != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), EXTERNAL_CAMERA_PERMISSION_CONSTANT);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        newGrantResults = grantResults;
        switch (requestCode) {
            case EXTERNAL_CAMERA_PERMISSION_CONSTANT:
                // An empty result, such as a cancelled dialog, counts as denied. Every requested
                // permission is checked, and no screen is opened on either outcome.
                boolean denied = grantResults.length <= 0;
                for (int grantResult : grantResults)
                    denied |= grantResult != PackageManager.PERMISSION_GRANTED;
                if (denied) {
                    Toast.makeText(StartCameraActivity.this, "please accept the permission in order to use the app.", Toast.LENGTH_SHORT).show();
                    return;
                }
                // When everything is granted, no screen is opened here; the user proceeds by
                // pressing the start button again.
                return;
        }
    }
}
