package com.quanelor.compositecamera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Keeps a bitmap's transform and its corner control button together; the centre fields and the
 * matrix must be moved, scaled and rotated in step.
 */
public class DrawPicAttr {

	private Bitmap mBitmap;
	
	private CommonPicParm mCPP;
	
	private Matrix mMatrix;
	
	private float centerX = 0; // 图片的中心坐标

	private float centerY = 0;

	private float mRotateDegree = 0;

	private float mScale = 1;
	
	private float cCenterX = 0; // 控制按钮中心坐标

	private float cCenterY = 0;
	
	/**
	 * DrawPicAttr构造方法
	 * 
	 * @param bitmap
	 *            要绘制的图片
	 * @param cpp
	 *            图片公共参数
	 * @param rotatedegree
	 *            初始旋转角度
	 */
	public DrawPicAttr(Bitmap bitmap, CommonPicParm cpp ,float rotatedegree) {
		mBitmap = bitmap;
		mCPP = cpp;
		mMatrix = new Matrix();
		// Translate first so the rotation pivot below is the bitmap centre in screen coordinates;
		// e.g. initDis 20 and width 100 give centerX 70.
		mMatrix.postTranslate(mCPP.getInitDis(), mCPP.getInitDis());
		centerX = mCPP.getInitDis() + (mBitmap.getWidth() / 2f);
		centerY = mCPP.getInitDis() + (mBitmap.getHeight() / 2f);
		mMatrix.postRotate(rotatedegree,
				centerX,
				centerY);
		// Places the button diagonally off the bottom-right corner; radius/sqrt(2) puts its circle
		// edge on the corner's diagonal. With radius 40, initDis 20 and width 100 this gives
		// 148.28.
		cCenterX = (float) (mCPP.getRadius() / Math.sqrt(2) + mCPP.getInitDis()
				+ mBitmap.getWidth());
		cCenterY = (float) (mCPP.getRadius() / Math.sqrt(2) + mCPP.getInitDis()
				+ mBitmap.getHeight());
		calcNewPoint(rotatedegree);
		// The width as opScaleRotate measures it from the button, so that the first drag starts
		// from the same measure; it is the bitmap's width for a square one.
		lastPicWidth = (float) (Math.sqrt(2) * (Math.hypot(cCenterX - centerX, cCenterY - centerY)
				- mCPP.getRadius()));
		mRotateDegree = rotatedegree;

	}
	
	public Bitmap getmBitmap() {
		return mBitmap;
	}

	public void setmBitmap(Bitmap mBitmap) {
		this.mBitmap = mBitmap;
	}

	/**
	 * 判断在图片内部的点击事件
	 */
	public boolean isHitPic(float[] src) {
		Matrix mInvertMatrix = new Matrix();
		float[] dst = new float[2];
		// A non-invertible matrix, such as one scaled to zero, falls back to testing the raw touch
		// point.
		if (mMatrix.invert(mInvertMatrix)) {
			mInvertMatrix.mapPoints(dst, src);
		} else {
			dst = src;
		}

		return dst[0] >= 0 && dst[0] <= mBitmap.getWidth() && dst[1] >= 0 && dst[1] <= mBitmap
				.getHeight();
	}

	/**
	 * 判断在控制按钮内的点击事件
	 */
	public boolean isHitCircle(float x, float y) {
		double dis = Math.sqrt((cCenterX - x) * (cCenterX - x)
				+ (cCenterY - y) * (cCenterY - y));
		return dis < mCPP.getRadius();
	}


	/**
	 * 移动逻辑
	 */
	public void moveTo(float x, float y) {
		mMatrix.postTranslate(x, y);
		centerX += x;
		centerY += y;
		cCenterX += x;
		cCenterY += y;
		
	}

	/**
	 * 上一次的图片宽度
	 */
	private float lastPicWidth;

	/**
	 * 图片操作逻辑
	 */
	public boolean opScaleRotate(float x, float y) {
		// 计算新的图片宽度，小于最小宽度则不处理
		float tempCurrentCCx = cCenterX + x;
		float tempCurrentCCy = cCenterY + y;
		double linePC2 = Math.sqrt((centerX - tempCurrentCCx)
				* (centerX - tempCurrentCCx) + (centerY - tempCurrentCCy)
				* (centerY - tempCurrentCCy));
		// Inverts the button placement: the distance from centre to button, minus the radius,
		// times sqrt(2), gives the width. Width 100 with radius 40 needs a distance of about
		// 110.7.
		double currentPicWidth = Math.sqrt(2) * (linePC2 - mCPP.getRadius());
		if (currentPicWidth < mCPP.getMinPicWidth()) {
			return false;
		} else {
			double tempCCx = cCenterX;
			double tempCCy = cCenterY;
			// scale
			cCenterX = tempCurrentCCx;
			cCenterY = tempCurrentCCy;
			// rotation
			double linePC1 = Math.sqrt((centerX - tempCCx)
					* (centerX - tempCCx) + (centerY - tempCCy)
					* (centerY - tempCCy));
			double lineC1C2 = Math.sqrt((tempCCx - cCenterX)
					* (tempCCx - cCenterX) + (tempCCy - cCenterY)
					* (tempCCy - cCenterY));
			// The ratio is relative to the previous width, so repeated postScale calls compound
			// into the total scale.
			float scaleRatio = (float) (currentPicWidth / lastPicWidth);
			lastPicWidth = (float) currentPicWidth;
			mScale *= scaleRatio;
			// The sign of the cross product picks the rotation direction; it is zero when the old
			// and new button points are collinear with the centre, which leaves the degree at 0.
			double ret = getDegreeSign((int) centerX, (int) centerY, tempCCx,
					tempCCy, (int) cCenterX, (int) cCenterY);
			float degree = 0;
			// Law of cosines gives the angle between the old and new button rays; 57.2957795
			// converts radians to degrees. The cosine is kept within [-1, 1], which rounding can
			// leave when the rays are (nearly) collinear.
			double cosine = Math.max(-1, Math.min(1, (linePC1 * linePC1
					+ linePC2 * linePC2 - lineC1C2 * lineC1C2)
					/ (2 * linePC1 * linePC2)));
			if (ret > 0) {
				degree = (float) (57.2957795 * Math.acos(cosine));
			} else if (ret < 0) {
				degree = -(float) (57.2957795 * Math.acos(cosine));
			}
			mRotateDegree += degree;
			
			mMatrix.postScale(scaleRatio, scaleRatio, centerX, centerY);
			mMatrix.postRotate(degree, centerX, centerY);
			return true;
		}
	}

	

	public void draw(Canvas canvas, Paint paint) {
		canvas.drawBitmap(mBitmap, mMatrix, paint);
		paint.setColor(0xC83BB118);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cCenterX, cCenterY, mCPP.getRadius(), paint);
		paint.setColor(0xC8FFFFFF);
		paint.setStrokeWidth(5);
		canvas.drawLine(cCenterX, cCenterY, cCenterX, cCenterY - mCPP.getRadius() / 2f,
				paint);
		canvas.drawLine(cCenterX, cCenterY, cCenterX,
				cCenterY + mCPP.getRadius() / 2f, paint);
		canvas.drawLine(cCenterX, cCenterY, cCenterX - mCPP.getRadius() / 2f,
				cCenterY, paint);
		canvas.drawLine(cCenterX, cCenterY, cCenterX + mCPP.getRadius() / 2f,
				cCenterY, paint);
	}

	private double getDegreeSign(double x1, double y1, double x2, double y2,
			double zx, double zy) {
		return (x2 - x1) * (zy - y1) - (y2 - y1) * (zx - x1);
	}

	/**
	 * 按初始旋转角度计算控制按钮的位置
	 */
	private void calcNewPoint(float angle) {
		double l = angle * Math.PI / 180;
		double cosv = Math.cos(l);
		double sinv = Math.sin(l);

		// Rotates the button about the image centre; both formulas take the button's place
		// before the turn.
		double dx = cCenterX - centerX;
		cCenterX = (float) (dx * cosv
				- (cCenterY - centerY) * sinv + centerX);
		cCenterY = (float) (dx * sinv + (cCenterY - centerY)
				* cosv + centerY);
	}

	public float getCenterX() {
		return centerX;
	}

	public void setCenterX(float centerX) {
		this.centerX = centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public void setCenterY(float centerY) {
		this.centerY = centerY;
	}

	public float getmRotateDegree() {
		return mRotateDegree;
	}

	public void setmRotateDegree(float mRotateDegree) {
		this.mRotateDegree = mRotateDegree;
	}

	public float getmScale() {
		return mScale;
	}

	public void setmScale(float mScale) {
		this.mScale = mScale;
	}
	
}
