/*
 * Builds the frame (no data) that asks the device for one distance reading; the reply carries it
 * in hundredths of a metre, low byte first.
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;

public class SingleDistanceCmd extends BaseCmd {

    public static SingleDistanceCmd create() {
        return new SingleDistanceCmd();
    }

    @Override
    public byte[] parse() {
        byte[] parameter = getCmdBytes(0);
        parameter[INDEX_CMD] = CMD_SINGLE_DISTANCE;
        return sign(parameter);
    }
}
