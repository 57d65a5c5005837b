/*
 * Shows a plain white full-screen dialog instead of the launch_screen layout that
 * react-native-splash-screen inflates, and hide dismisses that dialog.
 */
package org.devio.rn.splashscreen;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

/**
 * Stand-in for react-native-splash-screen (React Native's runtime can't run here): a full-screen
 * dialog over the activity until hidden.
 */
public class SplashScreen {
    private static Dialog sDialog;

    public static void show(final Activity activity) {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing()) {
                return;
            }
            sDialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            View view = new View(activity);
            view.setBackgroundColor(Color.WHITE);
            sDialog.setContentView(view);
            sDialog.setCancelable(false);
            sDialog.show();
        });
    }

    public static void hide(Activity activity) {
        activity.runOnUiThread(() -> {
            if (sDialog != null && sDialog.isShowing()) {
                sDialog.dismiss();
            }
            sDialog = null;
        });
    }
}
