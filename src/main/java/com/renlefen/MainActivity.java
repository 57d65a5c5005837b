/*
 * Hosts the React Native screen and holds back its start-up until a disclaimer popup is accepted
 * and a runtime permission check passes. onCreate posts checkAgreement to the decor view. Without
 * stored consent the popup is shown: Agree stores consent and runs initialization, while Cancel
 * stores refusal and kills the process. initialization sets up the X5 WebView core, crash
 * reporting and logging, then getPermission requests whatever in permissionsRequestList is still
 * denied. Once nothing is missing, or the result passes checkPermission, init creates the app
 * folders, installs native crash capture, starts background services and registers this activity
 * as the WebView JsBridge.
 */
package com.renlefen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.onlinecache.breakpad.NativeBreakpad;

import com.facebook.common.logging.FLog;
import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactRootView;
import com.renlefen.alive.LiveJobService;
import com.renlefen.alive.LocalService;
import com.renlefen.alive.RemoteService;
import com.renlefen.jni.LogServices;
import com.renlefen.util.Log;
import com.renlefen.util.ProcessComp;
import com.renlefen.util.SEFileShare;
import com.renlefen.util.SFAgreeDisclaimerUtils;
import com.renlefen.util.Static;
import com.renlefen.util.TBSAutoDownloader;
import com.renlefen.util.TBSLogUtil;
import com.renlefen.view.EmailReactActivityDelegate;
import com.renlefen.view.webview.CustomWebViewManager;
import com.renlefen.view.webview.JsBridge;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreen;

public class MainActivity extends ReactActivity implements JsBridge {

  public static final String TAG = "MainActivity";

  /**
   * Kept so onBackPressed can ask React to handle the back key first; it stays null until
   * createReactActivityDelegate runs.
   */
  private ReactActivityDelegate mDelegate;
  /**
   * Permissions checked in getPermission; any that are not yet granted are requested together with
   * request code 0. The list is cleared each time initialization runs, and onRestart drops the two
   * calendar entries before checking again.
   */
  List<String> permissionsRequestList = new ArrayList<>();
  /**
   * Permissions whose denial checkPermission ignores; any other denied entry makes the permission
   * dialog appear.
   */
  List<String> permissionsNotMustNeed = new ArrayList<>();
  private Button mCancelButton;
  private Button mAgreeButton;
  private PopupWindow mDisclaimerPhonePopup;
  private TBSLogUtil mTbsLogUtil;

  /**
   * Only logs the outcome of X5 initialisation; start-up does not wait on either callback.
   */
  QbSdk.PreInitCallback x5InitCallback = new QbSdk.PreInitCallback() {

    @Override
    public void onViewInitFinished(boolean loaded) {
      // x5 内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核。
      Log.e("MailApplication"," onViewInitFinished is "+loaded);
    }

    @Override
    public void onCoreInitFinished() {
      Log.e("MailApplication"," onCoreInitFinished");
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.i(TAG, "onCreate start");
    // android o （8.0）系统透明或浮动主题的Activity方向强制设置为非固定方向。       
    fixAndroidOScreenOrientationBugIfNeed();//需要在super.onCreate(savedInstanceState);代码之前调用

    super.onCreate(savedInstanceState);

    // Posting to the decor view defers the agreement check until this message is handled after
    // onCreate returns, so the popup has an attached window to show in.
    getWindow().getDecorView().post(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "checkAgreement");
        checkAgreement();
      }
    });
  }

  /**
   * Runs once consent is stored, either from checkAgreement or from the Agree button. The TBS log
   * client is set before the X5 environment starts so its logging is captured, and SEFileShare
   * gets its context before the launch intent is handed to it at the end.
   */
  private void initialization() {
    // 初始化页面的时候设置新的背景
    SplashScreen.show(this); // 对应的icon图片在drawable下

    // start listener tencent
    setTBSLog();
    initX5Environment();
    initTencentBugly();

    //initial xlog
    LogServices.initXlog();

    FLog.setMinimumLoggingLevel(FLog.VERBOSE);

    // init share file
    SEFileShare.getInstance().setContext(this);

    // permission
    if (!permissionsRequestList.isEmpty()) {
      // Both lists start empty on each pass through here; with an empty request list,
      // getPermission finds nothing denied and calls init straight away.
      permissionsRequestList.clear();
    }

    if (!permissionsNotMustNeed.isEmpty()) {
      permissionsNotMustNeed.clear();
    }

    getPermission();
    // Handles a share intent that launched the activity; intents delivered later arrive through
    // onNewIntent.
    sendEmailFromIntentIfNeed(getIntent());
  }

  /**
   * Failures are logged and reported through Bugly itself instead of stopping start-up.
   */
  private void initTencentBugly() {
    try {
      // 配置bugly
      Context context = getApplicationContext();
      String packageName = context.getPackageName();
      String processName = ProcessComp.getProcessName(android.os.Process.myPid());
      CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
      // Crash uploads are allowed only from the process whose name equals the package name, or
      // when the process name cannot be read and comes back null; a process with any other name
      // does not upload.
      strategy.setUploadProcess(processName == null || processName.equals(packageName));
      CrashReport.initCrashReport(context, "BUGLY_APP_ID", false, strategy);
    } catch (Exception e) {
      Log.e(TAG, "bugly init failed. info" + e);
      CrashReport.postCatchedException(e);
    }
  }

  // 初始化TBS相关日志记录工具 初始化完赶紧调用
  private void setTBSLog() {
    // The null check makes repeat calls harmless: only the first call creates the TBSLogUtil and
    // registers it with QbSdk.
    if (mTbsLogUtil == null) {
      Log.i(TAG, "update tbs log!");
      mTbsLogUtil = new TBSLogUtil(this);
      QbSdk.setTbsLogClient(mTbsLogUtil);
    }
  }

  // 初始化X5环境
  private void initX5Environment() {
    // The X5 core download is started only when the core cannot yet be loaded; downloads over
    // non-Wi-Fi networks are enabled first.
    Log.i(TAG, "initX5Environment..........");
    // 允许非wifi状态下下载
    QbSdk.setDownloadWithoutWifi(true);
    // 加载并设置WebView内核
    boolean canLoadX5 = QbSdk.canLoadX5(this);
    Log.i(TAG, "canLoadX5:" + canLoadX5);
    if (canLoadX5) {
      Log.i(TAG, "tbs has download!");
    } else {
      Log.i(TAG, "try auto download tbs");
      TBSAutoDownloader downloader = new TBSAutoDownloader(this);
      // 执行下载
      downloader.startDownloadTBSIfNeed();
    }

    // Runs whether or not the download was started. x5InitCallback reports if X5 loaded,
    // otherwise the system WebView is used.
    QbSdk.initX5Environment(getApplicationContext(), x5InitCallback);
  }

  /**
   * Reads the stored consent flag. False shows the disclaimer popup and leaves start-up to its
   * buttons; true starts up directly.
   */
  private void checkAgreement() {
    if (!SFAgreeDisclaimerUtils.getAgreeDisclaimerValue()) {
      openPopupWindow();
    } else {
      initialization();
    }
  }

  private void openPopupWindow() {
    // Guards against a second popup if checkAgreement runs again while one is still showing.
    if (mDisclaimerPhonePopup != null && mDisclaimerPhonePopup.isShowing()) {
      return;
    }

    View popView = LayoutInflater.from(this).inflate(R.layout.user_agreement, null);
    TextView introduceView = popView.findViewById(R.id.introduce);// 介绍
    mCancelButton = popView.findViewById(R.id.cancel);// 取消
    mAgreeButton = popView.findViewById(R.id.agree);// 同意

    String agreement = getResources().getString(R.string.user_agreenment);
    String privacy = getResources().getString(R.string.privacy_policy);
    // The two link titles are formatted into the disclaimer template, then located with
    // lastIndexOf, so a later occurrence of the same text wins over an earlier one.
    SpannableString disclaimerText = new SpannableString(String.format(getResources().getString(R.string.disclarmer_content), agreement, privacy));
    // Each span also covers one character on each side of the title: for a 4-character title found
    // at index 10, the span runs from 9 to 15 (end exclusive), so both neighbours take the link
    // colour and tap area too.
    int agreementIndex = disclaimerText.toString().lastIndexOf(agreement);
    disclaimerText.setSpan(new ClickableSpan() {

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Colours the link without an underline; the transparent highlight set below stops a tap
        // from flashing a background.
        ds.setColor(MainActivity.this.getResources().getColor(R.color.bg_font_agree));
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(View arg0) {
        entryDisclaimerPage(DisclaimerActivity.TYPE.USER_AGREENMENT);
      }
    }, agreementIndex - 1, agreementIndex + 1 + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    int privacyIndex = disclaimerText.toString().lastIndexOf(privacy);
    disclaimerText.setSpan(new ClickableSpan() {

      @Override
      public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(MainActivity.this.getResources().getColor(R.color.bg_font_agree));
        ds.setUnderlineText(false);
      }

      @Override
      public void onClick(View arg0) {
        entryDisclaimerPage(DisclaimerActivity.TYPE.PRIVACY_POLICY);
      }
    }, privacyIndex - 1, privacyIndex + 1 + privacy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    introduceView.append(disclaimerText);
    // LinkMovementMethod is what lets the ClickableSpans receive taps inside the TextView.
    introduceView.setMovementMethod(LinkMovementMethod.getInstance());
    introduceView.setHighlightColor(Color.TRANSPARENT);

    mCancelButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Refusal is stored before the process is killed, so the next launch reads false and shows
        // the popup again.
        SFAgreeDisclaimerUtils.putAgreeDisclaimerValue(false);
        closePopupWindow(mDisclaimerPhonePopup);
        mDisclaimerPhonePopup = null;
        // 不同意则直接退出
        killApp();
      }
    });

    mAgreeButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
        // Consent is stored before initialization, so later launches and onRestart skip the popup.
        SFAgreeDisclaimerUtils.putAgreeDisclaimerValue(true);
        closePopupWindow(mDisclaimerPhonePopup);
        mDisclaimerPhonePopup = null;
        initialization();
      }
    });
    // The inflated view doubles as the anchor view passed to showAtLocation.
    mDisclaimerPhonePopup = createPopupWindow(popView, popView);
  }

  private void entryDisclaimerPage(DisclaimerActivity.TYPE type) {
    Intent intent = new Intent(this, DisclaimerActivity.class);
    intent.putExtra("LOAD_TYPE", type);
    startActivity(intent);
  }

  /**
   * Shows the view centred at full width, dims the activity window behind it, and restores full
   * opacity when it is dismissed. Returns null, without dimming, when there is no view.
   */
  private PopupWindow createPopupWindow(View popView, View rootView) {
    if (popView == null) {
      Log.i(TAG, "popView is null or mRootView is null");
      return null;
    }
    PopupWindow popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    setBackgroundAlpha(0.5f);
    popupWindow.setBackgroundDrawable(new BitmapDrawable());
    // Outside taps do not dismiss it, so it stays until one of its buttons closes it.
    popupWindow.setFocusable(false);
    popupWindow.setOutsideTouchable(false);
    popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

      @Override
      public void onDismiss() {
        setBackgroundAlpha(1f);
        Log.i(TAG, " popupWindow onDismiss ");
      }
    });
    popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
    return popupWindow;
  }

  private void closePopupWindow(PopupWindow popupWindow) {
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }
  /**
   * 设置添加屏幕的背景透明度
   *
   * @param bgAlpha
   */
  private void setBackgroundAlpha(float bgAlpha) {
    // Setting the window alpha together with FLAG_DIM_BEHIND fades the whole activity window: 0.5
    // while the popup shows, and 1 after it is dismissed.
    WindowManager.LayoutParams lp = getWindow().getAttributes();
    lp.alpha = bgAlpha; // 0.0-1.0
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    getWindow().setAttributes(lp);
  }

  private void updateGallery(String filename) {
    // Asks the media scanner to index the given path; the completion callback only logs.
    MediaScannerConnection.scanFile(this, new String[] { filename },
        null, new MediaScannerConnection.OnScanCompletedListener() {
          public void onScanCompleted(String path, Uri uri) {
            Log.i("ExternalStorage", "Scanned " + path + ":");
          }
        });
  }

  @Override
  protected void onStart() {
    super.onStart();
    Log.i(TAG, "onStart start");
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    Log.i(TAG, "onRestart start");
    // Only after consent: the two calendar permissions are removed from the request list before
    // re-checking, so returning to the activity does not ask for them again.
    if (SFAgreeDisclaimerUtils.getAgreeDisclaimerValue()) {
      permissionsRequestList.remove("android.permission.WRITE_CALENDAR");
      permissionsRequestList.remove("android.permission.READ_CALENDAR");
      getPermission();
    }
  }

  @Override
  protected void onStop() {
      Log.i(TAG, "onStop start");
      super.onStop();
  }

  /**
   * Runs once permissions are settled, called from getPermission or onRequestPermissionsResult.
   */
  private void init() {
    String externalStorage = Environment.getExternalStorageDirectory().getPath();
    updateGallery(externalStorage);
    String[] dirs = {
        Static.sAppLogPath,
        Static.sAppPath + "Database/",
        Static.sAppPath + "SandboxAttachments/",
        Static.sAppPath + "Config/",
        Static.sAppLogPath + "Log/",
        Static.sAppLogPath + "Attachments/",
        Static.sAppLogPath + "FeedBack/",
        Static.sAppLogPath + "Crash/"
    };

    LogServices.initXlog();

    // Missing folders are created along with their parents; a failed mkdirs is only logged, and
    // start-up continues.
    for (String dir : dirs) {
      File tempFile = new File(dir);
      if (!tempFile.exists()) {
        if (!tempFile.mkdirs()) {
          Log.e(TAG, "init failed,mkdirs:" + dir + " failed.");
        }
      }
    }
    // Native crash dumps go to the Crash folder, which the loop above creates first.
    applyBreakPad(Static.sAppLogPath + "Crash/");
    openTwoService();
    openJobService();

    // Marks permissions as settled and registers this activity as the WebView JsBridge, which
    // receives doJavaFocus calls.
    Static.sHasPermission = true;
    CustomWebViewManager.setJsBridge(this);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Passes a share intent delivered to the running activity to the same handler used at launch.
    sendEmailFromIntentIfNeed(intent);
  }

  @Override
  public void invokeDefaultOnBackPressed() {
    Log.i(TAG, "invokeDefaultOnBackPressed");
    // Back not taken by JS, or no delegate: 返回键行为 返回到桌面 不要退出App
    Intent home = new Intent(Intent.ACTION_MAIN);
    // NEW_TASK is set because the home screen runs in another task; this activity is not finished.
    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    home.addCategory(Intent.CATEGORY_HOME);
    startActivity(home);
  }

  /**
   * Starts LocalService and RemoteService with plain startService calls.
   */
  private void openTwoService(){
    Log.d("alive", "openTwoService");
    Intent intent=new Intent(this,LocalService.class);
    startService(intent);
    Intent remoteIntent=new Intent(this,RemoteService.class);
    startService(remoteIntent);
  }

  private void openJobService() {
    Log.d("alive", "openJobService");
    Intent liveJobService=new Intent(this, LiveJobService.class);
    startService(liveJobService);
  }

  private void applyBreakPad(String dir){
    NativeBreakpad.init(dir);
  }

  /**
   * Collects the entries of permissionsRequestList that are not yet granted and requests them with
   * code 0, handled in onRequestPermissionsResult. If none are missing, it calls init at once.
   */
  private void getPermission() {
      Log.i(TAG, "getPermission");
      List<String> permissionsList = new ArrayList<>();
      for (String item : permissionsRequestList) {
          int permissionState = ContextCompat.checkSelfPermission(this, item);
          if (permissionState != PackageManager.PERMISSION_GRANTED) {
              permissionsList.add(item);
          }
      }
      if (!permissionsList.isEmpty()) {
          ActivityCompat.requestPermissions(this, permissionsList.toArray(new String[permissionsList.size()]), 0);
      } else {
          Static.sHasPermission = true;
          init();
      }
  }

  /**
   * Walks the results in step with the requested names: any denied permission outside
   * permissionsNotMustNeed returns false. Empty results, as when a request is interrupted, return
   * true. For example, with the results granted then denied for two permissions, it returns false
   * unless the second one is listed as not needed.
   */
  private boolean checkPermission(String[] requestPermission, int[] grantResults) {
      for (int i = 0; i < grantResults.length; i++) {
          if (!permissionsNotMustNeed.contains(requestPermission[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
              return false;
          }
      }
      return true;
  }

  /**
   * Kills the current process; used when the disclaimer or a needed permission is refused.
   */
  private void killApp() {
      android.os.Process.killProcess (android.os.Process.myPid ());
      System.exit(0);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(getPackageName());
  }

  @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 0, the one used by getPermission, is handled.
        switch (requestCode) {
            case 0:
                if (!checkPermission(permissions, grantResults)) {
                    // On denial, a dialog is shown whose every path ends in killApp: cancelling
                    // it, Cancel, or Confirm after opening the app's settings page.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
              SplashScreen.hide(MainActivity.this);
                            dialog.dismiss();
                            killApp();
                        }
                    });
                    builder.setTitle(R.string.permission_tip_title);
                    builder.setMessage(R.string.permission_tip_msg);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                               Intent intent = new Intent();
                               intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                               // Opens this app's detail page in system settings so permissions
                               // can be granted there before the next launch.
                               intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                               intent.setData(Uri.fromParts("package", MainActivity.this.getPackageName(), null));
                               startActivity(intent);
                               killApp();
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            killApp();
                        }
                    });
                    builder.show();
                } else {
                    init();
                }
                break;
            default:
                break;
        }
    }

  @Override
  protected void onDestroy() {
      Log.i(TAG, "onDestroy start");
      super.onDestroy();
  }

  @Override
  public void onBackPressed() {
    Log.i(TAG, "onBackPressed....");
    // React gets the back key first; only when there is no delegate, or it declines, does the app
    // go to the home screen.
    if (mDelegate == null || !mDelegate.onBackPressed()) {
      Log.i(TAG, "onBackPressed ....js not handle back key go home!");
      invokeDefaultOnBackPressed();
    }
  }

  /**
   * Returns the instance of the {@link ReactActivityDelegate}, whose root view is a
   * gesture-handler enabled root view.
   */
  @Override
  protected ReactActivityDelegate createReactActivityDelegate() {
    Log.i(TAG, "createReactActivityDelegate ....");
    // Stored in mDelegate so onBackPressed can reach it; the root view supports gesture-handler
    // gestures.
    mDelegate = new EmailReactActivityDelegate(this, getMainComponentName()) {

      @Override
      protected ReactRootView createRootView() {
        return new RNGestureHandlerEnabledRootView(MainActivity.this);
      }
    };
    return mDelegate;
  }

  @Override
  public void doJavaFocus(final boolean shouldForceOpenKeyboard, final WebView webView) {
      // Does nothing without a WebView.
      if (webView == null) return;
      runOnUiThread(
          new Thread("Java focusser thread") {
            public void run() {
              webView.requestFocus(View.FOCUS_DOWN);
              // Calls the page's focusser function once the WebView has focus; the soft keyboard
              // is then shown only when forced.
              webView.loadUrl("javascript:focusser();");
              if (shouldForceOpenKeyboard) {
                InputMethodManager imm =
                    (InputMethodManager) MainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(webView, InputMethodManager.SHOW_IMPLICIT);
              }
            }
          });
  }

  /**
   * Must run before super.onCreate. On Android 8.0 with a translucent or floating theme, it clears
   * the fixed orientation and logs whether that worked.
   */
  private void fixAndroidOScreenOrientationBugIfNeed() {
    if (isNeedFixOrientation()) {
      Log.i(TAG, "fixOrientation when Oreo, result:" + fixOrientation());
    }
  }

  private void sendEmailFromIntentIfNeed(Intent intent) {
    SEFileShare.getInstance().didReceiveShareFileIntent(intent);
  }

  private boolean isNeedFixOrientation(){
    boolean result = false;
    // Matches API 26 exactly; every other release skips the fix.
    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
      result = isTranslucentOrFloating();
    }
    return result;
  }

  private boolean isTranslucentOrFloating(){
    // Defaults to true, so if the reflective lookup fails, the theme is treated as translucent and
    // the fix is applied.
    boolean isTranslucentOrFloating = true;
    try{
      // Reads the platform's Window styleable attribute set and passes this theme's values to
      // ActivityInfo's isTranslucentOrFloating method through reflection.
      int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
          .getField("Window").get(null);
      final TypedArray ta = obtainStyledAttributes(styleableRes);
      Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating",
          TypedArray.class);
      method.setAccessible(true);
      isTranslucentOrFloating = (boolean)method.invoke(null, ta);
      method.setAccessible(false);
      ta.recycle();
    } catch (Exception e) {
      Log.w(TAG, "call isTranslucentOrFloating failed!");
      e.printStackTrace();
    }
    return isTranslucentOrFloating;
  }

  private boolean fixOrientation(){
    try {
      // Edits the activity's own ActivityInfo through reflection; any failure returns false and
      // leaves the declared orientation in place.
      Field field = Activity.class.getDeclaredField("mActivityInfo");
      field.setAccessible(true);
      ActivityInfo activityInfo = (ActivityInfo) field.get(this);
      // The activity no longer asks for a fixed orientation.
      activityInfo.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
      field.setAccessible(false);
      return true;
    } catch (Exception e) {
      Log.w(TAG, "fixOrientation failed!");
      e.printStackTrace();
      return false;
    }
  }

  @Override
  public void setRequestedOrientation(int requestedOrientation) {
    // Under the same condition, requested orientation changes are dropped, so a fixed orientation
    // is not set again.
    if(isNeedFixOrientation()){
      Log.w(TAG, "avoid calling setRequestedOrientation when Oreo.");
      return;
    }
    super.setRequestedOrientation(requestedOrientation);
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  @Override
  protected String getMainComponentName() {
    // Must match the component name registered on the JavaScript side.
    return "RenleFen";
  }
}
