/*
 * Adds codearr, an int stored unchanged, to RemotePackage's command, device type and key.
 */
package com.elvadex.mqtt.model;

public class BaseRemotePackage extends RemotePackage {
    private int codearr;  //指定类型下的某一项

    public BaseRemotePackage(String cmd, int devtype, int codearr, int key) {
        super(cmd, devtype, key);
        this.codearr = codearr;
    }

    public int getCodearr() {
        return codearr;
    }

    public void setCodearr(int codearr) {
        this.codearr = codearr;
    }
}
