// Stand-in for the display's surfaces, a host part that Robolectric lacks: each SurfaceView's holder
// gets a surface, a bitmap of the view's size, once the view is attached and laid out, and then calls
// surfaceCreated and surfaceChanged as the system does; lockCanvas draws into that bitmap and
// unlockCanvasAndPost keeps what was drawn. Before that, lockCanvas gives null as on a phone.
package com.quanelor.compositecamera.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {

    @RealObject
    private SurfaceView realView;

    private final HostHolder holder = new HostHolder();

    private boolean listening;

    @Implementation
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implementation
    protected void onAttachedToWindow() {
        if (!listening) {
            listening = true;
            realView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                        int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    holder.resize(right - left, bottom - top);
                }
            });
        }
    }

    /** What was last drawn on this view's surface, or null before it has one. */
    public Bitmap getSurfaceBitmap() {
        return holder.surface;
    }

    /**
     * surfaceDestroyed is never called here, unlike Android, which calls it when the surface goes
     * away.
     */
    private static class HostHolder extends FakeSurfaceHolder {
        private Bitmap surface;

        void resize(int width, int height) {
            if (width <= 0 || height <= 0
                    || (surface != null && surface.getWidth() == width && surface.getHeight() == height)) {
                return;
            }
            boolean created = surface != null;
            surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            for (Callback callback : new ArrayList<Callback>(getCallbacks())) {
                if (!created) {
                    callback.surfaceCreated(this);
                }
                callback.surfaceChanged(this, getRequestedFormat(), width, height);
            }
        }

        @Override
        public Canvas lockCanvas() {
            return surface == null ? null : new Canvas(surface);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
        }

        @Override
        public Rect getSurfaceFrame() {
            return surface == null ? new Rect() : new Rect(0, 0, surface.getWidth(), surface.getHeight());
        }
    }
}
