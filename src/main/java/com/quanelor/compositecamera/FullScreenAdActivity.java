/*
 * Shows an interstitial ad before the main screen; every way out starts MainActivity and finishes.
 * onCreate starts a 3-second timer and the ad load. The timer posts message 0 to the handler,
 * which moves on if no ad has loaded by then. A loaded ad is shown, and a failed load or a closed
 * ad leads to MainActivity. The Back key leaves at once. The static mIsFinished, set on Back and
 * on timer exit, keeps later ad callbacks from starting MainActivity a second time.
 */
package com.quanelor.compositecamera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenAdActivity extends Activity {
	
	
	private InterstitialAd interstitialAd;
	
	/**
	 * Created during construction on the main thread, so its messages are handled there.
	 */
	private Handler mHandler = new SecurityHandler(this);
	
	/**
	 * Set once the ad loads, so the timer leaves navigation to the ad's close callback.
	 */
	private boolean mIsLoadAd = false;
	
	private static boolean mIsFinished = false;
	
	private Timer timer = new Timer();
	/**
	 * Runs on the Timer's background thread, so it only posts a message and the handler does the
	 * UI work.
	 */
	private TimerTask timerTask = new TimerTask() {
		
		@Override
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreenad);
		
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		
		interstitialAd.setAdListener(new AdListener() {
			@Override
            public void onAdLoaded() {
				// The ad is shown only if neither Back nor the timer has already left.
				if (!mIsFinished) {
					mIsLoadAd = true;
					showInterstitial();
				}
            }
			
			@Override
			public void onAdFailedToLoad(int errorCode) {
			   if (!mIsFinished) {
				   Intent intent = new Intent();
					intent.setClass(FullScreenAdActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
			}
			}
			
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				if (!mIsFinished) {
					Intent intent = new Intent();
					intent.setClass(FullScreenAdActivity.this, MainActivity.class);
					startActivity(intent);
					finish();
				}
			    
			}
		});
		// 3秒后若广告仍未加载则直接进入主界面
		timer.schedule(timerTask, 3000);
		loadInterstitial();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer and dropping queued messages keeps handleTimerEvent from running
		// after destroy.
		timer.cancel();
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * 加载广告
	 */
	public void loadInterstitial(){
		AdRequest adRequest = new AdRequest.Builder().build();  //创建一个广告请求
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * 展示广告
	 */
	public void showInterstitial(){
		// If no ad is loaded, nothing is shown and the activity stays until another path leaves.
		if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Set before leaving so a late ad callback does not start MainActivity again.
			mIsFinished = true;
			timer.cancel();
			Intent intent = new Intent();
			intent.setClass(FullScreenAdActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
    public void handleTimerEvent(){
		// Acts only when no ad has loaded; otherwise onAdClosed handles navigation.
		if (!mIsLoadAd) {
			mIsFinished = true;
			Intent intent = new Intent();
			intent.setClass(FullScreenAdActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	private class SecurityHandler extends Handler {
	    private final WeakReference<FullScreenAdActivity> mActivity;
	        
	    public SecurityHandler(FullScreenAdActivity activity) {
	        mActivity = new WeakReference<FullScreenAdActivity>(activity);
	    }

	    @Override
	    public void handleMessage(Message msg) {
	        
	        // The weak reference is checked before use, and any message other than 0 is ignored.
	        if (mActivity.get() != null) {
	            switch (msg.what) {
	            case 0:
	            	mActivity.get().handleTimerEvent();
	            	break;
	            default:
                    break;
	            }
	        }
	        
	    }
	}

}
