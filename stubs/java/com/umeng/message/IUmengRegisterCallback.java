package com.umeng.message;

/** Stand-in for the push SDK's registration callback (its server can't be reached). */
public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String errCode, String msg);
}
