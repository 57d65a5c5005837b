/*
 * Starts push registration. It initializes the Umeng SDK with an app key and message secret, then
 * asks PushAgent for a device token asynchronously and forwards the result to the caller's
 * RegisterCallback. The vendor-specific registrars run immediately afterwards and do not wait for
 * the token.
 */
package com.renlefen.util;

import android.content.Context;

import com.renlefen.MainApplication;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.oppo.OppoRegister;
import org.android.agoo.vivo.VivoRegister;
import org.android.agoo.xiaomi.MiPushRegistar;

public class PushServerHelper {

    private static final String TAG = "PushServerHelper";

    public interface RegisterCallback {
        void onSuccess(String token);
        void onFail(int errorCode, String message);
    }

    /**
     * callback must be non-null, because both result paths call it without a check.
     */
    public static void registerPush(final RegisterCallback callback) {
        Context context = MainApplication.getContext();
        // Without an application context nothing is registered and the callback is not called.
        if (context == null) {
            Log.i(TAG, "registerPush failed, context is null" );
            return;
        }
        //初始化友盟推送sdk
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        PushAgent pushAgent = PushAgent.getInstance(context);
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                Log.i(TAG, "注册成功："+"deviceToken：" + "-------->  " + deviceToken);
                callback.onSuccess(deviceToken);
            }

            @Override
            public void onFailure(String errCode, String msg) {
                Log.e(TAG, "注册失败："+"-------->  " + "errCode:" + errCode + ",msg:" + msg);
                // Every failure reaches the caller as code 1, with the SDK's code and message
                // joined by a space: "E1" and "timeout" give "E1 timeout".
                callback.onFail(1, errCode + " " + msg);
            }
        });
        MiPushRegistar.register(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        // This registrar takes the Application object from MainApplication instead of the context.
        HuaWeiRegister.register(MainApplication.getsApplication());
        OppoRegister.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET");
        VivoRegister.register(context);
    }
}
