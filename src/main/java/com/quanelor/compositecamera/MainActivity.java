/*
 * Serves as the app's home screen: it loads a banner ad and wires five buttons to the camera, the
 * picture picker, the guide, an about dialog and a text share. The camera and picker buttons each
 * first pass a permission check. When the permission is already held, the action runs at once.
 * Otherwise a request starts, and onRequestPermissionsResult repeats the same action after a
 * grant. A picked image URI returns through onActivityResult and is forwarded to the image preview
 * screen. Back must be pressed twice within two seconds to finish, and destroying the activity
 * ends the process.
 */
package com.quanelor.compositecamera;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 *
 * Description : CompositeCamera主界面
 *
 **/
public class MainActivity extends Activity {
    /**
     * Holds the time in milliseconds of the last back press that showed the exit hint; -1 means no
     * press has been recorded yet.
     */
    private long mExitBackBtnClickTime = -1; //退出键上次按下时间

    /**
     * Cast to the app's own application class so both camera paths can ask it whether this is the
     * first run.
     */
    private CompositeCameraApplication mApplication;
    //为显示广告的浮动图片
    private AdView mAdView;
    //拍照页面，实现拍照并截取喜欢区域的Button
    private Button mClipCameraBtn;
    //PC页面，从相册中选择图片，实现截取喜欢区域的Button
    private  Button mClipImageBtn;
    //使用说明页面Button
    private Button mInstrBtn;
    //关于Button
    private Button mAboutBtn;
    //分享Button
    private Button mShareBtn;

    //请求拍照权限的请求码
    private final int REQUEST_CAMERA_PERMISSION_CODE = 0;
    //外部存储空间读写权限请求码
    private final int REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or those lookups find
        // nothing.
        setContentView(R.layout.activity_main);

        mApplication = (CompositeCameraApplication)getApplication();

        //为页面上的AdView加载广告
        mAdView = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests a banner for the ad view with a default request that carries no extra options.
        mAdView.loadAd(adRequest);
        mAdView.setEnabled(true);
        mAdView.setVisibility(View.VISIBLE);

        //初始化拍照页面跳转Button
        mClipCameraBtn = (Button)findViewById(R.id.clip_camera_btn);
        mClipCameraBtn.setOnClickListener(new ClipCameraBtnOnClickListenerImpl());

        //初始化PC页面的跳转Button
        mClipImageBtn = (Button)findViewById(R.id.clip_image_btn);
        mClipImageBtn.setOnClickListener(new ClipImageBtnOnClickListenerImpl());

        //初始化使用说明界面跳转按钮
        mInstrBtn = (Button)findViewById(R.id.main_activity_instr_btn);
        mInstrBtn.setOnClickListener(new InstrBtnOnClickListenerImpl());

        //初始化关于界面跳转按钮
        mAboutBtn = (Button)findViewById(R.id.main_activity_about_btn);
        mAboutBtn.setOnClickListener(new AboutBtnOnClickListenerImpl());

        //初始化分享Button
        mShareBtn = (Button)findViewById(R.id.main_activity_share_btn);
        mShareBtn.setOnClickListener(new ShareBtnOnClickListenerImpl());
    }

    //检测当前设备是否有摄像头
    private boolean checkCameraHardware() {
        // Asks the package manager whether the device declares a camera feature; a false result
        // makes the camera button show a toast instead of opening anything.
        return this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /**
     * Reaches the launch only when the device has a camera and the camera permission is already
     * held; after a fresh grant the launch is repeated from the permission result instead.
     */
    private class ClipCameraBtnOnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //检测摄像头是否可用
            if(!checkCameraHardware()){
                //设备不支持摄像头
                Toast.makeText(MainActivity.this, R.string.not_found_camera_str, Toast.LENGTH_SHORT).show();
            }else{
                //检查拍照权限
                if(checkPermision(android.Manifest.permission.CAMERA, REQUEST_CAMERA_PERMISSION_CODE)){
                    //启动相机页面
                    Intent intent = new Intent();
                    // On the first run the guide opens instead of the camera preview; the
                    // permission result makes the same choice.
                    if(mApplication.isFirstRun()){
                        intent.setClass(MainActivity.this, GuideActivity.class);
                    }else {
                        intent.setClass(MainActivity.this, ClipCameraPreviewActivity.class);
                    }
                    startActivity(intent);
                }

            }
        }
    }


    //退出键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下的是返回键
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //显示弹出提示框
            //如果上次点击的时间在两秒之间，则直接退出应用
            if(mExitBackBtnClickTime != -1 && System.currentTimeMillis() - mExitBackBtnClickTime <= 2*1000){
                // Example: a press at 0 ms stores the time and shows the hint; a second press at
                // 1500 ms falls within 2000 ms and finishes; a press at 2500 ms instead restarts
                // the window with a new hint.
                this.finish();
            }else{
                //如果上次点击时间超过两秒或者为第一次按下返回键
                Toast.makeText(MainActivity.this, MainActivity.this.getText(R.string.prompt_back_str), Toast.LENGTH_SHORT).show();
                mExitBackBtnClickTime = System.currentTimeMillis();
            }
            // Returning true consumes the back key, so the default handling does not close the
            // screen on the first press.
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the whole process once the activity is torn down, so no other component of the app
        // keeps running after it.
        System.exit(0);
    }

    //Pc图片选择方式请求
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK){
            // 1 is the request code that both picker launches use; cancelled or failed picks are
            // already skipped by the result check above.
            if(requestCode == 1){
                Uri bitmapUri = data.getData();

                Intent intent = new Intent();
                //将获取到的图片地址传递到下个Activity
                if(bitmapUri != null){
                    // The URI is added only when present, so the preview screen may receive an
                    // intent without the BITMAPURI extra.
                    intent.putExtra("BITMAPURI", bitmapUri);
                }
                intent.setClass(MainActivity.this, ClipImagePreviewActivity.class);
                startActivity(intent);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class ClipImageBtnOnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Asks for the storage permission, which saving the picture needs. The result arrives in
            // the storage case, which opens the picker.
            if(!checkPermision(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE)){
                return;
            }
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Opens any app that can return an image; the chosen item's URI comes back in
            // onActivityResult under code 1.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 进入使用说明界面
     */
    class InstrBtnOnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(MainActivity.this, GuideActivity.class);
            // Marks the guide as opened for instructions, as distinct from the first-run guide
            // that the camera button opens.
            intent.putExtra("ISINSTR", true);
            startActivity(intent);
        }
    }

    /**
     * 关于界面
     */
    class AboutBtnOnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AboutDialog aboutDialog = new AboutDialog(MainActivity.this);
            aboutDialog.show();
        }
    }


    /**
     * 分享
     */

    class ShareBtnOnClickListenerImpl implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
            shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Wraps the plain-text share in a chooser titled with the share button name, so the
            // user picks the target app each time.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_btn_name)));
        }
    }

    //检测是否具有相应权限，如果有权限则返回true，否则申请权限再返回false
    private boolean checkPermision(String permision, final int requestCode){
        //Marshmallow+的权限管理系统
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // From API 23 on, permissions are granted at run time. When one is missing, this
            // starts a request and returns false so the caller stops; the answer arrives in
            // onRequestPermissionsResult under the given code.
            if(ContextCompat.checkSelfPermission(this,permision) != PackageManager.PERMISSION_GRANTED){
                requestPermissions(new String[]{permision}, requestCode);
                return false;
            }
        }
        // Below API 23, or when the permission is already granted, it is taken as held.
        return true;
    }

    //权限请求结果
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        //通过requestCode判断操作，进行相应处理
        switch (requestCode){

            //拍照功能的权限申请
            case REQUEST_CAMERA_PERMISSION_CODE:
                // An empty result array, as when the request is interrupted, counts as denied, and
                // a denial leaves the screen as it is. A grant repeats the camera button's launch.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent i = new Intent();
                    if(mApplication.isFirstRun()){
                        i.setClass(MainActivity.this, GuideActivity.class);
                    }else {
                        i.setClass(MainActivity.this, ClipCameraPreviewActivity.class);
                    }
                    startActivity(i);
                }
                return;
            //图片获取功能的权限申请
            case REQUEST_WRITE_EXTERNAL_STORAGE_PERMISSION_CODE:
                // On a grant the picker is launched just as the picture button does; on denial
                // nothing happens.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(i, 1);
                }
        }
    }
}
