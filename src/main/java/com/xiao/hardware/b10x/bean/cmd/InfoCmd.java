/*
 * Builds the frame (no data) that asks the device for its type and mac; the reply carries both as
 * BaseCmd strings.
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;

public class InfoCmd extends BaseCmd {

    public static InfoCmd create() {
        return new InfoCmd();
    }

    @Override
    public byte[] parse() {
        byte[] parameter = getCmdBytes(0);
        parameter[INDEX_CMD] = CMD_GET_INFO;
        return sign(parameter);
    }
}
