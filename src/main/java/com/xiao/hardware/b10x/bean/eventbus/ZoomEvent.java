/*
 * The device's zoom, read or set: code 1 with the value, 2 failed.
 */
package com.xiao.hardware.b10x.bean.eventbus;

import com.xiao.hardware.b10x.helper.RAConfig;

public class ZoomEvent {
    public int code;
    public RAConfig.Zoom zoom;

    public ZoomEvent(int code, RAConfig.Zoom zoom) {
        this.code = code;
        this.zoom = zoom;
    }
}
