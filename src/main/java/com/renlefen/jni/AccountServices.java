/*
 * Declares the account operations implemented in native code through JNI, plus one Java method
 * that ties push registration to them. Several declarations take a Callback instead of returning a
 * value, while the rest return their result directly. handlePushInfo asks the native side whether
 * push is enabled for an account. If it is, handlePushInfo feeds the outcome of PushServerHelper
 * registration back into the native registerPushServer.
 */
package com.renlefen.jni;

import com.renlefen.bean.DeviceInfo;
import com.renlefen.callback.Callback;
import com.renlefen.util.Log;
import com.renlefen.util.Parameter;
import com.renlefen.util.PushServerHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountServices {

    public static native void registerNotification(String notificationName, Callback callback);

    public static native void login(@Parameter("settingInfo")HashMap settingInfo, @Parameter("callback") Callback callback);

    public static native void autoLogin(@Parameter("callback") Callback callback);

    public static native void updateAccount(@Parameter("settingInfo")HashMap settingInfo, @Parameter("callback") Callback callback);

    public static native int updateSyncTime(@Parameter("accountId")String accountId, @Parameter("syncTime")String syncTime);

    public static native int updateMailSign(@Parameter("accountId")String accountId, @Parameter("mailSign")String mailSign);

    public static native int updateNickname(@Parameter("accountId")String accountId, @Parameter("nickname")String nickname);

    public static native int deleteAccount(@Parameter("accountId")String accountId);

    public static native String getAccount(@Parameter("accountId")String accountId);

    public static native ArrayList<String> getAllAccount();

    public static native boolean checkAvailableAccount();

    public static native boolean isPushServerEnabled(@Parameter("accountId")String accountId);

    public static native void setDeviceInfo(DeviceInfo deviceInfo);

    public static native void registerPushServer(@Parameter("accountId")String accountId, @Parameter("pushToken")String pushToken, @Parameter("registerErrorMsg")String registerErrorMsg);

    public static void handlePushInfo(@Parameter("accountId")final String accountId) {
        // Accounts without push enabled only get a log line, and no registration is attempted.
        if (AccountServices.isPushServerEnabled(accountId)) {
            PushServerHelper.registerPush(new PushServerHelper.RegisterCallback() {
                @Override
                public void onSuccess(String token) {
                    // Success passes the token with an empty error message, and failure below
                    // passes an empty token with the error text, so registerPushServer receives
                    // either a token or an error with the other left empty.
                    AccountServices.registerPushServer(accountId, token, "");
                }

                @Override
                public void onFail(int errCode, String errorMsg) {
                    AccountServices.registerPushServer(accountId, "", errorMsg);
                }
            });
        } else Log.i("handlePushInfo", "PushServer not config");

    }

}
