/*
 * Process-wide holder for screen size and camera choices, reachable from any component through the
 * Application object. The values live only in memory and start at 0 or false until something sets
 * them.
 */
package com.quanelor.compositecamera;

import android.app.Application;

public class CompositeCameraApplication extends Application {
	
	/**
	 * Nothing here reads the display, so the width and height getters return 0 until the setters
	 * have been called.
	 */
	private int screenWidth;
	
	private int screenHeight;
	
	private int sizeType;
	
	private int flashStat;
	
	private int cameraId;
	
	private boolean isFirstRun;
	

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getSizeType() {
		return sizeType;
	}

	public void setSizeType(int sizeType) {
		this.sizeType = sizeType;
	}

	public int getFlashStat() {
		return flashStat;
	}

	public void setFlashStat(int flashStat) {
		this.flashStat = flashStat;
	}

	public int getCameraId() {
		return cameraId;
	}

	public void setCameraId(int cameraId) {
		this.cameraId = cameraId;
	}

	public boolean isFirstRun() {
		return isFirstRun;
	}

	public void setFirstRun(boolean isFirstRun) {
		this.isFirstRun = isFirstRun;
	}

}
