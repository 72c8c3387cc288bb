package com.quanelor.compositecamera.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.quanelor.compositecamera.CompositeCameraApplication;

/**
 * check whether the application data is legal. if the data is illegal, fill in
 * the right data.
 */
public class ApplicationDataManager {

    public enum DataType {
        SCREEN_SIZE, // the screen size in system
        SIZETYPE,
        FLASHSTAT,
        CAMERAID,
        ISFIRSTRUN,
    }

    // check whether the dataType value is illegal, if so read it again from
    // the display metrics
    public static void checkApplicationData(Activity activity,
            CompositeCameraApplication application, DataType dataType) {
        // Only SCREEN_SIZE is checked; every other type falls through to default and does nothing.
        switch (dataType) {
        case SCREEN_SIZE:
            int screenHeight = application.getScreenHeight();
            int screenWidth = application.getScreenWidth();
            // Zero in either dimension counts as unset, and both are re-read from the activity's
            // default display.
            if (screenHeight == 0 || screenWidth == 0) {
                DisplayMetrics dm = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                application.setScreenWidth(dm.widthPixels);
                application.setScreenHeight(dm.heightPixels);
            }
            break;
        default:
            break;
        }
    }

}
