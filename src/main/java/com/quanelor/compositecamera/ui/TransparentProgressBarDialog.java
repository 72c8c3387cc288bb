/*
 * Wraps one lazily built Dialog showing the progress layout, anchored near the bottom of the
 * screen. Showing reuses the dialog until dismiss discards it, so the next show builds it again.
 */
package com.quanelor.compositecamera.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.quanelor.compositecamera.R;
import com.quanelor.compositecamera.utils.DimensionUtils;

public class TransparentProgressBarDialog {
    private Dialog mPD;
    private Context mContext;

    public TransparentProgressBarDialog(Context context) {
        this.mContext = context;
    }

    /**
     * show progress dialog
     */
    public void showProgressDialog() {
        if (mPD == null) {
            mPD = new Dialog(mContext, R.style.CustomDialog);
            mPD.setContentView(R.layout.progressbar_dialog);
            WindowManager.LayoutParams params = mPD.getWindow().getAttributes();
            mPD.getWindow().setGravity(Gravity.BOTTOM);
            // With bottom gravity, y lifts the window up from the bottom edge by half the screen
            // height less 40 dp converted to pixels.
            params.y = getScreenHeight() / 2
                    - DimensionUtils.dip2px(40, mContext);
            mPD.getWindow().setAttributes(params);
            mPD.setCanceledOnTouchOutside(false);
            mPD.show();
        }
        // Runs on every call, so a dialog that already exists is shown again; a freshly built one
        // gets show twice.
        mPD.show();
    }

    /**
     * dismiss progress dialog
     */
    public void dismissProgressDialog() {

        if (mPD != null) {
            mPD.dismiss();
            // Dropping the reference makes the next showProgressDialog build a new dialog.
            mPD = null;
        }

    }
    
    private int getScreenHeight() {
        DisplayMetrics dm = mContext.getApplicationContext()
                .getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
