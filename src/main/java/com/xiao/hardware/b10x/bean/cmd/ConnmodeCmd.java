/*
 * Builds the frame that reads the device's Wi-Fi mode (create(), no data) or sets it
 * (create(mode, ssid, pwd): the RAConfig.CONNMODE ordinal at byte 23, then the SSID and password
 * as BaseCmd strings).
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;
import com.xiao.hardware.b10x.helper.RAConfig;

public class ConnmodeCmd extends BaseCmd {
    private RAConfig.CONNMODE connmode;
    private String ssid;
    private String pwd;

    public static ConnmodeCmd create() {
        return new ConnmodeCmd();
    }

    public static ConnmodeCmd create(RAConfig.CONNMODE connmode, String ssid, String pwd) {
        ConnmodeCmd item = new ConnmodeCmd();
        item.connmode = connmode;
        item.ssid = ssid;
        item.pwd = pwd;
        return item;
    }

    @Override
    public byte[] parse() {
        byte[] parameter;
        if (connmode == null) {
            parameter = getCmdBytes(0);
            parameter[INDEX_CMD] = CMD_GET_CONNMODE;
        } else {
            byte[] strings = strings(ssid, pwd);
            parameter = getCmdBytes(1 + strings.length);
            parameter[INDEX_CMD] = CMD_SET_CONNMODE;
            parameter[INDEX_DATA] = (byte) connmode.ordinal();
            System.arraycopy(strings, 0, parameter, INDEX_DATA + 1, strings.length);
        }
        return sign(parameter);
    }
}
