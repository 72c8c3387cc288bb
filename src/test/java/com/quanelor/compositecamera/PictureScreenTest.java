/*
 * Drives the picture preview screen and the share screen under Robolectric, with the host device
 * installed in setUp and a fresh single-colour JPEG written before each test. Tests open the
 * screen through open(), which also drains the main looper, then act only through real view clicks
 * and inspect the result: the shown bitmap, the overlay's sticker list, toasts and the next
 * started activity. save() checks the whole save contract in one place (share screen started,
 * toast, folder, file name pattern, album thumbnail), so each test that saves gets those checks
 * too. overlay() reads the screen's private field by reflection, so renaming that field breaks
 * these tests.
 */
package com.quanelor.compositecamera;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.quanelor.compositecamera.host.HostCamera;
import com.quanelor.compositecamera.host.HostDevice;
import com.quanelor.compositecamera.host.HostMediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static com.quanelor.compositecamera.CameraScreenTest.assertNear;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PictureScreenTest {

    /**
     * Fill colour of every photo the tests write; JPEG is lossy, so pixel checks compare against
     * it with assertNear rather than assertEquals.
     */
    private static final int PHOTO = 0xFF1565C0;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can index files themselves and compare the content Uris the screen uses
     * against the rows this provider hands out.
     */
    private HostMediaStore mediaStore;
    private File photo;
    /**
     * Set by open(); overlay(), addSticker() and save() all act on the screen opened most
     * recently.
     */
    private ClipImagePreviewActivity screen;

    @Before
    public void setUp() throws Exception {
        // Must run before any screen opens: it mounts external storage, frees both cameras and
        // registers the provider under the authority "media".
        mediaStore = HostDevice.install();
        // A portrait photo, 320 wide by 470 high, in the public Pictures directory.
        photo = writePhoto("photo.jpg", 320, 470);
    }

    private static File writePhoto(String name, int width, int height) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        // The Pictures directory may not exist yet; the result of mkdirs is ignored because it is
        // false when the directory is already there.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(PHOTO);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    private ClipImagePreviewActivity open(Uri uri) {
        Intent intent = new Intent(app, ClipImagePreviewActivity.class);
        // A null uri leaves the extra out entirely, which the failing-read test relies on.
        if (uri != null) {
            intent.putExtra("BITMAPURI", uri);
        }
        // setup() runs the activity through create, start and resume; idling then runs whatever it
        // posted to the main thread, so assertions see the finished screen.
        screen = Robolectric.buildActivity(ClipImagePreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private DrawPreview overlay() {
        return ReflectionHelpers.getField(screen, "mDrawPreview");
    }

    private void addSticker() {
        // Tapping the choose button must show a popup whose grid holds three entries; clicking the
        // first adds a sticker, closes the popup and shows the delete button.
        screen.findViewById(R.id.clipimagepreview_choosepic_btn).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.popupwindow_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(grid, 0, 0);
        assertFalse(popup.isShowing());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.clipimagepreview_deletepic_btn).getVisibility());
    }

    private File save() {
        screen.findViewById(R.id.clipimagepreview_save_btn).performClick();
        // The save click may post work; idling lets it finish before the started activity and
        // toast are read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File saved = new File(share.getStringExtra("IMAGE_PATH"));
        // The toast is the saved_str text, one space, then the saved path.
        assertEquals(app.getString(R.string.saved_str) + " " + saved.getPath(), ShadowToast.getTextOfLatestToast());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"),
                saved.getParentFile());
        // For example IMG_12345678_123456.jpg passes; any other digit count fails.
        assertTrue(saved.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        // After a save the album button carries a bitmap background; only its type is checked, not
        // its pixels.
        assertTrue(screen.findViewById(R.id.clipimagepreview_album_btn).getBackground() instanceof BitmapDrawable);
        return saved;
    }

    private static Bitmap shown(ImageView view) {
        // Throws ClassCastException, failing the test, if the view shows anything other than a
        // BitmapDrawable.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** A picker's own provider, as a documents picker has: the pictures' names and files, and no file path. */
    public static class PickerProvider extends HostMediaStore {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[] {"photo.jpg"});
            return cursor;
        }
    }

    @Test
    public void opensThePhotoFromTheGalleryAFileOrAPicker() {
        // Registers the provider under "picker" and indexes the photo as its row 1.
        Robolectric.setupContentProvider(PickerProvider.class, "picker").index(photo.getPath());
        // Three routes to the same file: a media-store row, a plain file Uri and a picker
        // document.
        for (Uri uri : new Uri[] {mediaStore.index(photo.getPath()), Uri.fromFile(photo),
                Uri.parse("content://picker/document/1")}) {
            open(uri);
            Bitmap shown = shown(screen.findViewById(R.id.clipimagepreview_iv));
            assertNear(PHOTO, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void opensThePhotoWhileAnotherAppHoldsTheCamera() {
        // HostCamera.open throws for camera 0 now; the preview screen must still open and show the
        // photo.
        HostCamera.setHeldElsewhere(0, true);
        open(Uri.fromFile(photo));
        assertFalse(screen.isFinishing());
        assertNear(PHOTO, shown(screen.findViewById(R.id.clipimagepreview_iv)).getPixel(10, 10));
    }

    @Test
    public void stickersAreAddedAndCleared() {
        open(Uri.fromFile(photo));
        addSticker();
        assertEquals(1, overlay().getDrawPicAttrList().size());
        screen.findViewById(R.id.clipimagepreview_deletepic_btn).performClick();
        assertTrue(overlay().getDrawPicAttrList().isEmpty());
        // The delete button becomes INVISIBLE, not GONE, once the list is empty.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.clipimagepreview_deletepic_btn).getVisibility());
    }

    @Test
    public void saveWithoutStickersWritesThePhotoAlone() {
        open(Uri.fromFile(photo));
        Bitmap shown = shown(screen.findViewById(R.id.clipimagepreview_iv));
        Bitmap saved = BitmapFactory.decodeFile(save().getPath());
        assertEquals(shown.getWidth(), saved.getWidth());
        assertEquals(shown.getHeight(), saved.getHeight());
        assertNear(PHOTO, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
    }

    @Test
    public void saveDrawsTheStickersWhereTheOverlayShowsThemThenOpensTheAlbum() throws Exception {
        CompositeCameraApplication application = (CompositeCameraApplication) app;
        // Two shapes, one twice as wide and one twice as tall, so fitting is limited by width in
        // one case and by height in the other on a typical screen.
        for (File shape : new File[] {writePhoto("wide.jpg", 640, 470), writePhoto("tall.jpg", 320, 940)}) {
            open(Uri.fromFile(shape));
            // Neither opening the screen nor tapping album before any save starts an activity.
            assertNull(shadowOf(screen).getNextStartedActivity());
            screen.findViewById(R.id.clipimagepreview_album_btn).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());

            addSticker();
            DrawPicAttr sticker = overlay().getDrawPicAttrList().get(0);
            File file = save();
            Bitmap saved = BitmapFactory.decodeFile(file.getPath());
            // the photo is shown fitted to the screen and centred
            float scale = Math.min((float) application.getScreenWidth() / saved.getWidth(),
                    (float) application.getScreenHeight() / saved.getHeight());
            // For a 480 by 800 screen and a 640 by 470 saved image, scale is min(0.75, 1.70) =
            // 0.75, so left is 0 and top is (800 - 352.5) / 2 = 223.75.
            float left = (application.getScreenWidth() - saved.getWidth() * scale) / 2;
            float top = (application.getScreenHeight() - saved.getHeight() * scale) / 2;
            // Maps the sticker centre from screen coordinates back into the saved image by undoing
            // the offset and the scale.
            assertNear(0xFFE53935, saved.getPixel((int) ((sticker.getCenterX() - left) / scale),
                    (int) ((sticker.getCenterY() - top) / scale)));
            // A corner pixel keeps the photo colour, so the sticker was not painted over the whole
            // image.
            assertNear(PHOTO, saved.getPixel(2, 2));
            // Saving clears the overlay, as the delete button does.
            assertTrue(overlay().getDrawPicAttrList().isEmpty());
            assertEquals(View.INVISIBLE, screen.findViewById(R.id.clipimagepreview_deletepic_btn).getVisibility());

            screen.findViewById(R.id.clipimagepreview_album_btn).performClick();
            Intent review = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.android.camera.action.REVIEW", review.getAction());
            // index returns the existing row for a path already indexed rather than adding a
            // second one, so this is the saved file's own row Uri.
            assertEquals(mediaStore.index(file.getPath()), review.getData());
        }
    }

    @Test
    public void anImageThatCannotBeReadClosesTheScreen() {
        File gone = new File(photo.getParentFile(), "gone.jpg");
        // No such row: query finds nothing and openFile throws FileNotFoundException for a row
        // beyond the indexed count.
        Uri noRow = Uri.parse("content://media/external/images/media/99");
        for (Uri uri : new Uri[] {Uri.fromFile(gone), noRow, null}) {
            // Clears earlier toasts so the check sees only the one from this opening.
            ShadowToast.reset();
            open(uri);
            assertEquals(app.getString(R.string.notfindimage_str), ShadowToast.getTextOfLatestToast());
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void backClosesTheScreen() {
        open(Uri.fromFile(photo));
        screen.findViewById(R.id.clipimageapreview_back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareScreenShowsAndSharesThePhoto() {
        // Opened directly with the path, as save() would pass it.
        Intent intent = new Intent(app, ShareActivity.class).putExtra("IMAGE_PATH", photo.getPath());
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        Bitmap shown = shown(share.findViewById(R.id.share_activity_photoview));
        assertNear(PHOTO, shown.getPixel(10, 10));

        share.findViewById(R.id.share_activity_share_btn).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_btn_name), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        // The chooser wraps the real send intent; its stream must be the file Uri of the path
        // given.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(Uri.fromFile(photo), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.share_activity_back_btn).performClick();
        assertTrue(share.isFinishing());
    }
}
