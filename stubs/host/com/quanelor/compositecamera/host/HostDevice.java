// Stand-in for the phone's state, the host parts that Robolectric lacks, set up by one call that the
// start and the tests make: external storage mounted; camera, flash and front-camera features on;
// two cameras (HostCamera), neither held by another app; an accelerometer, so that the screen hears
// the phone turn; the media store (HostMediaStore), fed by the media scanner broadcast.
// The CAMERA permission stays the user's grant.
package com.quanelor.compositecamera.host;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;

import static org.robolectric.Shadows.shadowOf;

public final class HostDevice {

    private HostDevice() {
    }

    public static HostMediaStore install() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (String feature : new String[] {PackageManager.FEATURE_CAMERA,
                PackageManager.FEATURE_CAMERA_FLASH, PackageManager.FEATURE_CAMERA_FRONT}) {
            shadowOf(app.getPackageManager()).setSystemFeature(feature, true);
        }
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            HostCamera.setHeldElsewhere(id, false);
        }
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        final HostMediaStore mediaStore = Robolectric.setupContentProvider(HostMediaStore.class, "media");
        IntentFilter scan = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scan.addDataScheme("file");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mediaStore.index(intent.getData().getPath());
            }
        }, scan, Context.RECEIVER_EXPORTED);
        return mediaStore;
    }
}
