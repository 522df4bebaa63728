/*
 * Plain holder that pairs an FTP type with one of the CLOUD_GET_ start, success or failure codes;
 * toString renders both fields.
 */
package com.xiao.hardware.b10x.bean.eventbus;

import com.xiao.hardware.b10x.helper.RAConfig;

public class CloudFileEvent {
    public static final int CLOUD_GET_START = 1;
    public static final int CLOUD_GET_SUCCESS = 2;
    public static final int CLOUD_GET_FAILED = 3;
    /**
     * Expected to be one of the three CLOUD_GET_ constants above; nothing here checks it.
     */
    public int code;
    public RAConfig.FTPType type;

    public CloudFileEvent(RAConfig.FTPType type, int code) {
        this.type = type;
        this.code = code;
    }

    @Override
    public String toString() {
        return "CloudFileEvent{" +
                "code=" + code +
                ", type=" + type +
                '}';
    }
}
