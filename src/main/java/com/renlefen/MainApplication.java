/*
 * Sets up the process-wide application and hosts the React Native runtime. Two native libraries
 * load when the class loads, and static handles to the application are stored. attachBaseContext
 * runs before onCreate, so path setup, the Foreground tracker, MultiDex and the component
 * callbacks come first. onCreate then copies the ICU data asset into internal storage, initialises
 * SoLoader and the MailCore main-thread helper, and handles notification channels. Last, it
 * registers a Foreground listener that forwards foreground and background changes to
 * LifecycleMonitorServices.
 */
package com.renlefen;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.AlexanderZaytsev.RNI18n.RNI18nPackage;
import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.wumke.RNExitApp.RNExitAppPackage;
import com.libmailcore.MainThreadUtils;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.reactnativecommunity.netinfo.NetInfoPackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnfs.RNFSPackage;
import com.renlefen.jni.LifecycleMonitorServices;
import com.renlefen.lifecyclemonitor.Foreground;
import com.renlefen.util.Log;
import com.renlefen.util.NotificationUtil;
import com.renlefen.util.OpenAutoStartUtil;
import com.renlefen.util.SharedPreferencesHelper;
import com.renlefen.util.Static;
import com.swmansion.gesturehandler.react.RNGestureHandlerPackage;
import com.swmansion.rnscreens.RNScreensPackage;

import fr.bamlab.rnimageresizer.ImageResizerPackage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;

public class MainApplication extends Application implements ReactApplication {
    public static final String TAG = "MainApplication";
    private static final String ICU_DIR_NAME = "icu_data";
    private static final String ICU_DATA_FILE_NAME = "icudt54l.dat";
    static {
        System.loadLibrary("MailCore");
        System.loadLibrary("core_business");
    }
    /**
     * Both are set in onCreate, so getContext and getsApplication return null if called before the
     * Application has been created.
     */
    private static Context sContext = null;
    private static Application sApplication = null;

    public static Context getContext(){
        return sContext;
    }

    public static Application getsApplication(){
        return sApplication;
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Static.initAppPath(this);
        Foreground.init(this);
        MultiDex.install(this);
        // COMPONENT_CALLBACKS is an instance field initialised during construction, which happens
        // before attachBaseContext, so it is already non-null here.
        registerComponentCallbacks(COMPONENT_CALLBACKS);
    }

    /**
     * Kept in a field so the same instance is both handed to React Native in getPackages and
     * returned by getMainPackage. Other code reaches the RNBridge it creates this way.
     */
    private MainPackage mMainPackage = new MainPackage();
    /**
     * Developer support is off and the JS entry module is "index". getPackages returns the native
     * packages React Native registers, with the app's own package last.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(
                    new NetInfoPackage(),
                    new MainReactPackage(),
                    new RNCWebViewPackage(),
                    new RNExitAppPackage(),
                    new SplashScreenReactPackage(),
                    new RNScreensPackage(),
                    new PickerViewPackage(),
                    new ImageResizerPackage(),
                    new RNI18nPackage(),
                    new RNGestureHandlerPackage(),
                    new RNFSPackage(),
                    new PickerPackage(),
              mMainPackage
            );
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public MainPackage getMainPackage() {
        return mMainPackage;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        sApplication = this;
        // A failed copy is only logged and start-up continues. The log notes that text in GBK or
        // other charsets may then not decode correctly.
        if (!releaseICUDataFile()){
            Log.e(TAG, "release icu data failed! gbk or other charset maybe Chinese garbled");
        }

        // SoLoader has to be initialised before React Native loads its native code; false means no
        // native exopackage.
        SoLoader.init(this, /* native exopackage */ false);

        // Called for its side effect of creating the singleton; the returned instance is not kept.
        // onCreate runs on the main thread.
        MainThreadUtils.singleton();

        NotificationUtil.getInstance(this).deleteOldNotificationChannel();
        // On one device type, as reported by getMobileType, running Android 8 or later, a single
        // empty notification is posted. The oppoIsFirstSendMsg flag in the email_sharedPreferences
        // store is set before posting, so this happens at most once while that preference
        // persists.
        if("OPPO".equals(OpenAutoStartUtil.getMobileType()) && OpenAutoStartUtil.getAndroidVersion() >= NotificationUtil.Android_VERSION_IS_8) {
            SharedPreferencesHelper sp = new SharedPreferencesHelper(this, "email_sharedPreferences");
            boolean oppoIsFirstSendMsg = (boolean) sp.getSharedPreference("oppoIsFirstSendMsg", false);
            if(!oppoIsFirstSendMsg) {
                Log.i(TAG, "oppo 8.0 will send one msg");
                sp.put("oppoIsFirstSendMsg", true);
                NotificationUtil.getInstance(this).showNotifyMsg("", "", null);
            }
        }

        // 在尾部添加获取activity生命周期的监听
        initActivityLifeMonitor();
    }


    /**
     * Only logs memory-trim, low-memory and configuration events and frees nothing. It is
     * registered in attachBaseContext.
     */
    private final ComponentCallbacks2 COMPONENT_CALLBACKS = new ComponentCallbacks2() {

        @Override
        public void onTrimMemory(int level) {
            Log.i(TAG, "onTrimMemory level" + level);
        }


        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            Log.i(TAG, "onConfigurationChanged");
        }

        @Override
        public void onLowMemory() {
            Log.i(TAG, "onLowMemory");
        }
    };

    /**
     * get file dir saved the icu data file.
     *
     * @return file dir saved the icu data file
     */
    public final File getICUDataFileDir(){
        // The icu_data subdirectory of internal files storage. It is not created here;
        // releaseICUDataFile does that.
        return new File(getFilesDir(), ICU_DIR_NAME);
    }
    /**
     * Copies the ICU data asset once. If the target file already exists it returns true without
     * checking its contents. It returns false if the directory cannot be made or any read or write
     * fails, and then deletes the partly written file so the next start tries again.
     */
    private boolean releaseICUDataFile() {
        boolean result = true;
        File dir = getICUDataFileDir();
        File dataFile = new File(dir, ICU_DATA_FILE_NAME);
        if (dataFile.exists()) {
            return result;
        }
        if ((!dir.exists()) && (!dir.mkdirs())) {
            Log.e(TAG, "mkdir icu data dir failed!" + dir);
            return false;
        }
        FileOutputStream fos = null;
        InputStream in = null;
        try {
            // Copies in 4096-byte chunks. read returns -1 at end of stream, and each write uses
            // only the len bytes just read.
            byte[] b = new byte[4096];
            int len = 0;
            in = getAssets().open(ICU_DATA_FILE_NAME);
            fos = new FileOutputStream(dataFile);
            while (-1 != (len = in.read(b))) {
                fos.write(b, 0, len);
            }
            dataFile.setReadable(true);
            dataFile.setExecutable(true);
            Log.i(TAG, "release icu data file success!");
        } catch (IOException e) {
            result = false;
            Log.e(TAG, "release icu data file failed!");
        } finally {
            if (fos != null){
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!result){
            Log.e(TAG, "release icu data file failed!");
            dataFile.delete();
        }
        return result;
    }

    // app页面的生命周期管理
    private void initActivityLifeMonitor(){
        Foreground.get().addListener(new Foreground.Listener() {
            @Override
            public void onBecameForeground() {
                LifecycleMonitorServices.becomeFront();
            }

            @Override
            public void onBecameBackground() {
                LifecycleMonitorServices.becomeBack();
            }
        });
    }
}
