/*
 * Drives one Robolectric run from a plain main method: main records the agree choice as a system
 * property, hands the nested Start class to JUnitCore, prints failure traces and exits with 0 or
 * 1. Start.start sets up MainActivity, idles the main looper, then prints the disclaimer popup's
 * text, link spans and button labels and renders the popup to a PNG. Only when the property is
 * true does it click Agree, idle again and report the folders under the Static paths, the
 * permission flag, the splash dialog, native modules, view managers and logged JavaScript events.
 */
package com.renlefen.launcher;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JSEventLog;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.renlefen.MainActivity;
import com.renlefen.R;
import com.renlefen.util.Static;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its Android host, Robolectric: MainApplication and MainActivity are created
 * from the manifest as Android creates them. Prints the disclaimer popup and writes a PNG of it;
 * with the argument "agree" it taps Agree and prints what initialization did.
 */
public class Launcher {

    /**
     * The property is true only when the first argument equals "agree" exactly, case included; no
     * arguments gives false.
     */
    public static void main(String[] args) {
        // A system property: the run's classes live in Robolectric's own class loader.
        System.setProperty("launcher.agree", String.valueOf(args.length > 0 && "agree".equals(args[0])));
        // JUnitCore runs Start as a test class, so an exception thrown inside start becomes a
        // failure in the Result instead of ending main.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        // Any failure, including an uncaught exception in start, gives exit code 1.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Robolectric runs only under its JUnit runner, so the start is one run of it. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Start {

        @Test
        public void start() throws Exception {
            // setup() takes the activity through create, start, resume and visible; idling
            // afterwards runs tasks posted to the main looper before the popup is looked up.
            Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            // If no popup was shown this is null and the next line throws, which shows up as a
            // failure and exit code 1.
            PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
            View popView = popup.getContentView();
            TextView introduce = popView.findViewById(R.id.introduce);
            Button cancel = popView.findViewById(R.id.cancel);
            Button agree = popView.findViewById(R.id.agree);
            out("== Disclaimer popup");
            out(introduce.getText().toString());
            // The cast needs the TextView to hold a Spanned; plain text would throw
            // ClassCastException.
            Spanned text = (Spanned) introduce.getText();
            // Each clickable span is printed as the stretch of text it covers.
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                out("link: " + text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)));
            }
            out("buttons: [" + cancel.getText() + "] [" + agree.getText() + "]");
            // The decor view's width is used so the picture is as wide as the window.
            out("picture: " + writePng(popView, activity.getWindow().getDecorView().getWidth()));
            // Boolean.getBoolean is true only for the string "true" set in main.
            if (!Boolean.getBoolean("launcher.agree")) {
                return;
            }

            agree.performClick();
            // Idling after the click lets work the click posted to the main looper run before any
            // state is read.
            ShadowLooper.idleMainLooper();
            out("== Agree tapped: initialization");
            out("folders under " + Static.sAppLogPath + ":");
            // list prints folders only, one level deeper per two extra spaces; plain files are
            // skipped.
            list(new File(Static.sAppLogPath), "  ");
            out("folders under " + Static.sAppPath + ":");
            list(new File(Static.sAppPath), "  ");
            out("permission flag: " + Static.sHasPermission);
            // getLatestDialog can be null when no dialog was shown, hence the null check.
            Dialog splash = ShadowDialog.getLatestDialog();
            out("splash shown: " + (splash != null && splash.isShowing()));
            ReactInstanceManager manager = ((ReactApplication) activity.getApplication())
                    .getReactNativeHost().getReactInstanceManager();
            for (NativeModule module : manager.getCurrentReactContext().getNativeModules()) {
                out("native module: " + module.getName());
            }
            for (ViewManager viewManager : manager.getViewManagers()) {
                out("view manager: " + viewManager.getName());
            }
            // A fixed half-second wait gives events sent from other threads time to be logged
            // before they are counted.
            Thread.sleep(500);
            out("events that reached JavaScript: " + JSEventLog.all().size());
            for (JSEventLog.Entry event : JSEventLog.all()) {
                out("event to JavaScript: " + event.name + " " + event.data);
            }
        }

        /**
         * Measures at exactly the given width with unspecified height, so the view takes its
         * natural height; a 1080-wide window gives a 1080 by measured-height bitmap. The file goes
         * to the launcher.png property or disclaimer.png in the working folder, and its absolute
         * path is returned.
         */
        private static String writePng(View view, int width) throws Exception {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Without the white fill, areas the view does not paint would come out transparent in
            // the PNG.
            canvas.drawColor(Color.WHITE);
            view.draw(canvas);
            File png = new File(System.getProperty("launcher.png", "disclaimer.png")).getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the quality value 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return png.getPath();
        }

        /**
         * listFiles returns null for a missing folder or a plain file, and then nothing is
         * printed.
         */
        private static void list(File dir, String indent) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }
            for (File file : files) {
                if (file.isDirectory()) {
                    out(indent + file.getName() + "/");
                    list(file, indent + "  ");
                }
            }
        }

        private static void out(String line) {
            System.out.println(line);
        }
    }
}
