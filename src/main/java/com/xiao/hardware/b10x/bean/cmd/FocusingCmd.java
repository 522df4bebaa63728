/*
 * Builds the frame that moves the lens focus: plus, lower or stop (the RAConfig.FOCUSING ordinal at
 * byte 23).
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;
import com.xiao.hardware.b10x.helper.RAConfig;

public class FocusingCmd extends BaseCmd {
    private RAConfig.FOCUSING focusing;

    public static FocusingCmd create(RAConfig.FOCUSING focusing) {
        FocusingCmd item = new FocusingCmd();
        item.focusing = focusing;
        return item;
    }

    @Override
    public byte[] parse() {
        byte[] parameter = getCmdBytes(1);
        parameter[INDEX_CMD] = CMD_FOCUSING;
        parameter[INDEX_DATA] = (byte) focusing.ordinal();
        return sign(parameter);
    }
}
