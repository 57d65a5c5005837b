package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's PermissionListener (RN's runtime can't run here); returning true
 * drops the listener.
 */
public interface PermissionListener {
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
