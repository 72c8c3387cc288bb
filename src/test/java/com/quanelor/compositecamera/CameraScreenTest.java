/*
 * Drives ClipCameraPreviewActivity on the host device set up by HostDevice.install, covering
 * camera choice and flash state, adding, dragging, resizing and deleting stickers, pinch and
 * scaleZoom zoom, capture into a JPEG under DCIM/Camera with the stickers merged, the share and
 * album screens that follow, accelerometer turns, failures from missing storage or a busy camera,
 * and picture sizes picked from the screen shape. open builds, resumes and idles a new screen;
 * camera and overlay read its private fields by reflection; addSticker and takePhoto perform the
 * UI steps most tests share.
 */
package com.quanelor.compositecamera;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.quanelor.compositecamera.host.HostCamera;
import com.quanelor.compositecamera.host.HostDevice;
import com.quanelor.compositecamera.host.HostMediaStore;
import com.quanelor.compositecamera.host.HostSurfaceView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {

    private Application app;
    private HostMediaStore mediaStore;
    private ActivityController<ClipCameraPreviewActivity> controller;
    private ClipCameraPreviewActivity screen;

    @Before
    public void setUp() {
        // install returns the fake media store, which the capture test later uses to check the
        // album Uri.
        mediaStore = HostDevice.install();
        app = RuntimeEnvironment.getApplication();
    }

    private ClipCameraPreviewActivity open() {
        // Each call replaces controller and screen, so the helpers always act on the screen opened
        // most recently.
        controller = Robolectric.buildActivity(ClipCameraPreviewActivity.class).setup();
        screen = controller.get();
        // Idling the main looper lets work posted during setup finish before a test inspects the
        // camera or the views.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private Camera camera() {
        // Read on every call rather than cached, so a test sees whichever camera the screen holds
        // at that moment.
        return ReflectionHelpers.getField(screen, "mCamera");
    }

    private DrawPreview overlay() {
        return ReflectionHelpers.getField(screen, "mDrawPreview");
    }

    private int flashBackground() {
        return shadowOf(screen.findViewById(R.id.clipcamerapreview_flash_btn).getBackground()).getCreatedFromResId();
    }

    private void addSticker(int position) {
        screen.findViewById(R.id.clipcamerapreview_choosepic_btn).performClick();
        // The sticker picker is a PopupWindow; the latest one the app has shown is the one the
        // click just opened.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.popupwindow_gridview_o);
        assertEquals(3, grid.getAdapter().getCount());
        // Clicking a grid item adds that sticker and is expected to close the popup; the grid
        // offers three stickers.
        grid.performItemClick(grid, position, position);
        assertTrue(!popup.isShowing());
    }

    private Intent takePhoto() throws InterruptedException {
        screen.findViewById(R.id.clipcamerapreview_takephoto_btn).performClick();
        Intent[] share = new Intent[1];
        // Saving finishes off the main thread, so this polls until the share screen starts; the
        // one-element array lets the lambda hand the intent out.
        Touch.idleUntil(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null);
        return share[0];
    }

    @Test
    public void opensTheBackCameraPreviewWithTheSavedFlashState() {
        ((CompositeCameraApplication) app).setFlashStat(1);
        open();
        ShadowCamera camera = Shadow.extract(camera());
        // Id 0 is the back camera that the screen opens by default.
        assertEquals(0, ((HostCamera) camera).getCameraId());
        assertTrue(camera.isPreviewing());
        assertEquals(((CameraPreview) ReflectionHelpers.getField(screen, "mCameraPreview")).getHolder(), camera.getPreviewDisplay());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.clipcamerapreview_deletepic_btn).getVisibility());
        assertEquals(R.drawable.camera_flash_on_btn_background_effect, flashBackground());
        assertEquals("on", camera().getParameters().getFlashMode());
    }

    @Test
    public void stickersAreAddedDrawnDraggedAndDeleted() {
        open();
        addSticker(0);
        DrawPreview overlay = overlay();
        assertEquals(1, overlay.getDrawPicAttrList().size());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clipcamerapreview_deletepic_btn).getVisibility());
        DrawPicAttr sticker = overlay.getDrawPicAttrList().get(0);
        float x = sticker.getCenterX();
        float y = sticker.getCenterY();
        Bitmap surface = ((HostSurfaceView) Shadow.extract(overlay)).getSurfaceBitmap();
        // The sticker's colour must show at its centre on the overlay's surface bitmap, proving it
        // was drawn there.
        assertEquals(0xFFE53935, surface.getPixel((int) x, (int) y));

        // Dragging from the sticker's centre moves it by exactly the drag offset.
        Touch.drag(overlay, x, y, x + 40, y + 30);
        assertEquals(x + 40, sticker.getCenterX(), 0.01);
        assertEquals(y + 30, sticker.getCenterY(), 0.01);
        assertEquals(0xFFE53935, surface.getPixel((int) x + 40, (int) y + 30));

        // its round button sits off the bottom-right corner; dragging it 30 px out on both axes
        // makes the 64 px sticker 60 px wider
        float corner = 32 + (int) ReflectionHelpers.getField(screen, "iv_width") / 3f / (float) Math.sqrt(2);
        Touch.drag(overlay, x + 40 + corner, y + 30 + corner, x + 70 + corner, y + 60 + corner);
        // 124 / 64 is about 1.94; resizing keeps the centre where the earlier drag left it.
        assertEquals(124 / 64f, sticker.getmScale(), 0.01);
        assertEquals(x + 40, sticker.getCenterX(), 0.01);

        screen.findViewById(R.id.clipcamerapreview_deletepic_btn).performClick();
        assertTrue(overlay.getDrawPicAttrList().isEmpty());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.clipcamerapreview_deletepic_btn).getVisibility());
        // Cleared to transparent, so the overlay adds nothing over the preview beneath it.
        assertEquals(Color.TRANSPARENT, surface.getPixel((int) x + 40, (int) y + 30));
    }

    @Test
    public void flashTogglesTheCameraTheButtonAndTheSavedState() {
        open();
        assertEquals(R.drawable.camera_flash_off_btn_background_effect, flashBackground());
        View flash = screen.findViewById(R.id.clipcamerapreview_flash_btn);
        flash.performClick();
        assertEquals("on", camera().getParameters().getFlashMode());
        assertEquals(R.drawable.camera_flash_on_btn_background_effect, flashBackground());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("FLASHSTAT", -1));
        flash.performClick();
        assertEquals("off", camera().getParameters().getFlashMode());
        assertEquals(R.drawable.camera_flash_off_btn_background_effect, flashBackground());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("FLASHSTAT", -1));
    }

    @Test
    public void switchingToTheFrontCameraMirrorsItsPhoto() throws Exception {
        open();
        // The front camera button is expected to switch to camera id 1 and restart the preview;
        // idling first lets any posted work run.
        screen.findViewById(R.id.clipcamerapreview_frontcamera_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((CompositeCameraApplication) app).getCameraId());
        assertEquals(1, ((HostCamera) Shadow.extract(camera())).getCameraId());
        assertTrue(((ShadowCamera) Shadow.extract(camera())).isPreviewing());

        addSticker(1);
        // A front camera photo comes out mirrored: HostCamera.COLOURS[1] shows at the left edge
        // and black at the right, the reverse of the back camera photo in the capture test.
        Bitmap photo = BitmapFactory.decodeFile(takePhoto().getStringExtra("IMAGE_PATH"));
        int middle = photo.getHeight() / 2;
        assertNear(HostCamera.COLOURS[1], photo.getPixel(5, middle));
        assertNear(Color.BLACK, photo.getPixel(photo.getWidth() - 5, middle));
    }

    @Test
    public void pinchZoomsWithinRangeAndShowsTheSeekBarUntilTouchUp() {
        open();
        SeekBar seekBar = screen.findViewById(R.id.zoom_seekbar);
        // A pinch on the overlay must zoom the camera into the range 1 to 4; the seek bar runs the
        // other way, so its progress is 4 minus the zoom, and it is hidden again once the fingers
        // lift.
        Touch.pinch(overlay(), 200, 40, 260);
        int zoom = camera().getParameters().getZoom();
        assertTrue(zoom > 0 && zoom <= 4);
        assertEquals(4 - zoom, seekBar.getProgress());
        assertEquals(View.INVISIBLE, seekBar.getVisibility());

        // The calls run in order and each result is checked: 0.1 gives 0, 1.4 gives 1, 10 is held
        // at the maximum of 4, and 0.6 from there gives 2; the first call also leaves the seek bar
        // visible.
        screen.scaleZoom(0.1f);
        assertEquals(0, camera().getParameters().getZoom());
        assertEquals(View.VISIBLE, seekBar.getVisibility());
        screen.scaleZoom(1.4f);
        assertEquals(1, camera().getParameters().getZoom());
        screen.scaleZoom(10f);
        assertEquals(4, camera().getParameters().getZoom());
        screen.scaleZoom(0.6f);
        assertEquals(2, camera().getParameters().getZoom());
    }

    @Test
    public void takePhotoSavesTheStickersIntoTheJpegAndOpensShareThenTheAlbum() throws Exception {
        open();
        addSticker(0);
        DrawPicAttr sticker = overlay().getDrawPicAttrList().get(0);
        float stickerX = sticker.getCenterX();
        float stickerY = sticker.getCenterY();
        Intent share = takePhoto();

        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File file = new File(share.getStringExtra("IMAGE_PATH"));
        // Photos are expected under DCIM/Camera, named IMG_ followed by an eight-digit date and a
        // six-digit time.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        assertEquals(new File(dcim, "Camera"), file.getParentFile());
        assertTrue(file.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap photo = BitmapFactory.decodeFile(file.getPath());
        // A 1280 x 960 JPEG from the back camera, with the camera's colour at the lower right and
        // black near the left edge.
        assertEquals(1280, photo.getWidth());
        assertEquals(960, photo.getHeight());
        assertNear(HostCamera.COLOURS[0], photo.getPixel(1200, 900));
        assertNear(Color.BLACK, photo.getPixel(5, 480));
        int screenWidth = ((CompositeCameraApplication) app).getScreenWidth();
        int screenHeight = ((CompositeCameraApplication) app).getScreenHeight();
        // The sticker's screen position is mapped into the photo with its axes swapped: x scales
        // by 1280 over the screen height and y by 960 over the screen width, because the photo's
        // width runs along the screen's height.
        assertNear(0xFFE53935, photo.getPixel((int) (stickerX * 1280 / screenHeight), (int) (stickerY * 960 / screenWidth)));

        // After a capture the stickers are cleared, the preview runs again and the album button
        // shows a thumbnail bitmap.
        assertTrue(overlay().getDrawPicAttrList().isEmpty());
        assertTrue(((ShadowCamera) Shadow.extract(camera())).isPreviewing());
        assertTrue(screen.findViewById(R.id.clipcamerapreview_album_btn).getBackground() instanceof BitmapDrawable);

        screen.findViewById(R.id.clipcamerapreview_album_btn).performClick();
        Intent review = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.android.camera.action.REVIEW", review.getAction());
        // The review Uri must be the one the media store assigned when the file was indexed, which
        // here is the first image entry.
        assertEquals(mediaStore.index(file.getPath()), review.getData());
        assertEquals(Uri.parse("content://media/external/images/media/1"), review.getData());
    }

    @Test
    public void controlsAndNewStickersTurnWithThePhone() {
        open();
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // gravity along the phone's y axis: held upright, then upside down
        float[][] holds = {{0, 9.8f, 0}, {0, -9.8f, 0}};
        // Expected rotation of the controls for each hold: -90 when upright, 90 when upside down.
        float[] turns = {-90, 90};
        for (int hold = 0; hold < 2; hold++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, holds[hold])
                    .setTimestamp(hold + 1).build());
            assertEquals(turns[hold], screen.findViewById(R.id.clipcamerapreview_takephoto_btn).getRotation(), 0);
            assertEquals(turns[hold], screen.findViewById(R.id.clipcamerapreview_flash_btn).getRotation(), 0);
        }
        addSticker(0);
        // A sticker added after the last hold takes the same 90 degree turn as the controls.
        assertEquals(90, overlay().getDrawPicAttrList().get(0).getmRotateDegree(), 0);
    }

    @Test
    public void takePhotoWithoutStorageToastsTheFailure() throws Exception {
        open();
        // With storage removed, saving fails, which must toast pic_failed and start no activity.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.findViewById(R.id.clipcamerapreview_takephoto_btn).performClick();
        Touch.idleUntil(() -> app.getString(R.string.pic_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void shutterTapsWhileAPhotoIsTakenAreIgnored() throws Exception {
        open();
        View shutter = screen.findViewById(R.id.clipcamerapreview_takephoto_btn);
        shutter.performClick();
        // a second tap while the photo is taken, a third while it is saved
        shutter.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shutter.performClick();
        // Waiting for the first share start and then finding no second one shows that the extra
        // taps started no further capture; a fresh capture still works afterwards.
        Touch.idleUntil(() -> shadowOf(screen).getNextStartedActivity() != null);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(ShareActivity.class.getName(), takePhoto().getComponent().getClassName());
    }

    @Test
    public void leavingWhileThePhotoIsSavedStillSharesItAndTheCameraComesBack() throws Exception {
        open();
        // the app's saving waits behind this task until the screen has been left
        CountDownLatch left = new CountDownLatch(1);
        // AsyncTask.SERIAL_EXECUTOR runs one task at a time in order, so a task queued first and
        // blocked on the latch holds back anything queued after it.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        screen.findViewById(R.id.clipcamerapreview_takephoto_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen is paused while saving is still blocked; the latch is released only after
        // that.
        controller.pause();
        left.countDown();
        Touch.idleUntil(() -> shadowOf(screen).getNextStartedActivity() != null);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // After resume the camera must be previewing again, even though the share screen started
        // while the screen was paused.
        assertTrue(((ShadowCamera) Shadow.extract(camera())).isPreviewing());
    }

    @Test
    public void aCameraThatAnotherAppHoldsIsReportedAndLeavesTheControlsSafe() {
        // With camera 0 held elsewhere, opening fails: the screen toasts and finishes.
        HostCamera.setHeldElsewhere(0, true);
        open();
        assertEquals(app.getString(R.string.not_found_camera_str), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        HostCamera.setHeldElsewhere(0, false);
        // Here the back camera is free but the front one is held, so the switch fails, toasts and
        // keeps camera id 0.
        HostCamera.setHeldElsewhere(1, true);
        open();
        ShadowToast.reset();
        screen.findViewById(R.id.clipcamerapreview_frontcamera_btn).performClick();
        assertEquals(app.getString(R.string.not_found_camera_str), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((CompositeCameraApplication) app).getCameraId());
        View shutter = screen.findViewById(R.id.clipcamerapreview_takephoto_btn);
        // After the failed switch, shutter and flash input must not throw, and the -1 default
        // shows that FLASHSTAT was never written.
        Touch.send(shutter, MotionEvent.ACTION_DOWN, 1, 1);
        shutter.performClick();
        screen.findViewById(R.id.clipcamerapreview_flash_btn).performClick();
        assertEquals(-1, PreferenceManager.getDefaultSharedPreferences(app).getInt("FLASHSTAT", -1));
    }

    @Test
    public void backClosesTheScreen() {
        open();
        screen.findViewById(R.id.clipcamerapreview_back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void sizesFollowTheScreenShape() {
        CompositeCameraApplication application = (CompositeCameraApplication) app;
        // A 320 x 470 screen, closer to 4:3, gets 1280 x 960 pictures and a 640 x 480 preview; a
        // 720 x 1280 screen, 16:9, gets 1280 x 720 for both.
        application.setScreenWidth(320);
        application.setScreenHeight(470);
        open();
        assertSize(1280, 960, camera().getParameters().getPictureSize());
        assertSize(640, 480, camera().getParameters().getPreviewSize());
        screen.findViewById(R.id.clipcamerapreview_back_btn).performClick();

        application.setScreenWidth(720);
        application.setScreenHeight(1280);
        open();
        assertSize(1280, 720, camera().getParameters().getPictureSize());
        assertSize(1280, 720, camera().getParameters().getPreviewSize());
    }

    private static void assertSize(int width, int height, Camera.Size size) {
        assertEquals(width + "x" + height, size.width + "x" + size.height);
    }

    static void assertNear(int expected, int actual) {
        // Sums the red, green and blue differences and ignores alpha; a sum under 40 counts as
        // near, so small shifts from JPEG encoding still pass.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(String.format("%08x is not near %08x", actual, expected), distance < 40);
    }
}
