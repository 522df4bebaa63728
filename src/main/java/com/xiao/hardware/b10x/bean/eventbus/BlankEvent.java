/*
 * The device's reply to the blank command: code 1 done, 2 failed.
 */
package com.xiao.hardware.b10x.bean.eventbus;

public class BlankEvent {
    public int code;

    public BlankEvent(int code) {
        this.code = code;
    }
}
