package com.quanelor.compositecamera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the camera preview: hands its holder to the camera and starts the preview whenever the
 * surface is created or changed. The activity owns the camera and releases it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * The activity owns this camera, so nothing here releases it, not even surfaceDestroyed.
	 */
	private Camera mCamera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		mCamera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		startPreview(holder);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * Both create and change land here, often one after the other, so any running preview is
	 * stopped before the holder is set again and the preview restarted.
	 */
	private void startPreview(SurfaceHolder holder) {
		try {
			mCamera.stopPreview();
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
		} catch (IOException | RuntimeException e) {
			// the camera was released while the surface changed
			e.printStackTrace();
		}
	}
}
