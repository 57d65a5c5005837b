package com.facebook.react.bridge;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * JavaScript's side of events for the React Native stand-in (no JS engine runs here): logs each
 * event that reaches JavaScript and keeps it for whoever plays JavaScript (launcher, tests).
 */
public final class JSEventLog {
    private static final List<Entry> sEntries = new ArrayList<>();

    public static final class Entry {
        public final String name;
        /** -1 for device events. */
        public final int viewTag;
        public final ReadableMap data;
        private boolean mTaken;

        Entry(String name, int viewTag, ReadableMap data) {
            this.name = name;
            this.viewTag = viewTag;
            this.data = data;
        }
    }

    static void add(String name, int viewTag, ReadableMap data) {
        Log.i("ReactNativeJS", (viewTag < 0 ? "" : "view " + viewTag + " ") + name + " " + data);
        synchronized (sEntries) {
            sEntries.add(new Entry(name, viewTag, data));
            sEntries.notifyAll();
        }
    }

    public static List<Entry> all() {
        synchronized (sEntries) {
            return new ArrayList<>(sEntries);
        }
    }

    public static void clear() {
        synchronized (sEntries) {
            sEntries.clear();
        }
    }

    /** The first entry named name not yet returned here, waiting up to timeoutMillis; null if none. */
    public static Entry await(String name, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (sEntries) {
            while (true) {
                for (Entry entry : sEntries) {
                    if (!entry.mTaken && entry.name.equals(name)) {
                        entry.mTaken = true;
                        return entry;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                try {
                    sEntries.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return null;
                }
            }
        }
    }
}
