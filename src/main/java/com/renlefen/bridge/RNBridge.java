/*
 * React Native module that gives JavaScript device, notification and preference helpers and turns
 * incoming email push data into local notifications. The constructor stores the context in a
 * static field that most methods read, registers a native callback and starts ServiceThread.
 * sendMsg parses "firstEmailMsg" payloads at once and puts every other action, with its payload,
 * into Static.sBlockingQueue. Two flags, "isFirstOpenApp" and "is_OPEN_STARTUP_PAGE", are kept as
 * the text "true" or "false" in "email_sharedPreferences". The second flag, together with the
 * system notification setting, decides whether email payloads are parsed.
 */
package com.renlefen.bridge;

import android.text.TextUtils;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.renlefen.callback.Callback;
import com.renlefen.jni.AccountServices;
import com.renlefen.thread.ServiceThread;
import com.renlefen.util.Log;
import com.renlefen.util.MessageNotify;
import com.renlefen.util.NotificationUtil;
import com.renlefen.util.OpenAutoStartUtil;
import com.renlefen.util.Parameter;
import com.renlefen.util.SharedPreferencesHelper;
import com.renlefen.util.Static;

import java.io.File;
import java.util.HashMap;
import java.util.Set;

public class RNBridge extends ReactContextBaseJavaModule {
    public static final String TAG = "RNBridge";
    /**
     * The field is static, so it holds the context of the module instance built last and is shared
     * through getReactContext.
     */
    public static ReactContext mReactContext;
    /**
     * These three flags record whether the from, subject and messageId tokens were seen in
     * parseEmailMessage; a notification needs all three.
     */
    public boolean isGetFrom = false;
    public boolean isGetSubject = false;
    public boolean isMessageId = false;
    public static final String TRUE = "true";
    public static final String FALSE = "false";
    public static final String FROM = "from=";
    public static final String SUBJECT = "subject=";
    /**
     * Each length matches its prefix: "subject=" has 8 characters, "messageId=" has 10 and "from="
     * has 5, so substring(length) yields the text after '='.
     */
    public static final int SUBJECT_LENGTH = 8;
    public static final String MESSAGEID = "messageId=";
    public static final int MESSAGEID_LENGTH = 10;
    public static final int FROM_LENGTH = 5;
    public static final String DATA = "data";
    /**
     * Id of the last message that passed the duplicate check. It is kept only in memory for this
     * instance and starts empty, so the first id always passes.
     */
    public String lastMessageId = "";

    public static ReactContext getReactContext() {
        return mReactContext;
    }

    public RNBridge(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
        init();
    }

    private void init() {
        Log.i(TAG, "AccountServices.registerNotification(Constant.NOTIFICATION_NAME, new com.renlefen.callback.Callback(this));");
        // The callback wraps this module so native events can reach it; both the registration and
        // the thread start happen once per module construction.
        AccountServices.registerNotification("com.sangfor.corebusiness.callback", new Callback(this));
        //进程启动后里面的线程也同时启动
        ServiceThread.getInstance(this).start();
    }

    @Override
    public String getName() {
        return TAG;
    }
    /**
     * 功能描述: 判断传入的文件路径是否存在
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean fileExistSync(@Parameter("filePath") String filePath){
        Log.d(TAG, "path = " + filePath);
        if (filePath == null) {
            Log.e(TAG, "filePath is null.");
            return false;
        }
        String pathLiteral = "file://";
        if (filePath.startsWith(pathLiteral)) {
            filePath = filePath.substring(pathLiteral.length());
        }
        File file = new File(filePath);
        return file.exists();
    }
    @ReactMethod
    public void sendMsg(String action, ReadableMap dataRev) {
        Log.e(TAG, "received action is: " + action);
        if (TextUtils.isEmpty(action)) {
            Log.e(TAG, "sendMsg action is null or ''");
            return;
        }
        // "firstEmailMsg" is parsed at once, but only when isOpenNotifyService allows it;
        // otherwise the payload is dropped, not queued.
        if ("firstEmailMsg".equals(action)) {
            if (isOpenNotifyService()) {
                parseEmailMessage(action, dataRev);
            } else {
                Log.i(TAG, "isOpenNotifyService is false, so we can not parse email message");
            }

        } else {
            //将dataRev 转为HashMap
            HashMap<String, Object> hashMap = Static.toHashMap(dataRev);
            // The action travels inside the map under the "action" key, so whatever reads the
            // queue can tell entries apart.
            hashMap.put("action", action);
            try {
                //往阻塞队列中添加数据
                Static.sBlockingQueue.put(hashMap);
            } catch (InterruptedException e) {
                // If the wait in put is interrupted, this entry is lost once the stack trace is
                // printed.
                e.printStackTrace();
            }
        }
    }
    @ReactMethod
    public void sendFirstEmailMsg(String action, ReadableMap dataRev) {
        Log.e(TAG, "sendFirstEmailMsg start received = " + action + "--" + dataRev);
        //将dataRev 转为HashMap
        HashMap<String, Object> hashMap = Static.toHashMap(dataRev);
        hashMap.put("action", action);
        Set<String> keys = hashMap.keySet();
        for (String key : keys) {
            Log.e(TAG,"Key: " + key + " Value: " + hashMap.get(key).toString());
        }
    }

    /**
     * 功能描述: 判断通知权限是否开启
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isNotificationEnabled() {
        Log.i(TAG, "isNotificationEnabled start");
        if (mReactContext == null) {
            Log.e(TAG, "mReactContext == null");
            return FALSE;
        }

        boolean isOpenNotify = MessageNotify.isNotificationEnabled(mReactContext);
        Log.i(TAG, "isOpenNotify is:" + isOpenNotify);
        // Concatenation turns the boolean into the text "true" or "false".
        return "" + isOpenNotify;

    }

    /**
     * 打开通知界面(前提假设)
    */
    @ReactMethod
    public void openMessageSettingPage() {
        Log.i(TAG, "openMessageSettingPage start");
        if (mReactContext == null) {
            Log.e(TAG, "mReactContext == null");
            return;
        }
        MessageNotify.openMessageSettingPage(mReactContext);
    }

    /**
     * 功能描述:打开自启动管理界面
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod
    public void openAutoStartUpPage() {
        Log.i(TAG, "openAutoStartUpPage");
        if (mReactContext == null) {
            Log.e(TAG, "mReactContext == null");
        }
        OpenAutoStartUtil.goStartUpPage(mReactContext);
    }

    /**
     * 功能描述: 获取安卓版本
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getAndroidVersion() {
        Log.i(TAG, "getAndroidVersion start");
        // The number is returned as decimal text: a result of 33 gives "33".
        int ret = OpenAutoStartUtil.getAndroidVersion();
        return "" + ret;
    }

    /**
     * 功能描述: 获取手机型号
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getMobileType() {
        Log.i(TAG, "getMobileType start");
        return OpenAutoStartUtil.getMobileType();
    }

    /**
     * 功能描述:判断是否第一次打开app
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isFirstOpenApp() {
        Log.i(TAG, "getMobileType start");
        if (mReactContext == null) {
            Log.e(TAG, "mReactContext  is null");
            return FALSE;
        }
        SharedPreferencesHelper sp = new SharedPreferencesHelper(mReactContext, "email_sharedPreferences");
        // Defaults to "true" when the key was never written, so a fresh install reports a first
        // launch until setFirstOpenApp stores "false".
        String isOpenFirst = (String) sp.getSharedPreference("isFirstOpenApp", TRUE);
        Log.e(TAG, "isFirstOpenApp is:" + isOpenFirst);
        return isOpenFirst;
    }

    /**
     * 功能描述: 将第一次打开的标志保存到本地
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String setFirstOpenApp(String isFirst) {
        if (TextUtils.isEmpty(isFirst)) {
            Log.e(TAG, "isStartUp is null or ''");
            return FALSE;
        }
        if (mReactContext == null) {
            Log.e(TAG,"mReactContext  is null");
            return FALSE;
        }
        // Only "true" or "false" after trimming is accepted, and the trimmed string is what gets
        // stored. Readers compare it with exact equals.
        if (!TRUE.equals(isFirst.trim()) && !FALSE.equals(isFirst.trim())) {
            return FALSE;
        }
        Log.i(TAG, "setFirstOpenApp isFirst is:" + isFirst);
        SharedPreferencesHelper sp = new SharedPreferencesHelper(mReactContext, "email_sharedPreferences");
        try {
            sp.put("isFirstOpenApp", isFirst.trim());
        } catch (Exception e) {
            Log.e(TAG, "sp.put(Constant.IS_FIRST_OPEN_APP, isFirst) fail");
            e.printStackTrace();
            // A failing write is reported to JavaScript as "false" rather than thrown.
            return FALSE;
        }
        return TRUE;
    }

    /**
     * 功能描述:版本号_年月日时分
     * 参数: 无
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String appVersion() {
        String verName = null;
        try {
            verName = getReactContext().getPackageManager().getPackageInfo(getReactContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", e.toString());
        }
        // If the lookup fails, verName stays null and the result reads "Vnull" followed by the
        // fixed suffix.
        return "V" + verName + "(20230227202411)";
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String oppoIsFirstSendMsg() {
        // Returns "false" in every case, with no state consulted.
        return FALSE;
    }

    /**
     * 功能描述: 发送一条空的通知
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String oppoSendFirstMsg() {
        if (mReactContext == null) {
            Log.e(TAG,"mReactContext is null");
            return FALSE;
        }
        // Shows a notification with empty from and subject strings and no payload map, then
        // reports "true" whatever the notification helper does.
        NotificationUtil.getInstance(mReactContext).showNotifyMsg("", "",null);
        return TRUE;
    }

    /**
     * 功能描述: 是否是平板
     * 所在包:    com.renlefen.bridge
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isTablet() {
        if (mReactContext == null) {
            Log.e(TAG,"mReactContext is null");
            return FALSE;
        }
        boolean isTablet = OpenAutoStartUtil.isTablet(mReactContext);
        return "" + isTablet;
    }

    //功能描述: 将是否打开自动跳转页表的结果保存下来
    @ReactMethod(isBlockingSynchronousMethod = true)
    public String setStartUpPage(String isStartUp) {
        if (TextUtils.isEmpty(isStartUp)) {
            Log.e(TAG, "isStartUp is null or ''");
            return FALSE;
        }
        if (mReactContext == null) {
            Log.e(TAG,"mReactContext  is null");
            return FALSE;
        }
        // Same rule as setFirstOpenApp: the trimmed value is stored, since isOpenNotifyService
        // compares it with exact equals.
        if (!TRUE.equals(isStartUp.trim()) && !FALSE.equals(isStartUp.trim())) {
            Log.e(TAG, "setStartUpPage isStartUp is error");
            return FALSE;
        }
        Log.i(TAG, "setStartUpPage isStartUp is:" + isStartUp);
        SharedPreferencesHelper sp = new SharedPreferencesHelper(mReactContext, "email_sharedPreferences");
        try {
            sp.put("is_OPEN_STARTUP_PAGE", isStartUp.trim());
        } catch (Exception e) {
            Log.e(TAG, "sp.put(Constant.IS_OPEN_STARTUP_PAGE, isStartUp) fail");
            e.printStackTrace();
            return FALSE;
        }
        // "true" means the trimmed flag was written; each failure path above returns "false".
        return TRUE;
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String isMessageNotifyService() {
        // Same check as isOpenNotifyService, returned as the strings that JavaScript expects.
        boolean isEmailNotify = isOpenNotifyService();
        if (isEmailNotify) {
            return TRUE;
        }
        return FALSE;
    }
    /**
     * 功能描述: 判断邮件消息通知是否能打开界面，如果邮件消息通知没有打开不能解析邮件内容通知
     * 所在包:    com.renlefen.bridge
     */
    public boolean isOpenNotifyService() {
        if (mReactContext == null) {
            Log.e(TAG, "mReactContext is null");
            return false;
        }
        Log.i(TAG, "isEmailMessageNotify start");
        boolean isNotify = false;
        SharedPreferencesHelper sp = new SharedPreferencesHelper(mReactContext, "email_sharedPreferences");
        // A missing key defaults to "false", so email parsing stays off until setStartUpPage
        // stores "true".
        String isOpenStartUp = (String) sp.getSharedPreference("is_OPEN_STARTUP_PAGE", FALSE);
        Log.i(TAG, "isOpenStartUp is:" + isOpenStartUp);
        if (FALSE.equals(isOpenStartUp)) {
            return false;
        }
        isNotify = MessageNotify.isNotificationEnabled(mReactContext);
        Log.i(TAG, "isNotify is:" + isNotify);
        // Both conditions must hold: the stored flag is "true" and the system reports
        // notifications as enabled. A stored "true" with notifications turned off still returns
        // false.
        if (isNotify && TRUE.equals(isOpenStartUp)) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 功能描述: 邮件数据解析
     * 所在包:    com.renlefen.bridge
     */
    public void parseEmailMessage(String action, ReadableMap dataRev) {
        if (dataRev == null) {
            return;
        }
        // The action is added only to the map that goes to the notification; keys other than
        // "data" are logged and skipped.
        HashMap<String, Object> hashMap = Static.toHashMap(dataRev);
        hashMap.put("action", action);
        String from = "";
        String subject = "";
        // Each call is one message: tokens seen in an earlier call don't count.
        isGetFrom = false;
        isGetSubject = false;
        isMessageId = false;
        Set<String> keys = hashMap.keySet();
        for (String key : keys) {
            Log.d(TAG, "Key: " + key + " Value: " + hashMap.get(key).toString());
            if (DATA.equals(key)) {
                Log.i(TAG, "key is data");
                String dataStr = hashMap.get(key).toString();
                // An empty data string leaves the method without a notification.
                if (TextUtils.isEmpty(dataStr)) {
                    return;
                }
                // "data" is read as comma-separated "key=value" tokens. A comma inside a value
                // splits it, so a subject "Hi, all" keeps only "Hi", and the token " all" matches
                // no prefix.
                String[] emailInfoStrArray = dataStr.split(",");
                String messageId = "";
                for (String s : emailInfoStrArray) {
                    if (!TextUtils.isEmpty(s)) {
                        String item = s.trim();
                        Log.i(TAG, "s is:" + item);
                        if (item.startsWith(FROM)) {
                            isGetFrom = true;
                            // No length check is needed here, since a bare "from=" gives an empty
                            // sender but still sets the flag.
                            from = item.substring(FROM_LENGTH);
                            Log.d(TAG,"from is:" + from);
                        }
                        if (item.startsWith(SUBJECT)) {
                            isGetSubject = true;
                            // A bare "subject=" sets the flag but leaves the subject empty.
                            if (item.length() > SUBJECT_LENGTH) {
                                subject = item.substring(SUBJECT_LENGTH);
                                Log.d(TAG,"subject is:" + subject);
                            } else {
                                Log.d(TAG,"subject= < "+SUBJECT_LENGTH);
                            }
                        }

                        if (item.startsWith(MESSAGEID)) {
                            isMessageId = true;
                            // At least two characters must follow the prefix. For example,
                            // "messageId=m1ab" (14 characters) gives substring(10, 12) = "m1".
                            // Exactly 12 characters give an empty id, which sets the flag but
                            // skips the duplicate check.
                            if (item.length() >= MESSAGEID_LENGTH + 2) {
                                //去掉末尾的两个字符
                                messageId = item.substring(MESSAGEID_LENGTH, item.length()-2);
                                Log.i(TAG, "lastMessageId is:" + lastMessageId);
                                Log.i(TAG, "messageId is:" + messageId);
                                if (!TextUtils.isEmpty(messageId)) {
                                    // A repeat of the last id ends the whole call with no
                                    // notification and clears the flags.
                                    if (messageId.equals(lastMessageId)) {
                                        Log.i(TAG, "we get some eamil message, so we do not need to send");
                                        isGetFrom = false;
                                        isGetSubject = false;
                                        isMessageId = false;
                                        return;
                                    } else {
                                        Log.i(TAG, "we need to send email");
                                        // The id is remembered as soon as it passes, even if from
                                        // or subject never arrive later in this call.
                                        lastMessageId = messageId;
                                    }
                                }

                            } else {
                                Log.d(TAG,"messageId =< " + MESSAGEID_LENGTH);
                            }
                        }

                        // The three flags reset at the start of each call, after a notification
                        // and on a repeated id, so from and subject come from this call.
                        if (isGetFrom && isGetSubject && isMessageId) {
                            isGetFrom = false;
                            isGetSubject = false;
                            isMessageId = false;
                            Log.i(TAG,"will send email message");
                            // This runs after each token, so the notification fires at the token
                            // that completes the set; tokens read after it don't change the
                            // notification already shown.
                            NotificationUtil.getInstance(mReactContext).showNotifyMsg(from, subject, hashMap);
                        }
                    }
                }
            } else {
                Log.e(TAG, "!DATA.equals(key)");
            }
        }
    }
}
