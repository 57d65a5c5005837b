package com.facebook.react.modules.core;

/**
 * Stand-in for React Native's PermissionAwareActivity (RN's runtime can't run here): asks for
 * permissions and hands the result to the listener.
 */
public interface PermissionAwareActivity {
    void requestPermissions(String[] permissions, int requestCode, PermissionListener listener);
}
