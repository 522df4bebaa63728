/*
 * Holds a device type string and a status code. The empty constructor keeps the failed default,
 * while the string constructor reports success only for a non-empty type and failure for null or
 * empty.
 */
package com.xiao.hardware.b10x.bean.eventbus;

import android.text.TextUtils;

public class InfoEvent {
    public static final int INFO_CODE_GET_SUCCESS = 1;
    public static final int INFO_CODE_GET_FAILED = 2;
    public String dev_type = "";
    public int code = INFO_CODE_GET_FAILED;

    public InfoEvent() {
    }

    public InfoEvent(String type) {
        dev_type = type;
        if (TextUtils.isEmpty(type)) {
            code = INFO_CODE_GET_FAILED;
        } else {
            code = INFO_CODE_GET_SUCCESS;
        }
    }
}
