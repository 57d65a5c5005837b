package com.umeng.message;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the push SDK (its server can't be reached): the device token is derived from the
 * app key and the package name.
 */
public class PushAgent {
    private final String mPackage;

    private PushAgent(Context context) {
        mPackage = context.getPackageName();
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(IUmengRegisterCallback callback) {
        String key = UMConfigure.sAppKey;
        if (key == null) {
            callback.onFailure("-1", "UMConfigure.init not called");
        } else {
            callback.onSuccess(UUID.nameUUIDFromBytes((key + "/" + mPackage)
                    .getBytes(StandardCharsets.UTF_8)).toString());
        }
    }
}
