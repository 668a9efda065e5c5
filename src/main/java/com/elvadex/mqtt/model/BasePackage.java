/*
 * Mutable holder for a command string and two small ints, type and value, kept in 0..255 whenever
 * they arrive as bytes or through the setters; the setters return this so calls can be chained.
 */
package com.elvadex.mqtt.model;

public class BasePackage {
    private String cmd;
    private int type;
    private int value;

    public BasePackage() {
    }

    public BasePackage(String cmd, int type, int value) {
        this.cmd = cmd;
        this.type = type;
        this.value = value;
    }


    /**
     * Bytes are masked with 0xff, so a byte of -1 is stored as 255 rather than -1.
     */
    public BasePackage(String cmd, byte type, byte value) {
        this.cmd = cmd;
        this.type = (int) type & 0xff;
        this.value = (int) value & 0xff;

    }

    public BasePackage(String cmd, int type, byte value) {
        this.cmd = cmd;
        this.type = type;
        this.value = (int) value & 0xff;
    }

    public BasePackage(String cmd, byte type, int value) {
        this.cmd = cmd;
        this.type = (int) type & 0xff;
        this.value = value;
    }

    public String getCmd() {
        return cmd;
    }

    public BasePackage setCmd(String cmd) {
        this.cmd = cmd;
        return this;
    }

    public int getType() {
        return type;
    }

    /**
     * Keeps only the low 8 bits, so setType(300) stores 44; the int constructor arguments are
     * stored unmasked.
     */
    public BasePackage setType(int type) {
        this.type = type & 0xff;
        return this;
    }

    public int getValue() {
        return value;
    }

    public BasePackage setValue(int value) {
        this.value = value & 0xff;
        return this;
    }
}
