/*
 * Checks what StartApp.launch leaves behind. On a first launch the run count becomes 1, flash
 * state 0 is saved and restored, and the app reports a first run. With RUNCOUNT 1 and FLASHSTAT 1
 * already stored, the first-run flag is off and flash state 1 comes back. Both launches end on
 * MainActivity.
 */
package com.quanelor.compositecamera;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quanelor.compositecamera.host.HostDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final CompositeCameraApplication app = (CompositeCameraApplication) RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void firstLaunchMarksTheFirstRunAndEndsOnMain() throws Exception {
        HostDevice.install();
        Activity front = StartApp.launch();
        assertTrue(front instanceof MainActivity);
        assertEquals(1, preferences.getInt("RUNCOUNT", 0));
        assertEquals(0, preferences.getInt("FLASHSTAT", -1));
        assertTrue(app.isFirstRun());
        assertEquals(0, app.getFlashStat());
    }

    @Test
    public void laterLaunchRestoresTheFlashState() throws Exception {
        HostDevice.install();
        // commit writes synchronously, so the stored values are in place before the launch reads
        // them.
        preferences.edit().putInt("RUNCOUNT", 1).putInt("FLASHSTAT", 1).commit();
        assertTrue(StartApp.launch() instanceof MainActivity);
        assertFalse(app.isFirstRun());
        assertEquals(1, app.getFlashStat());
    }
}
