package com.facebook.react.bridge;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for React Native's Arguments (RN's runtime can't run here): copies Java maps, lists
 * and arrays into map- and list-backed JavaScript values.
 */
public class Arguments {
    public static WritableMap createMap() {
        return new JsMap();
    }

    public static WritableMap makeNativeMap(Map<String, Object> map) {
        return toMap(map);
    }

    private static JsMap toMap(Map<?, ?> map) {
        JsMap result = new JsMap();
        if (map != null) {
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                result.mValues.put(String.valueOf(entry.getKey()), toJs(entry.getValue()));
            }
        }
        return result;
    }

    private static Object toJs(Object value) {
        if (value == null || value instanceof Boolean || value instanceof Number || value instanceof String
                || value instanceof ReadableMap || value instanceof ReadableArray) {
            return value;
        }
        if (value instanceof Map) {
            return toMap((Map<?, ?>) value);
        }
        JsArray array = new JsArray();
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                array.mValues.add(toJs(item));
            }
        } else if (value.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(value); i++) {
                array.mValues.add(toJs(Array.get(value, i)));
            }
        } else {
            throw new IllegalArgumentException("Could not convert " + value.getClass());
        }
        return array;
    }

    private static ReadableType typeOf(Object value) {
        if (value == null) {
            return ReadableType.Null;
        } else if (value instanceof Boolean) {
            return ReadableType.Boolean;
        } else if (value instanceof Number) {
            return ReadableType.Number;
        } else if (value instanceof String) {
            return ReadableType.String;
        }
        return value instanceof ReadableMap ? ReadableType.Map : ReadableType.Array;
    }

    /**
     * Backed by a LinkedHashMap that keeps insertion order, while React Native's maps hold their
     * values in native memory.
     */
    private static class JsMap implements WritableMap {
        final Map<String, Object> mValues = new LinkedHashMap<>();

        @Override
        public ReadableMapKeySetIterator keySetIterator() {
            final Iterator<String> keys = mValues.keySet().iterator();
            return new ReadableMapKeySetIterator() {
                @Override
                public boolean hasNextKey() {
                    return keys.hasNext();
                }

                @Override
                public String nextKey() {
                    return keys.next();
                }
            };
        }

        @Override
        public ReadableType getType(String name) {
            return typeOf(mValues.get(name));
        }

        @Override
        public boolean getBoolean(String name) {
            return (Boolean) mValues.get(name);
        }

        @Override
        public int getInt(String name) {
            return ((Number) mValues.get(name)).intValue();
        }

        @Override
        public double getDouble(String name) {
            return ((Number) mValues.get(name)).doubleValue();
        }

        @Override
        public String getString(String name) {
            return (String) mValues.get(name);
        }

        @Override
        public ReadableMap getMap(String name) {
            return (ReadableMap) mValues.get(name);
        }

        @Override
        public ReadableArray getArray(String name) {
            return (ReadableArray) mValues.get(name);
        }

        @Override
        public void putDouble(String key, double value) {
            mValues.put(key, value);
        }

        @Override
        public String toString() {
            return mValues.toString();
        }
    }

    private static class JsArray implements ReadableArray {
        final List<Object> mValues = new ArrayList<>();

        @Override
        public int size() {
            return mValues.size();
        }

        @Override
        public ReadableType getType(int index) {
            return typeOf(mValues.get(index));
        }

        @Override
        public boolean getBoolean(int index) {
            return (Boolean) mValues.get(index);
        }

        @Override
        public int getInt(int index) {
            return ((Number) mValues.get(index)).intValue();
        }

        @Override
        public String getString(int index) {
            return (String) mValues.get(index);
        }

        @Override
        public ReadableMap getMap(int index) {
            return (ReadableMap) mValues.get(index);
        }

        @Override
        public ReadableArray getArray(int index) {
            return (ReadableArray) mValues.get(index);
        }

        @Override
        public String toString() {
            return mValues.toString();
        }
    }
}
