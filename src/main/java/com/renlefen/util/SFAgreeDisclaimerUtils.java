/*
 * Persists whether the user agreed to the disclaimer as one boolean in the private preferences
 * file "email_sharedPreferences"; reads return false until a value has been written.
 */
package com.renlefen.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlefen.MainApplication;

/**
 * 是否已经同意免责声明
 */
public class SFAgreeDisclaimerUtils {
    public static final String DISCLAIMER_KEY = "AgreeDisclaimerValue";
    /**
     * 保存是否已经同意免责声明
     *
     * @param value 是否已经同意
     */
    public static void putAgreeDisclaimerValue(Boolean value) {

        // commit writes synchronously; a null value fails on unboxing before anything is stored.
        SharedPreferences.Editor editor = MainApplication.getContext()
                .getSharedPreferences("email_sharedPreferences", Context.MODE_PRIVATE).edit();
        // 通过editor对象写入数据
        editor.putBoolean(DISCLAIMER_KEY, value);
        // 提交数据
        editor.commit();
    }

    /**
     * 是否已经同意免责声明
     */
    public static Boolean getAgreeDisclaimerValue() {

        // Both methods need MainApplication.getContext() to return a non-null context.
        SharedPreferences pref = MainApplication.getContext()
                .getSharedPreferences("email_sharedPreferences", Context.MODE_PRIVATE);
        // 读取文件中的内容,写入相应的格式
        return pref.getBoolean(DISCLAIMER_KEY, false);
    }
}
