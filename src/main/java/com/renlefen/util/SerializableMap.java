package com.renlefen.util;

import java.io.Serializable;
import java.util.Map;

/**
 * Wraps a map so it can travel in a Bundle as a Serializable; its values must be serializable too.
 */
public class SerializableMap implements Serializable {
    private Map<String, Object> map;

    public Map<String, Object> getMap() {
        return map;
    }

    public void setMap(Map<String, Object> map) {
        this.map = map;
    }
}
