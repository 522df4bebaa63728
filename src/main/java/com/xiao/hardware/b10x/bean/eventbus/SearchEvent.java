/*
 * Posted by SearchDeviceService: code 1 when a search starts, code 2 when it ends (the devices
 * found are then in getSearchDevices()).
 */
package com.xiao.hardware.b10x.bean.eventbus;

public class SearchEvent {
    public int code;

    public SearchEvent(int code) {
        this.code = code;
    }
}
