/*
 * Builds the frame that starts continuous ranging: the number of readings per second at byte 23.
 * The device then sends that many distance replies each second for RAConfig.INFOTYPE_TIMEOUT ms.
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;

public class ContinuousDistanceCmd extends BaseCmd {
    private int frequency;

    public static ContinuousDistanceCmd create(int frequency) {
        ContinuousDistanceCmd item = new ContinuousDistanceCmd();
        item.frequency = frequency;
        return item;
    }

    @Override
    public byte[] parse() {
        byte[] parameter = getCmdBytes(1);
        parameter[INDEX_CMD] = CMD_CONTINUOUS_DISTANCE;
        parameter[INDEX_DATA] = (byte) frequency;
        return sign(parameter);
    }
}
