/*
 * Checks the launcher screen: which permissions it requests on open and after the start button,
 * how it answers permission results, and how the start button reaches the camera screen depending
 * on whether an interstitial is loaded. Screens are started from the manifest's launcher intent
 * through RunApp.launch, and grants accumulate on the shadow application within a test, so later
 * launches see earlier grants. InterstitialAd.show() here reports onAdClosed at once, so the
 * camera screen's start shows up right after a click.
 */
package com.ixletro.megazoom.zoomcamera.hd.dslr.camerazoom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartCameraActivityTest {
    /**
     * These constants follow the order in which the screen requests them.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Grants last for the rest of the test, affecting every later launch and click.
     */
    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * The cast throws ClassCastException if the launcher intent names another screen, so every
     * test also checks that.
     */
    private static StartCameraActivity launch() throws ClassNotFoundException {
        return (StartCameraActivity) RunApp.launch();
    }

    @Test
    public void launcherOpensStartScreenAndBannerLoadsRequest() throws Exception {
        StartCameraActivity activity = launch();
        AdView banner = activity.findViewById(R.id.adviewadd);
        assertNotNull(banner.getRequest());
    }

    @Test
    public void onOpenOnlyMissingPermissionsAreRequestedInOrderReadCameraWrite() throws Exception {
        // With nothing granted, all three permissions are requested under request code 100.
        ShadowActivity.PermissionsRequest all = shadowOf(launch()).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ, CAMERA, WRITE}, all.requestedPermissions);
        assertEquals(100, all.requestCode);

        // Granted permissions are dropped from the request, and the others keep their order.
        grant(CAMERA);
        assertArrayEquals(new String[]{READ, WRITE}, shadowOf(launch()).getLastRequestedPermission().requestedPermissions);

        grant(READ, WRITE);
        // When all three are granted, no request is made at all.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void deniedAnswerToastsAndGrantedOneDoesNot() throws Exception {
        StartCameraActivity activity = launch();
        String[] asked = {READ, CAMERA, WRITE};
        activity.onRequestPermissionsResult(100, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertNull(ShadowToast.getLatestToast());

        // An empty results array, as delivered when the request is interrupted, counts as a denial
        // and shows the toast.
        activity.onRequestPermissionsResult(100, asked, new int[0]);
        assertEquals("please accept the permission in order to use the app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startWithPermissionsOpensCameraScreenThroughLoadedInterstitial() throws Exception {
        grant(READ, CAMERA, WRITE);
        StartCameraActivity activity = launch();
        // The click shows the loaded ad; its immediate close opens MainZoomInActivity and loads
        // the next ad, while the start screen stays open.
        activity.findViewById(R.id.btnstartcamera).performClick();

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainZoomInActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(activity.isFinishing());
        assertTrue("a new ad is loaded after closing", activity.interstitialAd.isLoaded());
    }

    @Test
    public void startWithoutLoadedAdOpensCameraScreenAndFinishes() throws Exception {
        grant(READ, CAMERA, WRITE);
        StartCameraActivity activity = launch();
        // A fresh InterstitialAd has never had loadAd called, so isLoaded is false, the click
        // opens the camera screen directly, and the start screen finishes.
        activity.interstitialAd = new InterstitialAd(activity);
        activity.findViewById(R.id.btnstartcamera).performClick();

        assertEquals(MainZoomInActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startWithoutPermissionsRequestsThemAgain() throws Exception {
        StartCameraActivity activity = launch();
        // The launch already requested all three; after these grants, the click's new request
        // holds only WRITE.
        grant(READ, CAMERA);
        activity.findViewById(R.id.btnstartcamera).performClick();

        assertArrayEquals(new String[]{WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
