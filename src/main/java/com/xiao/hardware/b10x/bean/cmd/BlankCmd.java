/*
 * Builds the blank refresh frame (no data); the device answers with an empty reply.
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;

public class BlankCmd extends BaseCmd {

    public static BlankCmd create() {
        return new BlankCmd();
    }

    @Override
    public byte[] parse() {
        byte[] parameter = getCmdBytes(0);
        parameter[INDEX_CMD] = CMD_BLANK;
        return sign(parameter);
    }
}
