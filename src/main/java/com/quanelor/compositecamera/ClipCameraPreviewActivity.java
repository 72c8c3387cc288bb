/*
 * Runs a camera screen where the user lays pictures from the app's assets over the live preview
 * and gets them drawn into the saved photo. onCreate and onResume open a camera, set it up in
 * initCamera and stack a CameraPreview under a DrawPreview in one frame layout; onPause releases
 * the camera and drops both views for onResume to rebuild. The shutter leads through jpegCB to
 * PicSaveTask, which writes the JPEG, draws each overlay into it and then refreshes the album
 * thumbnail and opens ShareActivity. mIsTaking gates the buttons meanwhile, and the application
 * object holds screen size, camera id and flash state.
 */
package com.quanelor.compositecamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.quanelor.compositecamera.ui.TransparentProgressBarDialog;
import com.quanelor.compositecamera.utils.ApplicationDataManager;
import com.quanelor.compositecamera.utils.DimensionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ClipCameraPreviewActivity extends Activity {

	/**
	 * Handlers test this for null because onPause, onDestroy and a failed camera switch leave it
	 * null after closeCamera.
	 */
	private Camera mCamera = null;
	private CameraPreview mCameraPreview = null;
	private DrawPreview mDrawPreview = null;
	private FrameLayout mFrameLayout = null;
	private Button mTakePhotoBtn, mFlashBtn, mFrontCameraBtn, mDeletePicBtn, mChoosePicBtn;
	private Button mAlbumBtn;
	private Button mBackBtn;
	private GridView mImgGV;
	private AdjustOrientationEventListener orientationEventListener;
	/**
	 * Angle given to the buttons, the popup grid and new overlays, set by
	 * AdjustOrientationEventListener to -90, 0, 90 or 180; lastrotateDegree keeps the angle last
	 * applied so the views are only turned when the sector changes.
	 */
	private float rotateDegree = 0.0f;
	private float lastrotateDegree = 0.0f;
	private int albumBtnWidth = 0;
	private int leftRightFrameWidth = 0;
	/**
	 * lastImagePath is the saved photo the album button opens; tempLastImagePath is the file the
	 * thumbnail is built from, and onPostExecute sets it first because updateAlbumBtn reads only
	 * that one.
	 */
	private String lastImagePath = null;
	private String tempLastImagePath = null;
	private CompositeCameraApplication mApplication;
	private PopupWindow popupWindow = null;
	/**
	 * Side in pixels of each popup grid cell, set in initUI from the screen width.
	 */
	private int iv_width;

	/**
	 * Chosen by initCamera for the open camera; PicSaveTask divides it by the screen size to scale
	 * overlay positions into picture pixels.
	 */
	private Camera.Size pictureSize;
	private ScaleGestureDetector scaleGestureDetector;
	private boolean mHasZoom = false;
	/**
	 * zoom_factor is an index into zoom_ratios, from 0 to max_zoom_factor, not a magnification.
	 */
	private int zoom_factor = 0;
	private int max_zoom_factor = 0;
	private List<Integer> zoom_ratios;
	private SeekBar mZoomSeekBar;
	/**
	 * Asset names under pic, filled by GallaryAdapter and read by the grid's item click handler
	 * with the same positions.
	 */
	private String[] imageNameList = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clipcamerapreview);

		mApplication = (CompositeCameraApplication) getApplication();
		// initUI, getCorrectSize, getOptimalPreviewSize and PicSaveTask read the screen size from
		// the application object, so this check comes before any of them.
		ApplicationDataManager.checkApplicationData(this, mApplication,ApplicationDataManager.DataType.SCREEN_SIZE);

		mTakePhotoBtn = (Button) findViewById(R.id.clipcamerapreview_takephoto_btn);
		mTakePhotoBtn.setOnClickListener(new TakePhotoBtnOnClickListenerImpl());
		mTakePhotoBtn.setOnTouchListener(new TakePhotoBtnOnTouchListenerImpl());

		mFlashBtn = (Button) findViewById(R.id.clipcamerapreview_flash_btn);
		mFlashBtn.setOnClickListener(new FlashBtnOnClickListenerImpl());

		mFrontCameraBtn = (Button) findViewById(R.id.clipcamerapreview_frontcamera_btn);
		mFrontCameraBtn.setOnClickListener(new FrontCameraBtnOnClickListenerImpl());

		mDeletePicBtn = (Button) findViewById(R.id.clipcamerapreview_deletepic_btn);
		mDeletePicBtn.setOnClickListener(new DeletePicBtnOnClickListenerImpl());

		mChoosePicBtn = (Button) findViewById(R.id.clipcamerapreview_choosepic_btn);
		mChoosePicBtn.setOnClickListener(new ChoosePicBtnOnClickListenerImpl());

		mAlbumBtn = (Button) findViewById(R.id.clipcamerapreview_album_btn);
		// The album and back buttons are turned once here; the other buttons follow the device in
		// AdjustOrientationEventListener.
		mAlbumBtn.setRotation(-90.0f);
		mAlbumBtn.setOnClickListener(new AlbumBtnOnClickListenerImpl());

		mBackBtn = (Button) findViewById(R.id.clipcamerapreview_back_btn);
		mBackBtn.setRotation(-90.0f);
		mBackBtn.setOnClickListener(new BackBtnOnClickImpl());

		mZoomSeekBar = (SeekBar) findViewById(R.id.zoom_seekbar);
		mZoomSeekBar.setVisibility(View.INVISIBLE);

		//检查Flash是否支持，若不支持，则隐藏Flash相关按钮
		if (! checkCameraFlash())
		{
			mFlashBtn.setVisibility(View.INVISIBLE);
			// -1 marks no flash; initCamera only sets a flash mode for 1 or 0, so in this state
			// the button is left hidden.
			mApplication.setFlashStat(-1);
		}
		//检查front前置摄像头是否支持，若不支持，则隐藏front前置摄像头按钮
		if (! checkCameraFront())
			mFrontCameraBtn.setVisibility(View.INVISIBLE);
		//初始化时，我们认为用户没有选任何照片，则隐藏“删除”按钮
		mDeletePicBtn.setVisibility(View.INVISIBLE);

		try {
			// Camera.open() with no id returns the first back-facing camera or null when there is
			// none; both null and the caught exception end in the message below.
			mCamera = Camera.open();// attempt to get a Camera instance
		} catch (RuntimeException e) {
			// another app holds the camera: reported below as no camera
			e.printStackTrace();
		}
		if (mCamera == null) //如果相机打开为空，则提示手机无法打开相机，然后finish
		{
			Toast.makeText(ClipCameraPreviewActivity.this,
					R.string.not_found_camera_str, Toast.LENGTH_SHORT).show();
			finish();
		} 
		else 
		{
			// Camera.open() gave the back camera, so the stored id matches it; onResume and the
			// switch button read this id to reopen or toggle.
			mApplication.setCameraId(Camera.CameraInfo.CAMERA_FACING_BACK);
			this.initUI();
			initCamera();

			mCameraPreview = new CameraPreview(ClipCameraPreviewActivity.this, mCamera);

			// With iv_width 150 this passes 250 and 50, so the overlay's sizes follow the grid
			// cell size.
			CommonPicParm cpp = new CommonPicParm(5.0f * iv_width / 3.0f, iv_width / 3.0f, 5.0, 30.0f);
			mDrawPreview = new DrawPreview(this, cpp);

			mFrameLayout = (FrameLayout) findViewById(R.id.clipcamerapreview_preview_view);
			mFrameLayout.addView(mCameraPreview);
			mFrameLayout.addView(mDrawPreview);
			
			// The listener is only built here; onResume, which always follows onCreate, enables
			// it.
			orientationEventListener = new AdjustOrientationEventListener(this);
			scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());
		}
	}

	private void initUI() {
		// A 100 pixel cell for every 480 pixels of screen width: a 720 pixel wide screen gives 720
		// / 480 * 100 = 150.
		iv_width =(int) (mApplication.getScreenWidth() / 480.0 * 100);
		
		albumBtnWidth = DimensionUtils.dip2px(36, this);
	}

	public int getLeftRightFrameWidth() {
		return leftRightFrameWidth;
	}

	//初始化Camera相关参数
	private void initCamera() {
		// All settings go onto this one Parameters copy and take effect only through the single
		// setParameters call at the end.
		Camera.Parameters parameters = mCamera.getParameters();// 获取Camera参数配置
		// When zoom is unsupported zoom_ratios is left as it was; the pinch handler tests mHasZoom
		// before scaleZoom reads the list.
		mHasZoom = parameters.isZoomSupported();
		if (mHasZoom) {
			max_zoom_factor = parameters.getMaxZoom();
			mZoomSeekBar.setMax(max_zoom_factor);
			try
			{
				zoom_ratios = parameters.getZoomRatios();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				mHasZoom = false;
				zoom_ratios = null;
			}
		}
		// Reset on every configure so zoomTo compares against index 0 after a camera is opened or
		// switched.
		zoom_factor = 0;

		// Continuous picture focus is preferred and auto focus is the fallback; the shutter's
		// touch listener calls autoFocus whenever auto mode is listed.
		if (parameters.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			// 通过这行代码实现连续自动对焦
			parameters
					.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		} else if (parameters.getSupportedFocusModes().contains(
				Camera.Parameters.FOCUS_MODE_AUTO)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
		}

		if (parameters.getSupportedPictureFormats().contains(ImageFormat.JPEG))
		{
			parameters.setPictureFormat(ImageFormat.JPEG);
		}

		// Set through the raw parameter key; 100 is the top of the JPEG quality range.
		parameters.set("jpeg-quality", 100);// JPEG 质量
		if (parameters.getSupportedWhiteBalance() != null)
			if (parameters.getSupportedWhiteBalance().contains(
					Camera.Parameters.WHITE_BALANCE_AUTO)) {
				parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
			}
		if (parameters.getSupportedSceneModes() != null) {
			if (parameters.getSupportedSceneModes().contains(
					Camera.Parameters.SCENE_MODE_AUTO)) {
				parameters.setSceneMode(Camera.Parameters.SCENE_MODE_AUTO);
			}
		}
		// The flash button shows only when this camera lists both ON and OFF, so switching to a
		// camera without flash hides it even on a device that has one; a stored state of -1 leaves
		// mode and button untouched.
		if (parameters.getSupportedFlashModes() != null
				&& parameters.getSupportedFlashModes().contains(
					Camera.Parameters.FLASH_MODE_ON)
				&& parameters.getSupportedFlashModes().contains(
					Camera.Parameters.FLASH_MODE_OFF)) {
			if (mApplication.getFlashStat() == 1) {
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				mFlashBtn.setBackgroundResource(R.drawable.camera_flash_on_btn_background_effect);
				mFlashBtn.setVisibility(View.VISIBLE);
			} else if (mApplication.getFlashStat() == 0) {
				parameters
						.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mFlashBtn.setBackgroundResource(R.drawable.camera_flash_off_btn_background_effect);
				mFlashBtn.setVisibility(View.VISIBLE);
			}
		} else {
			mFlashBtn.setVisibility(View.INVISIBLE);
		}

		List<Camera.Size> supportPicSizes = parameters
				.getSupportedPictureSizes();

		// getCorrectSize sorts the supported list in place before choosing.
		pictureSize = getCorrectSize(supportPicSizes);
		parameters.setPictureSize(pictureSize.width, pictureSize.height);

		List<Camera.Size> supportPreviewSizes = parameters
				.getSupportedPreviewSizes();
		Camera.Size previewSize = getOptimalPreviewSize(supportPreviewSizes);

		parameters.setPreviewSize(previewSize.width, previewSize.height);

		mCamera.setParameters(parameters);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The camera is released here as well, and a running save is cancelled so it does not
		// continue after the screen is gone.
		closeCamera();
		if (mPicSaveTask != null)
			mPicSaveTask.cancel(true);
	}

	/**
	 * Preview is stopped before release, and nulling the field is what every later null check
	 * relies on.
	 */
	private void closeCamera() {
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	//检查Flash是否支持，若不支持，则隐藏Flash相关按钮
	private boolean checkCameraFlash() {
		// A device-wide check that is true when any camera has a flash; initCamera hides the
		// button again per camera.
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FLASH)) {
			return true;
		} else {
			return false;
		}

	}

	//检查front前置摄像头是否支持，若不支持，则隐藏前置摄像头按钮
	private boolean checkCameraFront() {
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA_FRONT)) {
			return true;
		} else {
			return false;
		}
	}

	// Opens the camera with the given id via reflection
	private Object openCamera(int id) {
		Object returnObj = null;
		Class<?> cameraClass = null;
		try {
			cameraClass = Class.forName("android.hardware.Camera");

			// Looks up the static Camera.open(int), so the receiver passed to invoke is ignored.
			// Any failure, including a busy camera or an unknown id, is caught and yields null,
			// which callers report as no camera.
			Method openMethod = cameraClass.getMethod("open", new Class[] { int.class });
			if (openMethod != null) {
				returnObj = openMethod.invoke(cameraClass, new Object[] { id });
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return returnObj;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera is released for other apps and both views are dropped; onResume finds them
		// null and builds new ones bound to the reopened camera.
		if (orientationEventListener != null) {
			orientationEventListener.disable();
		}
		closeCamera();
		if (mCameraPreview != null) {
			mFrameLayout.removeView(mCameraPreview);
			mCameraPreview = null;
		}
		if (mDrawPreview != null) {
			mFrameLayout.removeView(mDrawPreview);
			mDrawPreview = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (orientationEventListener != null) {
			orientationEventListener.enable();
		}

		// Rebuilds the album thumbnail only once a photo has been saved in this activity.
		if (lastImagePath != null) {
			updateAlbumBtn();
		}

		// Skipped right after onCreate, which already opened the camera; runs after onPause or a
		// failed switch left it null, reopening the stored id.
		if (mCamera == null) {
			mCamera = (Camera) openCamera(mApplication.getCameraId());
			if (mCamera == null) {
				Toast.makeText(ClipCameraPreviewActivity.this,
						R.string.not_found_camera_str, Toast.LENGTH_SHORT)
						.show();
			} else {
				initCamera();

				if (mCameraPreview == null) {
					mCameraPreview = new CameraPreview(
							ClipCameraPreviewActivity.this, mCamera);
					mFrameLayout.addView(mCameraPreview);
				}

				if (mDrawPreview == null) {
					
					CommonPicParm cpp = new CommonPicParm(5.0f * iv_width / 3.0f, iv_width / 3.0f, 5.0, 30.0f);
					mDrawPreview = new DrawPreview(this, cpp);
					mFrameLayout.addView(mDrawPreview);
				}
			}
		}

	}

	/**
	 * Chooses the picture size whose short-to-long ratio is nearest the screen's, preferring the
	 * larger size among near ties.
	 */
	private Camera.Size getCorrectSize(List<Camera.Size> sizes) {
		int correctPosition = -1;
		// Sorted by area, largest first, so in the loops below an earlier index is always the
		// larger size.
		Collections.sort(sizes, new SizeComparatorImpl());
		// Target ratio with screen width over height; a 1080 by 1920 screen gives 0.5625.
		double y = (double) mApplication.getScreenWidth()
				/ mApplication.getScreenHeight();
		double tempD = Double.MAX_VALUE;
		// The orientation of the largest size decides whether height/width or width/height is
		// compared with the target.
		if (sizes.get(0).width >= sizes.get(0).height) {
			for (int i = 0; i < sizes.size(); i++) {
				// A size replaces the current best only when its ratio error is smaller by more
				// than 0.01 and its long side is under 2000. For target 0.5625: 4000x3000 is
				// skipped for width, 1920x1080 has error 0 and is taken, and 1600x1200 with error
				// 0.1875 is no improvement, so 1920x1080 wins.
				if ((Math.abs((double) sizes.get(i).height / sizes.get(i).width
						- y)
						- tempD < -0.01)
						&& sizes.get(i).width < 2000) {
					correctPosition = i;
					tempD = Math.abs((double) sizes.get(i).height
							/ sizes.get(i).width - y);
				}
			}
		} else {
			for (int i = 0; i < sizes.size(); i++) {
				if ((Math.abs((double) sizes.get(i).width / sizes.get(i).height
						- y)
						- tempD < -0.01)
						&& sizes.get(i).height < 2000) {
					correctPosition = i;
					tempD = Math.abs((double) sizes.get(i).width
							/ sizes.get(i).height - y);
				}
			}
		}

		// Second pass when the first picked nothing: takes the closest ratio, comparing strictly
		// so a tie keeps the larger, earlier size.
		if (correctPosition == -1) {
			tempD = Double.MAX_VALUE;
			if (sizes.get(0).width >= sizes.get(0).height) {
				for (int i = 0; i < sizes.size(); i++) {
					double prop = 0;
					if (sizes.get(0).width < 2000) {
						prop = (double) sizes.get(i).height / sizes.get(i).width;
						if (Math.abs(prop - y) < tempD) {
							correctPosition = i;
							tempD = Math.abs(prop - y);
						}
					}
				}
			} else {
				for (int i = 0; i < sizes.size(); i++) {
					double prop = 0;
					if (sizes.get(0).height < 2000) {
						prop = (double) sizes.get(i).width / sizes.get(i).height;
						if (Math.abs(prop - y) < tempD) {
							correctPosition = i;
							tempD = Math.abs(prop - y);
						}
					}
				}
			}
		}

		return sizes.get(correctPosition);
	}

	/**
	 * Picks the preview size closest to the screen's aspect ratio and height.
	 * 
	 * @param sizes
	 * @return Optimal Size
	 */
	private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes) {
		final double ASPECT_TOLERANCE = 0.05;

		if (sizes == null)
			return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		// Screen height goes into x and width into y, so ASPECT_RATIO is long over short, the same
		// form as width over height of a wider-than-tall preview size; 1920 by 1080 gives 1.778
		// with targetHeight 1080.
		Point display_size = new Point();
		display_size.x = mApplication.getScreenHeight();
		display_size.y = mApplication.getScreenWidth();

		final double ASPECT_RATIO = (double) display_size.x / display_size.y;
		int targetHeight = Math.min(display_size.y, display_size.x);
		if (targetHeight <= 0) {
			targetHeight = display_size.y;
		}

		// Try to find an size match aspect ratio and size
		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - ASPECT_RATIO) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				double ratio = (double) size.width / size.height;
				if (Math.abs(ratio - ASPECT_RATIO) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(ratio - ASPECT_RATIO);
				}
			}
		}
		// null only when the list is null or empty.
		return optimalSize;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Pinches reach the detector only through this method; on finger up the zoom bar shown by
		// zoomTo is hidden again.
		scaleGestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP)
			mZoomSeekBar.setVisibility(View.INVISIBLE);
		return false;
	}

	public void scaleZoom(float scale_factor)
	{
		// zoom_ratios holds percentages, 100 meaning 1x, so this is the current magnification,
		// which the gesture's factor then multiplies. Example: at index 2 holding 120, a factor of
		// 1.5 asks for 1.8x, and the zoom-in loop takes the first index from 2 upward whose ratio
		// reaches 1.8; zooming out takes the first index downward at or below the target.
		int new_zoom_factor = this.zoom_factor;
		float zoom_ratio = zoom_ratios.get(zoom_factor)/100.0f;
		zoom_ratio *= scale_factor; // the new zoom that the user wants
		// Requests at or below 1x, or at or above the largest ratio, snap straight to the ends
		// without a search.
		if( zoom_ratio <= 1.0f ) 
		{
			new_zoom_factor = 0;
		}
		else if( zoom_ratio >= zoom_ratios.get(this.max_zoom_factor)/100.0f ) 
		{
			new_zoom_factor = this.max_zoom_factor;
		}
		else 
		{
			if( scale_factor > 1.0f )
			{ 
				// zooming in
				for(int i=this.zoom_factor;i<zoom_ratios.size();i++) 
				{
					if( zoom_ratios.get(i)/100.0f >= zoom_ratio )
					{
						new_zoom_factor = i;
						break;
					}
				}
			}
			else 
			{
				// zooming out
				for(int i=this.zoom_factor;i>=0;i--) 
				{
					if( zoom_ratios.get(i)/100.0f <= zoom_ratio )
					{
						new_zoom_factor = i;
						break;
					}
				}
			}
		}
		zoomTo(new_zoom_factor, true);
	}

	public void zoomTo(int new_zoom_factor, boolean update_seek_bar)
	{
		// Clamps the index to 0..max_zoom_factor before anything else.
		if( new_zoom_factor < 0 ) 
			new_zoom_factor = 0;
		if( new_zoom_factor > this.max_zoom_factor ) 
			new_zoom_factor = this.max_zoom_factor;
		// An unchanged index or a closed camera does nothing, so repeated scale events on the same
		// step skip the parameter round trip.
		if( new_zoom_factor != this.zoom_factor && this.mCamera != null)
		{
			Camera.Parameters parameters = mCamera.getParameters();
			if( parameters.isZoomSupported() ) 
			{
				parameters.setZoom(new_zoom_factor);
				try {
					mCamera.setParameters(parameters);
					// The index is stored only after setParameters succeeds, so a rejected zoom
					// keeps the old value.
					this.zoom_factor = new_zoom_factor;
					if( update_seek_bar )
					{
						this.mZoomSeekBar.setVisibility(View.VISIBLE);
						// The bar runs inverted: with max 30 and zoom index 10 it shows 20.
						this.mZoomSeekBar.setProgress(this.max_zoom_factor-this.zoom_factor);
					}
				}
				catch(RuntimeException e) 
				{
					e.printStackTrace();
				}
			}
		}
	}

	private class AdjustOrientationEventListener extends
			OrientationEventListener {

		public AdjustOrientationEventListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// Maps the sensor angle to one of four 90 degree sectors: 90 falls in (45, 135] and
			// gives 180, while exactly 45 still counts as upright and gives -90.
			if (orientation == ORIENTATION_UNKNOWN) {
				return;
			}

			if (orientation > 315 || orientation <= 45) //竖屏
			{
				rotateDegree = -90.0f;
			} else if (orientation > 45 && orientation <= 135) //向左拿
			{
				rotateDegree = 180.0f;
			} else if (orientation > 135 && orientation <= 225) //手机倒置拿
			{
				rotateDegree = 90.0f;
			} else if (orientation > 225 && orientation <= 315) //向右拿
			{
				rotateDegree = 0.0f;
			}

			// Views are turned only when the sector changes. The delete button turns only while
			// visible. An open popup is dismissed, which nulls popupWindow through its dismiss
			// listener, and reopened so its grid takes the new angle.
			if (lastrotateDegree != rotateDegree) {
				mChoosePicBtn.setRotation(rotateDegree);
				if (mDeletePicBtn.getVisibility() == Button.VISIBLE)
					mDeletePicBtn.setRotation(rotateDegree);
				mFlashBtn.setRotation(rotateDegree);
				mFrontCameraBtn.setRotation(rotateDegree);
				mTakePhotoBtn.setRotation(rotateDegree);
				if (lastImagePath != null)
					updateAlbumBtn();
				if (popupWindow != null) {
					popupWindow.dismiss();
					showPopupWindow(3);
				}

				lastrotateDegree = rotateDegree;
			}
		}
	}

	class BackBtnOnClickImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			
			finish();
		}
	}
	
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener 
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector) 
		{
			if( mCamera != null && mHasZoom ) 
			{
				scaleZoom(detector.getScaleFactor());
			}
			return true;
		}
	}

	private class FrontCameraBtnOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Ignored while a photo is taken or saved. The current camera is released before the
			// other is opened. Ids toggle between 0 and 1, and the stored id changes only when the
			// new camera opens, so after a failure mCamera stays null and onResume retries the old
			// id.
			if (mIsTaking == false) {
				closeCamera();
				
				int currentCameraId;
				if (mApplication.getCameraId() == 0)
					currentCameraId = 1;
				else
					currentCameraId = 0;
				mCamera = (Camera) openCamera(currentCameraId);

				if (mCamera == null) {
					Toast.makeText(ClipCameraPreviewActivity.this,
							R.string.not_found_camera_str, Toast.LENGTH_SHORT)
							.show();
				} else {
					// Re-reads zoom, flash and sizes, so the flash button and pictureSize follow
					// the new camera.
					initCamera();
					
					mApplication.setCameraId(currentCameraId);

					// Only the preview view is rebuilt for the new camera; the overlay view and
					// its pictures stay.
					if (mCameraPreview != null) {
						mFrameLayout.removeView(mCameraPreview);
						mCameraPreview = new CameraPreview(ClipCameraPreviewActivity.this, mCamera);
						mFrameLayout.addView(mCameraPreview);
					}
				}
			}
		}
	}

	private class ChoosePicBtnOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			showPopupWindow(3);
		}
	}

	private class DeletePicBtnOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Clears both the drawn pictures and the list PicSaveTask would draw into the photo.
			if (mDrawPreview != null) {
				mDrawPreview.clearView();
				mDrawPreview.clearData();
			}
			mDeletePicBtn.setVisibility(View.INVISIBLE);
		}
	}

	private class TakePhotoBtnOnClickListenerImpl implements OnClickListener
	{
		@Override
			public void onClick(View v) {
				// A tap while a photo is taken or saved, or with no camera open, does nothing.
				if (mCamera != null && mIsTaking == false) {
					mIsTaking = true;
					mDeletePicBtn.setVisibility(View.INVISIBLE);
					// Arguments are shutter, raw, postview (none) and JPEG callbacks; only jpegCB
					// does work, and the preview stays stopped until onPostExecute restarts it.
					mCamera.takePicture(shutterCB, rawCB, null, jpegCB);
				}
			}
	}

	private class AlbumBtnOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mIsTaking == false) {
				if (lastImagePath != null) {
					// Walks the whole media table for the row whose file path equals the saved
					// photo and builds its content URI from the row id.
					Uri mUri = Uri.parse("content://media/external/images/media");
					Uri mImageUri = null;
					Cursor mCursor = managedQuery(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
							null, null, "bucket_display_name");
					mCursor.moveToFirst();

					while (!mCursor.isAfterLast()) {
						String path = mCursor.getString(mCursor
								.getColumnIndex(MediaStore.MediaColumns.DATA));

						if (lastImagePath.equals(path)) {
							int imageId = mCursor.getInt(mCursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							mImageUri = Uri.withAppendedPath(mUri, "" + imageId);
							break;
						}
						mCursor.moveToNext();
					}

					// The URI is kept only if it opens for reading; otherwise, or when no row
					// matched, for example before the media scanner indexed the file, the whole
					// image collection is opened instead.
					if (mImageUri != null) {
						ParcelFileDescriptor fd;
						try {
							fd = getContentResolver().openFileDescriptor(mImageUri, "r");
							if (fd == null)
								mImageUri = null;
							else
								fd.close();
						} catch (IOException e) {
							mImageUri = null;
						}
					}
					if (mImageUri == null)
						mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					try {
						// The gallery review action is tried first; when nothing handles it the
						// plain view intent is used if some app resolves it, else a toast is
						// shown.
						Intent intent = new Intent("com.android.camera.action.REVIEW", mImageUri);
						startActivity(intent);
					} catch (ActivityNotFoundException e1) {
						Intent intent = new Intent(Intent.ACTION_VIEW, mImageUri);
						if (intent.resolveActivity(getPackageManager()) != null) {
							startActivity(intent);
						} else {
							Toast.makeText(
									ClipCameraPreviewActivity.this,
									getResources().getString(
											R.string.pic_preview_failed),
									Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}

	private class FlashBtnOnClickListenerImpl implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (mCamera == null)
				return;
			Camera.Parameters mParameters = mCamera.getParameters();
			// Any state other than 0 turns the flash off and stores 0; the button is hidden in the
			// -1 state, so that path is not reached from the screen.
			if (mApplication.getFlashStat() == 0) {
				mFlashBtn.setBackgroundResource(R.drawable.camera_flash_on_btn_background_effect);
				mApplication.setFlashStat(1);
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
			} else {
				mFlashBtn.setBackgroundResource(R.drawable.camera_flash_off_btn_background_effect);
				mApplication.setFlashStat(0);
				mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
			mCamera.setParameters(mParameters);

			// The new state is saved under FLASHSTAT with a blocking commit.
			SharedPreferences mPerferences = PreferenceManager.getDefaultSharedPreferences(ClipCameraPreviewActivity.this);
			Editor mEditor = mPerferences.edit();
			mEditor.putInt("FLASHSTAT", mApplication.getFlashStat());
			mEditor.commit();
		}
	}

	private class TakePhotoBtnOnTouchListenerImpl implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Starts focusing when the finger goes down, before the click listener takes the
			// picture on release; returning false leaves the event to that click listener.
			if (mCamera != null && mCamera.getParameters().getSupportedFocusModes()
					.contains(Camera.Parameters.FOCUS_MODE_AUTO)
					&& v.getId() == R.id.clipcamerapreview_takephoto_btn
					&& event.getAction() == MotionEvent.ACTION_DOWN) {
				mCamera.autoFocus(null);
			}
			return false;
		}
	}

	private class SizeComparatorImpl implements Comparator<Camera.Size> {
		@Override
		public int compare(Camera.Size oldSize, Camera.Size newSize) {
			// Orders by area, largest first; 4000x3000 gives 12000000, well inside int range.
			return newSize.width * newSize.height - oldSize.width * oldSize.height;
		}
	}

	private boolean mIsTaking = false;
	private TransparentProgressBarDialog mTranProgressBarDlg;

	private ShutterCallback shutterCB = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	private PictureCallback rawCB = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
		}
	};

	private PictureCallback jpegCB = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			// This flag, already set when the shutter was tapped, blocks the shutter, camera switch
			// and album buttons until onPostExecute, the failure branch of doInBackground or the
			// empty data branch below sets it back to false.
			mIsTaking = true;
			if (data != null && data.length != 0) {
				// The preview stays stopped while saving. The JPEG bytes and DrawPreview's overlay
				// list go to the task together, and the progress dialog is created once and
				// reused.
				mCamera.stopPreview();
				
				if (mTranProgressBarDlg == null)
					mTranProgressBarDlg = new TransparentProgressBarDialog(ClipCameraPreviewActivity.this);
				mTranProgressBarDlg.showProgressDialog();
				
				mPicSaveTask = new PicSaveTask();
				mPicSaveTask.execute(new AsyncTaskData(data,mDrawPreview.getDrawPicAttrList()));
		
			} else {
				Toast.makeText(ClipCameraPreviewActivity.this, getResources().getString(R.string.pic_failed), Toast.LENGTH_SHORT).show();
				mIsTaking = false;
				camera.startPreview();
			}
		}
	};
	private PicSaveTask mPicSaveTask;

	/**
	 * Decodes the photo at full size, center-crops it to an albumBtnWidth square (36 dp) while
	 * recycling the full bitmap, then turns it by its EXIF angle. Any exception, including a
	 * failed decode, falls back to the default album background.
	 */
	private void updateAlbumBtn() {
		if (tempLastImagePath != null) {
			try {
				int imageDegree = getBitmapDegree(tempLastImagePath);

				Bitmap bm = BitmapFactory.decodeFile(tempLastImagePath);
				Bitmap dstbmp = ThumbnailUtils.extractThumbnail(bm, albumBtnWidth, albumBtnWidth, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

				if (imageDegree != 0) {
				    Matrix matrix = new Matrix();
				    // 根据图片的旋转角度，纠正图片方向
				    matrix.postRotate(imageDegree);
				    // 新建的bitmap
				    Bitmap returnBm = Bitmap.createBitmap(dstbmp, 0, 0, dstbmp.getWidth(), dstbmp.getHeight(), matrix, true);
				    dstbmp.recycle();
				    // 替换为新建的bitmap
				    dstbmp = returnBm;
				}
				mAlbumBtn.setBackgroundDrawable(new BitmapDrawable(dstbmp));
			}
			catch (Exception ex)
			{
				mAlbumBtn.setBackgroundResource(R.drawable.album_bg);
			}
		}
	}

	public void showPopupWindow(int location) 
	{
		View layout = LayoutInflater.from(this).inflate(R.layout.popupwindow_layout, null);
		
		mImgGV = (GridView) layout.findViewById(R.id.popupwindow_gridview_o);

		// Each opening builds a new adapter, which lists the assets again into imageNameList.
		mImgGV.setAdapter(new GallaryAdapter(ClipCameraPreviewActivity.this));
		mImgGV.setRotation(rotateDegree);

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.clipcamerapreview_left_layout);

		popupWindow = new PopupWindow(ClipCameraPreviewActivity.this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setContentView(layout);
		// Two thirds of the display width: a 1920 pixel wide display gives 1280.
		popupWindow.setWidth((int) (getWindowManager().getDefaultDisplay().getWidth() / 3.0 * 2.0));
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Outside touches and focus let a tap elsewhere or back close it; the dismiss listener
		// then nulls popupWindow, which the orientation listener tests before reopening.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow = null;
			}
		});

		ImageView arrowIV = (ImageView) layout.findViewById(R.id.popupwindow_arrow_left_iv);
		ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowIV.getLayoutParams();
		// Lines the arrow's center up with the middle of the choose button: screen width 1080,
		// button bottom 600, height 100 and arrow 40 give 1080 - 600 + 50 - 20 = 510.
		param.bottomMargin = mApplication.getScreenWidth()
				- mChoosePicBtn.getBottom()
				+ mChoosePicBtn.getHeight() / 2
				- arrowIV.getMeasuredHeight() / 2;

		// Anchored at the bottom-left, shifted right by the width of the left button column.
		popupWindow.showAtLocation((View) findViewById(R.id.clipcamerapreview_relativelayout),
					Gravity.BOTTOM | Gravity.LEFT, relativeLayout.getWidth(), 0);

		
		mImgGV.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try 
				{
					// Positions match imageNameList because the adapter was built from it. The
					// picture is added at the current rotation, and the popup closes whether or
					// not loading worked.
					InputStream is = getAssets().open("pic/" + imageNameList[position]);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					
					mDrawPreview.addPic(bitmap, rotateDegree);
					mDeletePicBtn.setVisibility(View.VISIBLE);
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
				} 
				finally 
				{
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
		});

	}

	private File getPictureStorageFile() throws Exception {
		// if sdcard is existed and able to be written
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			throw new Exception("no sdcard found or can't write in the sdcard!");
		}

		// create the storage directory if needed (DCIM/Camera)
		File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		if (!storageDir.exists() && !storageDir.mkdirs()) {
			throw new Exception("failed to create directory: " + storageDir.getAbsolutePath());
		}

		storageDir = new File(storageDir.getAbsolutePath() + File.separator + "Camera");
		if (!storageDir.exists() && !storageDir.mkdirs()) {
			throw new Exception("failed to create directory: " + storageDir.getAbsolutePath());
		}

		// create an image file name (Camera/IMG_yyyyMMdd_HHmmss.jpg)
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File image = new File(storageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");

		return image;
	}

	
	private class GallaryAdapter extends BaseAdapter 
	{
		private Context context;

		private int imgWidth;

		public GallaryAdapter(Context context) {
			this.context = context;

			// Get the name of the pic folder images under assets
			try {
				// Fills the outer imageNameList, which the item click handler reads as well.
				imageNameList = context.getAssets().list("pic");
			} catch (IOException e) {
				e.printStackTrace();
			}

			// get the width of the icon of the first file
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			try {
				InputStream is = context.getAssets().open("pic/" + imageNameList[0]);
				BitmapFactory.decodeStream(is, null, o);
				is.close();

				imgWidth = o.outWidth;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public int getCount() {
			return imageNameList.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ImageView iv = null;
			try 
			{
				// Recycles the view the grid hands back instead of making a new ImageView.
				if (convertView == null) 
				{
					iv = new ImageView(context);
					iv.setLayoutParams(new AbsListView.LayoutParams(iv_width, iv_width));
				} 
				else 
				{
					iv = (ImageView) convertView;
				}

				Bitmap bitmap = null;

				// inSampleSize is an integer ratio that the decoder rounds down to a power of two:
				// a 400 pixel image with 150 pixel cells gives 400 / 150 = 2 and decodes at 200
				// pixels wide.
				if (imgWidth > iv_width) 
				{
					BitmapFactory.Options o = new BitmapFactory.Options();
					o.inSampleSize = imgWidth / iv_width;
					InputStream is = context.getAssets().open("pic/" + imageNameList[position]);
					bitmap = BitmapFactory.decodeStream(is, null, o);
					is.close();
				} 
				else
				{
					InputStream is = context.getAssets().open("pic/" + imageNameList[position]);
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}

				// set the icon bitmap
				iv.setImageBitmap(bitmap);

			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			return iv;
		}
	}

	/**
	 * Carries the JPEG bytes and the overlay list from the camera callback into the worker thread
	 * as the task's single argument.
	 */
	private class AsyncTaskData 
	{
		public byte[] photoData;
		public List<DrawPicAttr> drawPicAttrList;
		public AsyncTaskData(byte[] data, List<DrawPicAttr> dpaList) 
		{
			this.photoData = data;
			this.drawPicAttrList = dpaList;
		}
	}

	/**
	 * doInBackground runs on a worker thread and writes the file; onPostExecute runs on the UI
	 * thread and restores the screen.
	 */
	private class PicSaveTask extends AsyncTask<AsyncTaskData, Void, File> 
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}

		@Override
		protected File doInBackground(AsyncTaskData... data) 
		{
			File pictureFile = null;
			byte[] photoData = data[0].photoData;

			try 
			{
				// The camera's JPEG is written unchanged first so its EXIF orientation can be read
				// from the file below.
				pictureFile = getPictureStorageFile();

				FileOutputStream fos = new FileOutputStream(pictureFile);
				try {
					fos.write(photoData);
				} finally {
					fos.close();
				}
			} 
			catch (Exception e) 
			{
				// Toast must run on the UI thread, hence runOnUiThread; returning null sends
				// onPostExecute down its failure branch.
				e.printStackTrace();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(ClipCameraPreviewActivity.this, getResources().getString(R.string.pic_failed), Toast.LENGTH_SHORT).show();
					}
				});
				mIsTaking = false;
				return null;
			}

			
			String picPath = pictureFile.getAbsolutePath();
			 
			List<DrawPicAttr> drawPicAttrList = data[0].drawPicAttrList;

			// With no pictures added, the file written above is the result as it is.
			if (drawPicAttrList != null && drawPicAttrList.size() > 0) 
			{
				pictureFile = new File(picPath);

				double rate_x, rate_y;
				// The picture's short side maps to the screen width and its long side to the
				// screen height: 3264x2448 on a 1080 by 1920 screen gives rate_x = 2448 / 1080 ≈
				// 2.27 and rate_y = 3264 / 1920 = 1.7.
				if (pictureSize.width >= pictureSize.height) 
				{
					rate_x = (double) pictureSize.height/ mApplication.getScreenWidth();
					rate_y = (double) pictureSize.width/ mApplication.getScreenHeight();
				} else {
					rate_x = (double) pictureSize.width/ mApplication.getScreenWidth();
					rate_y = (double) pictureSize.height/ mApplication.getScreenHeight();
				}

				// Turning the pixels by the EXIF angle gives an upright image to draw on.
				int degree = readPictureDegree(pictureFile.getAbsolutePath());

				Bitmap bitmap = BitmapFactory
						.decodeFile(pictureFile.getAbsolutePath())
						.copy(Bitmap.Config.ARGB_8888, true);

				Matrix rmatrix = new Matrix();
				rmatrix.postRotate(degree);
				
				// The front camera's image is also mirrored horizontally; createBitmap fits the
				// turned and mirrored result into a new bitmap.
				if (mApplication.getCameraId() == Camera.CameraInfo.CAMERA_FACING_FRONT)
					rmatrix.postScale(-1.0f, 1.0f);
				Bitmap rotateBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
							bitmap.getHeight(), rmatrix, true);
				bitmap.recycle();

				Paint paint = new Paint();
				paint.setAntiAlias(true);

				Canvas canvas = new Canvas(rotateBmp);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
						| Paint.FILTER_BITMAP_FLAG));

				// draw each added picture onto the photo, mapped from screen to picture coordinates
				for (DrawPicAttr item : drawPicAttrList) 
				{
					float x, y;
					// An upright result takes the screen point turned a quarter: with the rates
					// above and screen width 1080, a picture centered at (960, 540) lands at x =
					// (1080 - 540) × 2.27 ≈ 1224 and y = 960 × 1.7 = 1632. A wider result maps
					// each axis directly.
					if (rotateBmp.getWidth() <= rotateBmp.getHeight()) 
					{

						x = (float) ((mApplication.getScreenWidth() - item.getCenterY()) * rate_x);
						y = (float) (item.getCenterX() * rate_y);
					} 
					else 
					{
						x = (float) (item.getCenterX() * rate_y);
						y = (float) (item.getCenterY() * rate_x);
					}

					// The translation centers the bitmap on (x, y); scale and rotation then pivot
					// on that point so the picture grows and turns in place. rate_x scales both
					// axes to keep proportions, and 90 degrees is added to the picture's own
					// angle.
					float xdis = x - item.getmBitmap().getWidth() / 2.0f;
					float ydis = y - item.getmBitmap().getHeight() / 2.0f;

					Matrix matrix = new Matrix();
					matrix.postTranslate(xdis, ydis);
					matrix.postScale((float) (item.getmScale() * rate_x), (float) (item.getmScale() * rate_x), x, y);

					matrix.postRotate(item.getmRotateDegree() + 90.0f, x, y);
					canvas.drawBitmap(item.getmBitmap(), matrix, paint);
				}
				
				canvas.save();
				
				if (rotateBmp != null)
				{
				    try 
				    {
				        // Rewrites the same file with the composed, upright image at quality 100.
				        FileOutputStream fos = new FileOutputStream(pictureFile);
				        rotateBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				        fos.flush();
				        fos.close();
				    } 
				    catch (Exception e) 
				    {
				        e.printStackTrace();
				    }
				    
				    rotateBmp.recycle();
				}
				
			}

			// Sent on both paths so the media store indexes the file, which the album button's
			// lookup by path relies on.
			Intent mediaScanIntent = new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(pictureFile);
			mediaScanIntent.setData(contentUri);
			ClipCameraPreviewActivity.this.sendBroadcast(mediaScanIntent);

			return pictureFile;
		}

		@Override
		protected void onPostExecute(File picPath) 
		{
			super.onPostExecute(picPath);
			
			// The overlay data is cleared on both success and failure. The overlay and the camera are
			// gone when the screen was left meanwhile; onResume makes new ones.
			if (mDrawPreview != null)
				mDrawPreview.clearData();
			
			if (picPath != null)
			{
				try {
					// Holds the UI thread for two seconds while the progress dialog stays up,
					// before the thumbnail and share screen.
					Thread.sleep(2000);
				} 
				catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// updateAlbumBtn reads only tempLastImagePath, so it is set first; lastImagePath
				// follows and enables the album button.
				tempLastImagePath = picPath.getAbsolutePath();
				updateAlbumBtn();

				lastImagePath = tempLastImagePath;
				mIsTaking = false;
				
				if (mTranProgressBarDlg != null)
				{
					mTranProgressBarDlg.dismissProgressDialog();
					mTranProgressBarDlg = null;
				}
				
				// Leaving for the share screen triggers onPause; on return onResume rebuilds the
				// camera, the views and the thumbnail.
				ShowShareActivity(lastImagePath);
			}
			else
			{
				if (mTranProgressBarDlg != null)
				{
					mTranProgressBarDlg.dismissProgressDialog();
					mTranProgressBarDlg = null;
				}
			}
			
			// Runs on both branches: the overlay view is wiped and the preview restarted after
			// takePicture stopped it.
			if (mDrawPreview != null)
				mDrawPreview.clearView();
			if (mCamera != null)
				mCamera.startPreview();
		}

		@Override
		protected void onCancelled() 
		{
			super.onCancelled();
		}
	}

	/**
	 * Maps EXIF orientation to a clockwise angle; normal, mirrored or missing values and
	 * unreadable files all give 0.
	 */
	private int readPictureDegree(String path) 
	{
		int degree  = 0;
		try 
		{
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
			        ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) 
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return degree;
	}
	
    /**
     * The saved path travels to ShareActivity as the IMAGE_PATH extra.
     */
    private void ShowShareActivity(String imagePath)
    {
    	Intent intent = new Intent();
    	intent.setClass(this, ShareActivity.class);
    	intent.putExtra("IMAGE_PATH", imagePath);
    	startActivity(intent);
    }
    
	/**
	 * Same mapping as readPictureDegree, used on the UI thread for the album thumbnail.
	 */
	private int getBitmapDegree(String path) 
	{
		int degree  = 0;
		try 
		{
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
			        ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) 
			{
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		return degree;
	}
}
