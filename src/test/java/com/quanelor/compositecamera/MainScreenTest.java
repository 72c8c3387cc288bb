/*
 * Drives MainActivity's buttons under Robolectric and checks where each one leads: the guide in
 * its instructions and first-run forms, the camera behind the CAMERA permission and a
 * camera-feature check, the image picker behind the storage permission, the about dialog, a text
 * share through a chooser, and the exit that takes two back presses. setUp installs the host
 * device and builds a fresh main screen for each test. The helpers grant the permission, click a
 * button and read its permission request, or open and close the guide from the intent that main
 * started.
 */
package com.quanelor.compositecamera;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.TextView;

import com.quanelor.compositecamera.host.HostDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity is never destroyed here: its onDestroy ends the process. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final CompositeCameraApplication app = (CompositeCameraApplication) RuntimeEnvironment.getApplication();
    private MainActivity main;
    private ShadowActivity shadowMain;

    @Before
    public void setUp() {
        HostDevice.install();
        // setup takes the activity through create, start and resume, so its views are laid out and
        // clickable.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowMain = shadowOf(main);
    }

    private void grantCamera() {
        // Granting the permission up front lets the check pass, so a click goes straight on
        // instead of raising a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    private GuideActivity openGuide(Intent intent) {
        assertEquals(GuideActivity.class.getName(), intent.getComponent().getClassName());
        // The guide is built from the very intent main started, so that intent's extras decide the
        // button's path; the six pages match the guide's drawable list.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, intent).setup().get();
        assertEquals(6, ((ViewPager) guide.findViewById(R.id.guide_viewpager)).getAdapter().getCount());
        guide.findViewById(R.id.guide_btn).performClick();
        assertTrue(guide.isFinishing());
        return guide;
    }

    private ShadowActivity.PermissionsRequest clickAndGetRequest(int button, int requestCode, String permission) {
        main.findViewById(button).performClick();
        // Only the first requested permission is checked, along with the request code the result
        // callback must be given.
        ShadowActivity.PermissionsRequest request = shadowMain.getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(permission, request.requestedPermissions[0]);
        return request;
    }

    private void assertStarted(Class<?> screen) {
        // getNextStartedActivity consumes the intent, so each call checks the next start in order.
        assertEquals(screen.getName(), shadowMain.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void instructionsOpenTheGuideWhichJustCloses() {
        // First run is set so the test can show that the instructions guide leaves it set.
        app.setFirstRun(true);
        main.findViewById(R.id.main_activity_instr_btn).performClick();
        Intent intent = shadowMain.getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("ISINSTR", false));
        GuideActivity guide = openGuide(intent);
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertTrue(app.isFirstRun());
    }

    @Test
    public void firstRunGuideLeadsToTheCameraOnce() {
        grantCamera();
        app.setFirstRun(true);
        // On a first run the camera button routes through the guide rather than straight to the
        // camera.
        main.findViewById(R.id.clip_camera_btn).performClick();
        GuideActivity guide = openGuide(shadowMain.getNextStartedActivity());
        assertEquals(ClipCameraPreviewActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertFalse(app.isFirstRun());

        // On the second tap first run is already cleared, so main goes straight to the camera.
        main.findViewById(R.id.clip_camera_btn).performClick();
        assertStarted(ClipCameraPreviewActivity.class);
    }

    @Test
    public void cameraButtonAsksForThePermissionAndGoesOnOnlyWhenGranted() {
        ShadowActivity.PermissionsRequest request = clickAndGetRequest(R.id.clip_camera_btn, 0, Manifest.permission.CAMERA);
        // Robolectric records the permission request as a started activity with the
        // request-permissions action.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowMain.getNextStartedActivity().getAction());

        // Denied and empty result arrays both leave main where it is; only a granted first entry
        // starts the camera.
        main.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowMain.getNextStartedActivity());
        main.onRequestPermissionsResult(0, request.requestedPermissions, new int[0]);
        assertNull(shadowMain.getNextStartedActivity());
        main.onRequestPermissionsResult(0, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertStarted(ClipCameraPreviewActivity.class);
    }

    @Test
    public void cameraButtonWithoutACameraOnlyToasts() {
        grantCamera();
        // The permission is granted, so only the missing camera feature can stop the camera from
        // starting.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        main.findViewById(R.id.clip_camera_btn).performClick();
        assertEquals(app.getString(R.string.not_found_camera_str), ShadowToast.getTextOfLatestToast());
        assertNull(shadowMain.getNextStartedActivity());
    }

    @Test
    public void pictureButtonPicksAnImageAndOpensThePictureScreen() {
        grantCamera();
        // With the camera permission already granted, the picture button asks for write storage
        // with request code 1.
        ShadowActivity.PermissionsRequest request =
                clickAndGetRequest(R.id.clip_image_btn, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});

        // The picker is started for a result with request code 1, the same code as the permission
        // request.
        ShadowActivity.IntentForResult picker = shadowMain.getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Feeding the picked Uri back with RESULT_OK makes main pass it on as the BITMAPURI extra.
        shadowMain.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Intent open = shadowMain.getNextStartedActivity();
        assertEquals(ClipImagePreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(picked, open.getParcelableExtra("BITMAPURI"));
    }

    @Test
    public void aboutShowsTheAppAndClosesOnOk() {
        main.findViewById(R.id.main_activity_about_btn).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about instanceof AboutDialog);
        assertTrue(about.isShowing());
        assertEquals(app.getString(R.string.ok_btn), ((TextView) about.findViewById(R.id.about_dlg_ok_btn)).getText().toString());
        about.findViewById(R.id.about_dlg_ok_btn).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void shareSendsTheShareTextThroughAChooser() {
        main.findViewById(R.id.main_activity_share_btn).performClick();
        Intent chooser = shadowMain.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_btn_name), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(app.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() throws InterruptedException {
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(app.getString(R.string.prompt_back_str), ShadowToast.getTextOfLatestToast());
        // Waiting past two seconds makes the earlier press stale, so the next press only warns
        // again.
        Thread.sleep(2100);
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(main.isFinishing());
        assertEquals(app.getString(R.string.prompt_back_str), ShadowToast.getTextOfLatestToast());
        // A press within two seconds of the previous one finishes the activity.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
