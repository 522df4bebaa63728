/*
 * Posted when the phone's Wi-Fi connection comes up (isConnect true) or goes down.
 */
package com.xiao.hardware.b10x.bean.eventbus;

public class WifiEvent {
    public boolean isConnect;

    public WifiEvent(boolean isConnect) {
        this.isConnect = isConnect;
    }
}
