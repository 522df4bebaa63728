/*
 * A distance reading from the device, in hundredths of a metre: code 1 a valid reading, 2 failed.
 */
package com.xiao.hardware.b10x.bean.eventbus;

public class SingleDistanceEvent {
    public int code;
    public int distance;

    public SingleDistanceEvent(int code, int distance) {
        this.code = code;
        this.distance = distance;
    }
}
