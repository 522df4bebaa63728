/*
 * Posted by SocketService about the command connection: code 1 connecting, 2 failed, 3 connected,
 * 4 lost. isAutoConnect tells a connection that the app started by itself from one the user chose.
 */
package com.xiao.hardware.b10x.bean.eventbus;

public class ConnectionEvent {
    public int code;
    public boolean isAutoConnect;

    public ConnectionEvent(int code, boolean isAutoConnect) {
        this.code = code;
        this.isAutoConnect = isAutoConnect;
    }
}
