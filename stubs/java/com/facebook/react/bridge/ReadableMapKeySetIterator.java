package com.facebook.react.bridge;

/**
 * Stand-in for React Native's ReadableMapKeySetIterator (RN's runtime can't run here).
 */
public interface ReadableMapKeySetIterator {
    boolean hasNextKey();

    String nextKey();
}
