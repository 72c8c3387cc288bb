/*
 * Opens the image whose URI arrives in the intent extra, decodes it small enough for free native
 * memory, turns it upright from its EXIF orientation, and shows it under a DrawPreview overlay.
 * The user adds sticker pictures from the assets "pic" folder through a popup grid. Save draws
 * those stickers onto the photo by mapping screen coordinates to bitmap coordinates, then writes a
 * JPEG under DCIM/Camera and asks the media scanner to index it. It then refreshes the album
 * button thumbnail and opens ShareActivity. mBitmap, lastImagePath and mIsSave carry state between
 * these steps, and initUI must run before the overlay and the grid use iv_width.
 */
package com.quanelor.compositecamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quanelor.compositecamera.utils.ApplicationDataManager;
import com.quanelor.compositecamera.utils.DimensionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ClipImagePreviewActivity extends Activity {
	
	private DrawPreview mDrawPreview;
	private CompositeCameraApplication mApplication;
	private Button mBackBtn, mSaveBtn, mAlbumBtn, mClearBtn, mChooseImageBtn;
	/**
	 * Target picture size: from the camera's supported sizes, or from the downsampled decode when
	 * the camera gives none. Both are stored portrait, height at least width.
	 */
	private int mImageWidth, mImageHeight;
	/**
	 * Set only after a successful save; the album button does nothing until then.
	 */
	private boolean mIsSave = false;
	private FrameLayout mFrameLayout;
	private ImageView mIV;
	private Bitmap mBitmap;
	private GridView mClipImgGV;
	/**
	 * Absolute path of the last saved JPEG. It feeds the album thumbnail, the MediaStore lookup
	 * and ShareActivity.
	 */
	private String lastImagePath = null;
	/**
	 * Side in pixels of a grid cell, and the base for the DrawPreview parameters; set in initUI.
	 */
	private int iv_width;
	private int albumBtnWidth = 0; //相册按钮的宽度
	private PopupWindow popupWindow = null;
	/**
	 * Filled by GallaryAdapter's constructor and read by the grid click handler, so both index the
	 * same asset order.
	 */
	private String[] imageNameList = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_clipimagepreview);
		
		mApplication = (CompositeCameraApplication) getApplication();
		
		// Screen size must be loaded before getProperImageSize and the decode below read it.
		ApplicationDataManager.checkApplicationData(this, mApplication, 
				ApplicationDataManager.DataType.SCREEN_SIZE);
		getProperImageSize();
		
		Uri uri = getIntent().getParcelableExtra("BITMAPURI");
		ContentResolver cr = getContentResolver();
		// Can be null for schemes other than content and file; getBitmapDegree then falls back to
		// 0.
		String uripath = getImagePathFromUri(uri); //获取图片的绝对路径
		
		try
        {
            int imageDegree = getBitmapDegree(uripath); //获取图片的旋转角度
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; //仅解析图片的边界大小，暂不解析图片
            InputStream inputStream = cr.openInputStream(uri);
            // Returning here skips all view setup below.
            if(inputStream == null) {
            	return;
            }
            BitmapFactory.decodeStream(inputStream, null, options);
            
            // An ARGB_8888 bitmap needs 4 bytes per pixel, checked against three quarters of free
            // native heap. Example: 4000x3000 needs 48,000,000 bytes; with 40 MB free the limit is
            // 30 MB, so the image is downsampled.
            long freeSize = Debug.getNativeHeapFreeSize(); //验证内存是否可以再分配出这么大的空间
            if ((options.outWidth *
            		options.outHeight * 4) > ((freeSize / 4L) * 3L)) { //内存不足，需要压缩图片
                int iScreenHeight = mApplication.getScreenHeight();
                int iScreenWidth  = mApplication.getScreenWidth();
                int tmp;
                // A 90 or 270 degree image is rotated after decoding, so its stored width later
                // lies along the screen height; swapping the screen sides makes the ratios match
                // that final layout.
                if (imageDegree == 90 || imageDegree == -90
                		|| imageDegree == 270 || imageDegree == -270) {
                    tmp = iScreenHeight;
                    iScreenHeight = iScreenWidth;
                    iScreenWidth = tmp;
                }
                //需要解析的图片比例
                int iHeightRatio;
                //需要解析的图片比例
                int iWidthRatio;

                int iRatio;
                // Each ratio is a ceiling division. Example: a height of 3000 on a 1280 screen
                // gives 2 remainder 440, so 3; a width of 4000 on a 720 screen gives 6; the
                // larger, 6, is used so both sides fit.
                if (options.outHeight % iScreenHeight == 0) { //图片高为屏幕高整数倍，按其倍数来缩放
                    iHeightRatio = options.outHeight / iScreenHeight;
                }
                else {                                       //取比其大的最小整数倍
                    iHeightRatio = options.outHeight / iScreenHeight + 1;
                }

                if (options.outWidth % iScreenWidth == 0) { //图片宽为屏幕宽整数倍，按其倍数来缩放
                    iWidthRatio = options.outWidth / iScreenWidth;
                }
                else {                                      //取比其大的最小整数倍
                    iWidthRatio = options.outWidth / iScreenWidth + 1;
                }

                if (iHeightRatio <= iWidthRatio) {
                    iRatio = iWidthRatio;
                }
                else {
                    iRatio = iHeightRatio;
                }
                
                // Only when the camera gave no size; the size follows the decode ratio, e.g.
                // 4000x3000 with ratio 6 gives 666x500.
                if (mImageHeight == 0 && mImageWidth == 0) {
                	mImageHeight = options.outHeight / iRatio;
                	mImageWidth = options.outWidth / iRatio;
                }
                
                options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                // The decoder may round inSampleSize down to a power of two, so a ratio of 6 can
                // decode at a quarter size.
                options.inSampleSize = iRatio;
                inputStream.close(); //关闭流
                // The bounds pass consumed the first stream, so a fresh one is opened for the
                // pixel decode.
                inputStream = cr.openInputStream(uri); //重新声明一个流
                // A mutable ARGB_8888 copy. If decoding yields null, the copy call throws and the
                // catch below ends the activity.
                this.mBitmap = BitmapFactory.decodeStream(inputStream, null, options).copy(Bitmap.Config.ARGB_8888, true); //把流转化为Bitmap图片
            } //图片解析成功
            else {
            	inputStream.close();
            	inputStream = cr.openInputStream(uri);
            	this.mBitmap = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888, true); //把流转化为Bitmap图片
            }
            inputStream.close();
            if (imageDegree != 0) {
            	Matrix matrix = new Matrix();
            	matrix.postRotate(imageDegree);
            	// Rotation builds a new bitmap; the unrotated one is recycled at once to free its
            	// native memory.
            	Bitmap returnBm = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
            	mBitmap.recycle();
            	mBitmap = returnBm;
            }
        }
        //解析失败
        catch (Exception e) {
        	e.printStackTrace();
        	// Any failure to open, decode or rotate the image shows a message and closes the
        	// activity.
        	Toast.makeText(this, getResources().getString(R.string.notfindimage_str), Toast.LENGTH_SHORT).show();
        	this.finish();
            return;
        }
		
		mFrameLayout = (FrameLayout) findViewById(R.id.clipimagepreview_preview_view);
		mIV = (ImageView) findViewById(R.id.clipimagepreview_iv);
		mIV.setImageBitmap(mBitmap);
		
		mChooseImageBtn = (Button) findViewById(R.id.clipimagepreview_choosepic_btn);
		mChooseImageBtn.setOnClickListener(new ChooseImageBtnOnClickImpl());
		
		mBackBtn = (Button) findViewById(R.id.clipimageapreview_back_btn);
		mBackBtn.setOnClickListener(new BackBtnOnClickImpl());
		
		mAlbumBtn = (Button) findViewById(R.id.clipimagepreview_album_btn);
		mAlbumBtn.setOnClickListener(new AlbumBtnOnClickImpl());
		
		mClearBtn = (Button) findViewById(R.id.clipimagepreview_deletepic_btn);
		mClearBtn.setOnClickListener(new ClearBtnOnClickImpl());
		mClearBtn.setVisibility(Button.INVISIBLE);
		
		mSaveBtn = (Button) findViewById(R.id.clipimagepreview_save_btn);
		mSaveBtn.setOnClickListener(new SaveBtnOnClickImpl());
		
		initUI();
		
		// Both values come from iv_width, e.g. a 720 px wide screen gives iv_width 150, so 250f
		// and 50f.
		CommonPicParm cpp = new CommonPicParm(5.0f * iv_width / 3.0f, iv_width / 3.0f, 5.0, 30.0f);
        mDrawPreview = new DrawPreview(this, cpp);
        mFrameLayout.addView(mDrawPreview);
		
	}
	
	
	/**
	 * 根据屏幕比例从相机支持的照片尺寸中选取合适的尺寸
	 */
	private void getProperImageSize() {
		
		// Camera.open() holds the camera exclusively. Every branch below that found parameters
		// releases it before returning. A camera that another app holds gives no size.
		Camera camera = null;
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		// With no camera, both sizes stay 0, so onCreate takes the size from the downsampled
		// decode instead.
		if(camera==null){
			mImageHeight = 0;
			mImageWidth = 0;
        } else {
	        Camera.Parameters parameters = camera.getParameters();
	        List<Camera.Size> supportPicSizes = parameters.getSupportedPictureSizes();
	
	        Camera.Size optimalSize = null;
	        double minDiff = Double.MAX_VALUE;
	        Point display_size = new Point();
	        // x holds the screen height and y the width, so targetRatio is height over width, e.g.
	        // 1280/720 ≈ 1.78, matching the landscape width/height ratio of camera sizes.
	        display_size.x = mApplication.getScreenHeight();
	        display_size.y = mApplication.getScreenWidth();
	        double targetRatio = (double) display_size.x / display_size.y;
	        // Example: a 720x1280 screen gives targetHeight 720.
	        int targetHeight = Math.min(display_size.y, display_size.x);
	        if (targetHeight <= 0) {
	            targetHeight = display_size.y;
	        }
	        //Find size
	        //尽量找比例相同且高度最接近的
	        for (Camera.Size size : supportPicSizes) {
	            double ratio = (double) size.width / size.height;
	            if (Math.abs(ratio - targetRatio) > 0.05)
	                continue;
	            //不要采用过大的尺寸（高度或宽度小于2000可以接受）
	            if (size.width >= 2000 || size.height >= 2000) {
	            	continue;
	            }
	            if (Math.abs(size.height - targetHeight) < minDiff) {
	                optimalSize = size;
	                minDiff = Math.abs(size.height - targetHeight);
	            }
	        }
	        //未找到比例相同的
	        if (optimalSize == null) {
	            minDiff = Double.MAX_VALUE;
	            for (Camera.Size size : supportPicSizes) {
	                double ratio = (double) size.width / size.height;
	                if (Math.abs(ratio - targetRatio) < minDiff) {
	                    //不要采用过大的尺寸（高度或宽度小于2000可以接受）
	                    if (size.width < 2000 && size.height < 2000) {
	                        optimalSize = size;
	                        minDiff = Math.abs(ratio - targetRatio);
	                    }
	                }
	            }
	        }
	
	        //还是没有找到
	        if (optimalSize == null) {
	            mImageHeight = 0;
	            mImageWidth = 0;
	            if(camera != null){
	            	camera.release();
	            }
	        } else {
	            // Camera sizes are usually landscape; the larger side goes to mImageHeight so the
	            // size is portrait.
	            if (optimalSize.height >= optimalSize.width) {
	                mImageHeight = optimalSize.height;
	                mImageWidth = optimalSize.width;
	            } else {
	                mImageHeight = optimalSize.width;
	                mImageWidth = optimalSize.height;
	            }
	            if(camera != null){
	            	camera.release();
	            }
	        }
		}
	}
	
	/**
	 * Decodes the saved file at full size, then center-crops it to an albumBtnWidth square.
	 * OPTIONS_RECYCLE_INPUT recycles the full-size bitmap. Any failure shows the default album_bg
	 * background.
	 */
	private void updateAlbumBtn() {
		//设置相册按钮背景，显示刚才按下快门按照片
		if (lastImagePath != null) {
			try {
				Bitmap bm = BitmapFactory.decodeFile(lastImagePath);
				Bitmap dstbmp = ThumbnailUtils.extractThumbnail(bm, albumBtnWidth, albumBtnWidth, 
						ThumbnailUtils.OPTIONS_RECYCLE_INPUT); //设置图片大小
				mAlbumBtn.setBackgroundDrawable(new BitmapDrawable(dstbmp));
			} catch (Exception e) {
				mAlbumBtn.setBackgroundResource(R.drawable.album_bg);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBitmap != null) {
			// The decoded photo can be large, so its native memory is freed without waiting for
			// garbage collection.
			mBitmap.recycle();
		}
	}
	/**
	 * 初始化要用到的尺寸等
	 */
	private void initUI() {
		// 100 px of cell per 480 px of screen width; a 720 px wide screen gives 150.
		iv_width = (int)(mApplication.getScreenWidth()/480.0 * 100);
		albumBtnWidth = DimensionUtils.dip2px(36, this);
	}
	
	public void showPopupWindow(int height) {
        
        // A new grid and popup are built on each open. The adapter's constructor also reloads
        // imageNameList.
        View view = LayoutInflater.from(this).inflate(
        		R.layout.popupwindow_layout_vertical, null);
        this.mClipImgGV = (GridView) view.findViewById(R.id.popupwindow_gridview);
        
        this.mClipImgGV.setAdapter(new GallaryAdapter(this));
        
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.clipimagepreview_left_layout);

        // Creating the PopupWindow
        popupWindow = new PopupWindow(this);
        // An empty drawable background lets outside touches and back dismiss a PopupWindow on
        // older platforms.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Two thirds of the screen height, e.g. 1280 gives 853.
        popupWindow.setHeight((int)(mApplication.getScreenHeight()/3.0 * 2));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        	@Override
        	public void onDismiss() {
        		// Clearing the field on any dismissal keeps it null whenever no popup is shown.
        		popupWindow = null;
        	}
        	
        });
        ImageView arrowIV = (ImageView) view.findViewById(R.id.popupwindow_arrow_left_iv);
        // Centers the arrow under the choose button: left edge plus half its width minus half the
        // arrow's measured height. Example: left 20, width 80, height 30 gives 45.
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) arrowIV.getLayoutParams();
        ////モード選択ボタンの中に箭頭
        param.leftMargin = this.mChooseImageBtn.getLeft() + this.mChooseImageBtn.getWidth()/2 - (arrowIV.getMeasuredHeight()/2);
        //弾出すポップウィンド
        popupWindow.showAtLocation((View) findViewById(R.id.clipimagepreview_relativelayout), Gravity.TOP|Gravity.LEFT, 0, relativeLayout.getHeight());
        
        // The chosen asset is decoded at full size for the overlay, unlike the sampled grid
        // thumbnails. The clear button appears once something is added. The finally block closes
        // the popup on success and on failure.
        this.mClipImgGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					InputStream is = getAssets().open("pic/"+imageNameList[position]);
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					mDrawPreview.addPic(bitmap, 0);
					mClearBtn.setVisibility(Button.VISIBLE);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					popupWindow.dismiss();
					popupWindow = null;
				}
			}
        	
        });
        
    }
	
	/**
	 * Grid cells are iv_width squares that show each picture asset, decoded smaller when the
	 * assets are wider than a cell.
	 */
	private class GallaryAdapter extends BaseAdapter {
		private Context context;
		private int imgWidth;
		
		public GallaryAdapter(Context context) {
			this.context = context;
			try {
				// If listing fails, the constructor returns and imgWidth stays 0, so getView
				// decodes without sampling.
				imageNameList = context.getAssets().list("pic");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			
			BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        try {
	        	// Only the first asset's width is measured; the sample size in getView uses it for
	        	// every asset.
	        	InputStream is = context.getAssets().open("pic/"+imageNameList[0]);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ImageView iv = null;
			try {
				// A recycled cell is reused as is; only a new one gets the square layout params.
				if (convertView == null) {
					iv = new ImageView(context);
					AbsListView.LayoutParams p = new AbsListView.LayoutParams(iv_width, iv_width);
					iv.setLayoutParams(p);
				} else {
					iv = (ImageView) convertView;
				}
				
				Bitmap bitmap;
				if (imgWidth > iv_width) {
					BitmapFactory.Options o = new BitmapFactory.Options();
					// Integer division, e.g. a 600 px asset in a 150 px cell gives 4.
					o.inSampleSize = imgWidth / iv_width;
					InputStream is = context.getAssets().open("pic/"+imageNameList[position]);
					bitmap = BitmapFactory.decodeStream(is, null, o);					
					is.close();
				} else {
					InputStream is = context.getAssets().open("pic/"+imageNameList[position]);
					bitmap = BitmapFactory.decodeStream(is);
					is.close();
				}
				
				iv.setImageBitmap(bitmap);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return iv;
		}
		
	}
	
	/**
	 * 获取图片的旋转角度
	 * @param path 图片绝对路径
	 * @return degree图片旋转角度
	 */
	private int getBitmapDegree(String path) {
	        int degree = 0;
	        try {
	                // 从指定路径下读取图片，并获取其EXIF信息
	                ExifInterface exifInterface = new ExifInterface(path);
	                // 获取图片的旋转信息
	                int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
	                                ExifInterface.ORIENTATION_NORMAL);
	                // Only the three plain rotation tags map to degrees; flipped or transposed
	                // orientations and a missing tag give 0.
	                switch (orientation) {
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
	        } catch (Exception e) {
	                // no path (a provider without one) or an unreadable file: taken as upright
	                e.printStackTrace();
	        }

	        return degree;
	}
	
	/**
     * 从mediaprovider得到正常的图片path
     * 
     * @param fileUri
     *            图片的Uri
     * @return 真实路径
     */
    private String getImagePathFromUri(Uri fileUri) {
            String fileName = null;
            if (fileUri != null) {
                    // For content URIs, the path is read from the MediaStore DATA column, if the
                    // provider has one (a documents picker's has none). Paths outside /storage or
                    // /mnt get a /mnt prefix.
                    if (fileUri.getScheme().compareTo("content") == 0)// content://开头的uri
                    {
                            Cursor cursor = getContentResolver().query(fileUri, null, null, null, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                    int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                    fileName = column_index == -1 ? null : cursor.getString(column_index);// 取出文件路径
                                    if (fileName != null && !fileName.startsWith("/storage") && !fileName.startsWith("/mnt")) {
                                            // 检查是否有"/mnt"前缀
                                            fileName = "/mnt" + fileName;
                                    }
                            }
                            if (cursor != null) {
                                    cursor.close();
                            }
                    } else if (fileUri.getScheme().compareTo("file") == 0)// file:///开头的uri
                    {
                            // 截取前辍后的剩余路径
                            fileName = fileUri.toString().replace("file://", "");
                            int index = fileName.indexOf("/sdcard");
                            fileName = index == -1 ? fileName : fileName.substring(index);
                            if (!fileName.startsWith("/storage") && !fileName.startsWith("/mnt")) {
                                    // 加上"/mnt"头
                                    fileName = "/mnt" + fileName;
                            }
                    }
            }
            // Null for a null URI, for any scheme but content and file, or when the provider has
            // no DATA value.
            return fileName;
    }
    
    
    /**
     * 获取要保存的照片路径
     */
    private File getPictureStorageFile() throws Exception {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
    	if (!android.os.Environment.MEDIA_MOUNTED.equals(
    			android.os.Environment.getExternalStorageState())) {
            throw new Exception("no sdcard found or can't write in the sdcard!");
        }
    	
    	File pictureStoreDir = android.os.Environment.getExternalStoragePublicDirectory(
    			android.os.Environment.DIRECTORY_DCIM);
    	
    	if (!pictureStoreDir.exists() && 
    			!pictureStoreDir.mkdirs()) {
    		throw new Exception(
                    "failed to create directory: " + pictureStoreDir.getAbsolutePath());
    	}
    	
    	// The Camera folder under DCIM is created if absent, after DCIM itself.
    	pictureStoreDir = new File(pictureStoreDir.getAbsolutePath() + File.separator + "Camera");
    	if (!pictureStoreDir.exists() && 
    			!pictureStoreDir.mkdirs()) {
    		throw new Exception(
                    "failed to create directory: " + pictureStoreDir.getAbsolutePath());
    	}
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names have one-second resolution, so two saves in the same second share a name and the
        // later write replaces the file.
        File picture = new File(pictureStoreDir.getPath() + File.separator
                + "IMG_"+ timeStamp + ".jpg");
        return picture;
}
	
    class ChooseImageBtnOnClickImpl implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			showPopupWindow(3);
		}
		
	}
	
	class BackBtnOnClickImpl implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			finish();
			
		}
	}
	
	class AlbumBtnOnClickImpl implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// Only a photo saved during this activity's life can be shown.
			if (!mIsSave || lastImagePath == null) {
				return;
			}
			Uri mUri = Uri.parse("content://media/external/images/media");
			Uri mImageUri = null;
			
			// managedQuery ties the cursor to the activity lifecycle. The table is scanned row by
			// row for a DATA path equal to lastImagePath.
			Cursor cursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
					null, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				if (lastImagePath.equals(data)) {
					int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					mImageUri = Uri.withAppendedPath(mUri, "" + imageId);
					break;
				}
				cursor.moveToNext();
			}
			
			// The scan broadcast is asynchronous, so the row or its file may not be ready yet; an
			// id that does not open is dropped.
			if (mImageUri != null) {
				try {
					ParcelFileDescriptor pfd = getContentResolver()
							.openFileDescriptor(mImageUri, "r");
					if (pfd == null) {
						mImageUri = null;
					} else {
						pfd.close();
					}
				} catch (IOException e) {
					mImageUri = null;
				}
			}

			if (mImageUri == null) {
				// Without a usable id, the viewer gets the whole external images collection.
				mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			}
			try {
				// A camera app's review action is tried first, then any app that handles
				// ACTION_VIEW, then a failure message.
				Intent intent = new Intent("com.android.camera.action.REVIEW", mImageUri);
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Intent intent = new Intent(Intent.ACTION_VIEW, mImageUri);
				if (intent.resolveActivity(getPackageManager()) != null) {
					startActivity(intent);
				} else {
					Toast.makeText(ClipImagePreviewActivity.this, 
							getResources().getString(R.string.pic_preview_failed), 
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	class ClearBtnOnClickImpl implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			if (mDrawPreview != null) {
				// Clears both what is drawn and the stored sticker list, so a later save writes
				// the plain photo.
				mDrawPreview.clearView();
				mDrawPreview.clearData();
			}
			mClearBtn.setVisibility(Button.INVISIBLE);
		}
	}
	
	class SaveBtnOnClickImpl implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			File pictureFile = null;
			List<DrawPicAttr> drawPicAttrList = mDrawPreview.getDrawPicAttrList();
				
			// With no stickers, the decoded photo is written as is; with stickers, they are drawn
			// onto a copy first.
			if (drawPicAttrList == null || drawPicAttrList.size() <= 0) {
				try {
					pictureFile = getPictureStorageFile();
					FileOutputStream fos = new FileOutputStream(pictureFile);
					try {
						mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			} else {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				Bitmap bitmap = Bitmap.createBitmap(mBitmap);
				
				//预览框和照片的比例
				double xRatio = (double)mBitmap.getWidth()/mApplication.getScreenWidth();
				double yRatio = (double)mBitmap.getHeight()/mApplication.getScreenHeight();

				Canvas canvas = new Canvas(bitmap);
				//抗锯齿
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0, 
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				//画图过程
				for (DrawPicAttr drawPicAttr : drawPicAttrList) {
					float centerX, centerY;
					
					//取中心点坐标
					if ((double)bitmap.getWidth()/bitmap.getHeight() >= 
							(double)mApplication.getScreenWidth()/mApplication.getScreenHeight()) {
						centerX = (float) (drawPicAttr.getCenterX()*xRatio);
						centerY = (float) ((drawPicAttr.
								getCenterY() - (mApplication.getScreenHeight()-(bitmap.getHeight()/xRatio))/2)*xRatio);
					} else {
						centerX = (float) ((drawPicAttr.
								getCenterX() - (mApplication.
								getScreenWidth()-(bitmap.getWidth()/yRatio))/2)*yRatio);
						centerY = (float) (drawPicAttr.getCenterY()*yRatio);
					}
					
					//x、y方向的偏差
					float xdis = centerX - ((float)drawPicAttr.getmBitmap().getWidth()/2);
					float ydis = centerY - ((float)drawPicAttr.getmBitmap().getHeight()/2);
					
					Matrix matrix = new Matrix();
					//平移到指定地点
					matrix.postTranslate(xdis, ydis);

					// Scale and rotation pivot on the mapped center, so the sticker grows and
					// turns in place. Its scale is multiplied by the same ratio as its position,
					// to keep its size relative to the photo.
					if ((double)bitmap.getWidth()/bitmap.getHeight() >= 
							(double)mApplication.getScreenWidth()/mApplication.getScreenHeight()) {
						matrix.postScale((float)(drawPicAttr.getmScale()*xRatio), 
								(float)(drawPicAttr.getmScale()*xRatio), centerX, centerY);
					} else {
						matrix.postScale((float)(drawPicAttr.getmScale()*yRatio), 
								(float)(drawPicAttr.getmScale()*yRatio), centerX, centerY);
					}
					//旋转角度
					matrix.postRotate(drawPicAttr.getmRotateDegree(), centerX, centerY);
					//画图
					canvas.drawBitmap(drawPicAttr.getmBitmap(), matrix, paint);
				}
				canvas.save();
				
				if (bitmap != null) {
					try {
						pictureFile = getPictureStorageFile();
						FileOutputStream fos = new FileOutputStream(pictureFile);
						try {
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
						} finally {
							fos.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			}
			// The scan broadcast lets gallery apps and the album button lookup find the new file.
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(pictureFile);
			mediaScanIntent.setData(contentUri);
			ClipImagePreviewActivity.this.sendBroadcast(mediaScanIntent);
			mIsSave = true;
			lastImagePath = pictureFile.getAbsolutePath();
			// The thumbnail is refreshed here and again in onResume after ShareActivity returns.
			updateAlbumBtn();
			
			// The overlay is reset after every save, so each save starts from the bare photo.
			if (mDrawPreview != null) {
				mDrawPreview.clearView();
				mDrawPreview.clearData();
			}
			mClearBtn.setVisibility(Button.INVISIBLE);
			Toast.makeText(ClipImagePreviewActivity.this, getResources().
					getString(R.string.saved_str)+" "+lastImagePath, Toast.LENGTH_LONG).show();
			
			Intent intent = new Intent();
			intent.setClass(ClipImagePreviewActivity.this, ShareActivity.class);
			// ShareActivity gets the absolute path of the JPEG just written.
			intent.putExtra("IMAGE_PATH", lastImagePath);
			startActivity(intent);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the album thumbnail when returning, e.g. from ShareActivity.
		if (lastImagePath != null) {
			updateAlbumBtn();
		}
	}

}
