package com.quanelor.compositecamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.quanelor.compositecamera.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (mvn -q test -Dtest=StartApp): plays the host's part for the app. It starts the
 * manifest's launcher activity, runs the host's clock through the splash and the ad screen, prints
 * each screen that comes to the front, and writes a PNG of the front screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        HostDevice.install();
        Activity front = launch();
        View screen = front.getWindow().getDecorView();
        // The decor view must already be laid out; Bitmap.createBitmap throws on a zero width or
        // height.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // A relative path, so the run must start in the project directory with target/ present.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Starts the launcher activity and follows the screens it opens; gives the one in front. */
    static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<? extends Activity> front =
                show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        // Five one-second steps; a screen that opens more than five seconds after launch is not
        // followed.
        for (int second = 0; second < 5; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Only the current front screen's started intents are looked at, and taking one
            // consumes it.
            Intent next = shadowOf(front.get()).getNextStartedActivity();
            if (next != null) {
                // Only a screen that finished itself is torn down; one left behind stays created.
                if (front.get().isFinishing()) {
                    front.pause().stop().destroy();
                }
                front = show(next);
            }
        }
        return front.get();
    }

    static ActivityController<? extends Activity> show(Intent intent) throws Exception {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        System.out.println(screen.getSimpleName());
        return Robolectric.buildActivity(screen, intent).setup();
    }
}
