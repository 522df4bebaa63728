/*
 * The device's Wi-Fi mode: code 0 or 1 carry the mode (AP or STA by RAConfig.CONNMODE) with the
 * SSIDs and passwords of both modes, code 2 failed, code 3 the device applied a new mode.
 */
package com.xiao.hardware.b10x.bean.eventbus;

import com.xiao.hardware.b10x.helper.RAConfig;

public class ConnmodeEvent {
    public int code;
    public RAConfig.CONNMODE connmode;
    public String ap_ssid = "";
    public String ap_pwd = "";
    public String sta_ssid = "";
    public String sta_pwd = "";

    public ConnmodeEvent(int code) {
        this.code = code;
    }

    public ConnmodeEvent(RAConfig.CONNMODE connmode, String ap_ssid, String ap_pwd, String sta_ssid, String sta_pwd) {
        this.code = connmode.ordinal();
        this.connmode = connmode;
        this.ap_ssid = ap_ssid;
        this.ap_pwd = ap_pwd;
        this.sta_ssid = sta_ssid;
        this.sta_pwd = sta_pwd;
    }
}
