/*
 * The device's reply to the synctime command: code 1 done, 2 failed.
 */
package com.xiao.hardware.b10x.bean.eventbus;

public class SynctimeEvent {
    public int code;

    public SynctimeEvent(int code) {
        this.code = code;
    }
}
