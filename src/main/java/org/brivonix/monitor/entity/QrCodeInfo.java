/*
 * Holds four string fields, each with a plain getter and setter that store and return the value
 * unchanged, null included, with no parsing or checks.
 */
package org.brivonix.monitor.entity;

/**
 * 二维码信息
 */
public class QrCodeInfo {
    /**
     * 手机扫码的行为
     */
    private String ACT;
    /**
     * 设备的唯一标识符
     */
    private String ID;
    /**
     * 设备的设备类型
     */
    private String DT;
    private String WiFi;

    public String getACT() {
        return ACT;
    }

    public void setACT(String ACT) {
        this.ACT = ACT;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDT() {
        return DT;
    }

    public void setDT(String DT) {
        this.DT = DT;
    }

    public String getWiFi() {
        return WiFi;
    }

    public void setWiFi(String wiFi) {
        WiFi = wiFi;
    }
}
