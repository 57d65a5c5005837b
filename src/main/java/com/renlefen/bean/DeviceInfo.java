/*
 * One process-wide holder of five device strings, created when the class loads; callers get it
 * through getInstance and fill or read it through plain setters and getters. Each field stays null
 * until set, and access is not synchronized.
 */
package com.renlefen.bean;

/**
 * The device description handed to the native core once at start-up. One instance per process.
 */
public class DeviceInfo {
    /**
     * Eager static creation means getInstance never returns null and needs no lock.
     */
    private static final DeviceInfo sInstance = new DeviceInfo();

    private String deviceId;
    private String deviceName;
    private String deviceType;
    private String deviceSystemName;
    private String deviceUserAgent;

    /**
     * The private constructor keeps sInstance the only instance.
     */
    private DeviceInfo() {
    }

    public static DeviceInfo getInstance() {
        return sInstance;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceSystemName() {
        return deviceSystemName;
    }

    public void setDeviceSystemName(String deviceSystemName) {
        this.deviceSystemName = deviceSystemName;
    }

    public String getDeviceUserAgent() {
        return deviceUserAgent;
    }

    public void setDeviceUserAgent(String deviceUserAgent) {
        this.deviceUserAgent = deviceUserAgent;
    }
}
