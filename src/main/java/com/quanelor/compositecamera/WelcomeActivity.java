/*
 * Runs a splash screen: it loads or initializes the saved flash setting and first-run flag into
 * the application object. It then records the screen size there and sizes the logo to match.
 * Finally it fades the logo in over one second and opens FullScreenAdActivity when the fade ends.
 * initUI must run after mLogoIv is found, since it reads and replaces the logo's layout params.
 */
package com.quanelor.compositecamera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class WelcomeActivity extends Activity {

    private CompositeCameraApplication mApplication;
    private ImageView mLogoIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity);
        mApplication = (CompositeCameraApplication) getApplication();
        SharedPreferences mPerferences = PreferenceManager
                .getDefaultSharedPreferences(this);
        // A missing RUNCOUNT reads as 0, so only the first launch writes defaults; later launches
        // find 1 and restore the stored FLASHSTAT instead.
        if (mPerferences.getInt("RUNCOUNT", 0) == 0) {
            SharedPreferences.Editor mEditor = mPerferences.edit();
            mEditor.putInt("RUNCOUNT", 1);
            mEditor.putInt("FLASHSTAT", 0);
            // commit writes synchronously, so RUNCOUNT is stored before the splash moves on and
            // the next launch sees it.
            mEditor.commit();
            mApplication.setFlashStat(0);
            mApplication.setFirstRun(true);
        } else {
            mApplication.setFlashStat(mPerferences
                    .getInt("FLASHSTAT", 0));
            mApplication.setFirstRun(false);
        }
        mLogoIv = (ImageView) findViewById(R.id.logo);
        // Stores the screen size in the application object, where other code can read it after the
        // splash is gone.
        initUI();
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Fires once the one-second fade completes; finish removes the splash so Back from
                // the next screen does not return here.
                Intent intent = new Intent();
                intent.setClass(WelcomeActivity.this, FullScreenAdActivity.class);
                startActivity(intent);
                finish();
            }
        });
        mLogoIv.startAnimation(animation);
    }

    private void initUI() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mApplication.setScreenWidth(dm.widthPixels);
        mApplication.setScreenHeight(dm.heightPixels);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLogoIv.getLayoutParams();
        // scale the logo from its 280x86 size on a 320x480 reference screen
        params.width = (int) (mApplication.getScreenWidth() / 320.0 * 280.0);
        // Width and height scale separately, so the logo's aspect follows the screen's: on
        // 720x1280, width is 720/320*280 = 630 and height is 1280/480*86 ≈ 229.3, truncated to
        // 229.
        params.height = (int) (mApplication.getScreenHeight() / 480.0 * 86.0);
        mLogoIv.setLayoutParams(params);
        
    }

}
