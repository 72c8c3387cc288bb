/*
 * Transparent overlay surface that keeps a list of DrawPicAttr pictures, draws them and turns
 * touches into edits. ACTION_DOWN selects the topmost picture whose body or control button is
 * under the finger. ACTION_MOVE then translates that picture, or scales and rotates it through its
 * button, once the finger has moved more than the shared minimum distance. ACTION_UP drops the
 * selection. Every redraw locks the holder's canvas, erases it and paints all pictures in list
 * order. drawFrame also adds a white border whose inset comes from the hosting
 * ClipCameraPreviewActivity.
 */
package com.quanelor.compositecamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff.Mode;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class DrawPreview extends SurfaceView implements SurfaceHolder.Callback{
		private Context context;
		
		private SurfaceHolder mHolder;
		
		/**
		 * List order is the z-order: pictures are drawn first to last and hit-tested last to
		 * first.
		 */
		private List<DrawPicAttr> mDrawPicAttrs = null;
		
		private boolean mIsDrag = false;

		private boolean mIsCirDrag = false;

		/**
		 * The point the next move delta is measured from; it advances only when a move is applied,
		 * so small moves add up until they pass minSpace.
		 */
		private float lastX;

		private float lastY;
		
		/**
		 * 点击选中的图片对象
		 */
		private DrawPicAttr chooseDrawPicAttr;
		
		private CommonPicParm mCpp;
		
		
		public DrawPreview(Context context,CommonPicParm cpp) {
			super(context);
			this.context = context;
			mCpp = cpp;
			chooseDrawPicAttr = null;
			mDrawPicAttrs = new ArrayList<DrawPicAttr>();
            mHolder = getHolder();
            // Placing the surface on top with a transparent format lets whatever lies beneath show
            // wherever no picture is drawn.
            this.setZOrderOnTop(true);
            mHolder.setFormat(PixelFormat.TRANSPARENT);
            mHolder.addCallback(this);
		}
		
		@Override
        public void surfaceCreated(SurfaceHolder holder) {
			Canvas canvas = holder.lockCanvas();
			canvas.drawColor(Color.TRANSPARENT);
			holder.unlockCanvasAndPost(canvas);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
        
        /**
         * 增加一个静态图片
         */
        public void addPic(Bitmap bitmap ,float rotatedegree){
        	// Appending puts the new picture on top, so it is drawn last and hit-tested first.
        	DrawPicAttr drawPicAttr = new DrawPicAttr(bitmap, mCpp, rotatedegree);
        	mDrawPicAttrs.add(drawPicAttr);
        	drawAllPic();
        }
        
        
        /**
         * 绘制所有的图片
         */
        public void drawAllPic(){
        	Canvas canvas = mHolder.lockCanvas();
        	//清屏处理
        	canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG)); //抗锯齿处理
    		// CLEAR erases whatever the surface buffer still holds, so a moved picture leaves no
    		// copy at its earlier place.
    		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR );
        	Paint paint = new Paint();
        	paint.setAntiAlias(true);
        	for (DrawPicAttr drawPicAttr : mDrawPicAttrs) {
				drawPicAttr.draw(canvas, paint);
			}
        	mHolder.unlockCanvasAndPost(canvas);
        }
        
        /**
         * 清屏处理
         */
        public void clearView(){
        	Canvas canvas = mHolder.lockCanvas();
        	//清屏处理
    		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR );
			mHolder.unlockCanvasAndPost(canvas);
        }
        
        /**
         * Only empties the list; the screen keeps its last frame until clearView or drawAllPic
         * runs.
         */
        public void clearData(){
        	if (mDrawPicAttrs != null) {
				mDrawPicAttrs.clear();
			}
        }
        
        /**
         * 绘制所有图片及边框
         */
        public void drawFrame(){
        	// The cast requires the context to be a ClipCameraPreviewActivity; any other context
        	// throws ClassCastException here.
        	int offsetWidth = ((ClipCameraPreviewActivity)context).getLeftRightFrameWidth();
    		Canvas canvas = mHolder.lockCanvas();
        	//清屏处理
        	canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG)); //抗锯齿处理
    		canvas.drawColor(Color.TRANSPARENT, Mode.CLEAR );
        	
        	//重新绘制所有图片
        	Paint paint = new Paint();
        	paint.setAntiAlias(true);
        	for (DrawPicAttr drawPicAttr : mDrawPicAttrs) {
				drawPicAttr.draw(canvas, paint);
			}
    		paint.setColor(Color.WHITE);
    		paint.setStrokeWidth(10);
    		// The four lines form a rectangle spanning x from offsetWidth to width minus
    		// offsetWidth at full height; width 1080 with offset 140 gives 140 to 940. Each stroke
    		// is centred on its line, so half of the top and bottom strokes fall outside the view.
    		canvas.drawLine(offsetWidth, 0, getWidth()-offsetWidth, 0, paint);
    		canvas.drawLine(offsetWidth, 0, offsetWidth, getHeight(), paint);
    		canvas.drawLine(getWidth()-offsetWidth, 0, getWidth()-offsetWidth, getHeight(), paint);
    		canvas.drawLine(offsetWidth, getHeight(), getWidth()-offsetWidth, getHeight(), paint);
    		mHolder.unlockCanvasAndPost(canvas);
        }
        
        @Override
		public boolean onTouchEvent(MotionEvent event) {
        	// The activity sees every event first, whether or not a picture is hit.
        	if (context instanceof ClipCameraPreviewActivity) {
        		((ClipCameraPreviewActivity)context).onTouchEvent(event);
			}
        	switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// For each picture the body is tested before the button, and the loop stops at the
				// first match.
				for (int i = mDrawPicAttrs.size()-1; i >= 0; i--) {
					DrawPicAttr drawPicAttr = mDrawPicAttrs.get(i);
					if (drawPicAttr.isHitPic(new float[]{event.getX(), event.getY()})) {
						chooseDrawPicAttr = drawPicAttr;
						mIsDrag = true;
						lastX = event.getX();
						lastY = event.getY();
						break;
					}else if (drawPicAttr.isHitCircle(event.getX(), event.getY())) {
						chooseDrawPicAttr = drawPicAttr;
						mIsCirDrag = true;
						lastX = event.getX();
						lastY = event.getY();
						break;
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				opMove(event);
				break;
			// The flags and the selection are reset, then control falls through to default, which
			// only breaks.
			case MotionEvent.ACTION_UP:
				if (mIsCirDrag) 
					mIsCirDrag = false;

				if (mIsDrag)
					mIsDrag = false;

				if (chooseDrawPicAttr != null) {
					chooseDrawPicAttr = null;

				}
			default:
				break;
			}
        	// Returning true keeps the MOVE and UP events of the gesture coming to this view.
        	return true;
        }

        private void opMove(MotionEvent event) {
    		if (chooseDrawPicAttr != null) {
    			if (mIsDrag) {
    				// With minSpace 5, a delta of (3, 4) has length 5, which is not greater than
    				// 5, so nothing moves and lastX and lastY stay put.
    				if (Math.sqrt((event.getX()-lastX)*(event.getX()-lastX)+(event.getY()-lastY)*(event.getY()-lastY)) > mCpp.getMinSpace()) {
    					chooseDrawPicAttr.moveTo(event.getX()-lastX, event.getY()-lastY);
    					lastX = event.getX();
    					lastY = event.getY();
    					drawAllPic();
    				}
    			}
    		}
    		
    		if (chooseDrawPicAttr != null) {
    			if (mIsCirDrag) {
    				if (Math.sqrt((event.getX()-lastX)*(event.getX()-lastX)+(event.getY()-lastY)*(event.getY()-lastY)) > mCpp.getMinSpace()) {
    					// When the resize is refused because the width would fall below the
    					// minimum, lastX and lastY stay, so the next delta is still measured from
    					// the last accepted point.
    					if (chooseDrawPicAttr.opScaleRotate(event.getX()-lastX, event.getY()-lastY)) {
    						lastX = event.getX();
        					lastY = event.getY();
    						drawAllPic();
						}
    					
    				}
    			}
    		}
    		
    	}
        /**
         * 获取最终所有图片的集合
         */
        public List<DrawPicAttr> getDrawPicAttrList(){
        	// Returns the list itself, so changes made through it affect what is drawn.
        	return mDrawPicAttrs;
        }
        
        
        
        
}
