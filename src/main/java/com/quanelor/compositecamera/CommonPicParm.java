/*
 * Mutable settings object for the overlay pictures. DrawPreview passes the same instance to every
 * DrawPicAttr it creates, so a setter call changes the move threshold, size limit and button
 * radius for every picture, and each of these is read afresh on each drag or draw.
 */
package com.quanelor.compositecamera;

public class CommonPicParm {
	/**
	 * 初始图片与屏幕左边距离
	 */
	private float initDis;
	
	/**
	 * 控制按钮半径
	 */
	private float radius;
	
	/**
	 * 触发拖拽move的最小距离
	 */
	private double minSpace;
	
	/**
	 * 图片可缩小的最小尺寸
	 */
	private float minPicWidth;
	
	
	/**
	 * Stores the values as given; nothing here checks their ranges or signs.
	 */
	public CommonPicParm(float initDis, float radius, double minSpace,
			float minPicWidth) {
		super();
		this.initDis = initDis;
		this.radius = radius;
		this.minSpace = minSpace;
		this.minPicWidth = minPicWidth;
	}

	
	
	public float getInitDis() {
		return initDis;
	}

	/**
	 * initDis is read only when a DrawPicAttr is constructed, so a change affects only pictures
	 * added afterwards.
	 */
	public void setInitDis(float initDis) {
		this.initDis = initDis;
	}

	public float getRadius() {
		return radius;
	}


	public void setRadius(float radius) {
		this.radius = radius;
	}


	public double getMinSpace() {
		return minSpace;
	}


	public void setMinSpace(double minSpace) {
		this.minSpace = minSpace;
	}


	public float getMinPicWidth() {
		return minPicWidth;
	}


	public void setMinPicWidth(float minPicWidth) {
		this.minPicWidth = minPicWidth;
	}
	
}
