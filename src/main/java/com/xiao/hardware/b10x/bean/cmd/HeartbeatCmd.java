/*
 * Builds the heartbeat frame (no data) that SocketService sends every RAConfig.HEARTBEAT_INTERVAL;
 * the device answers each with an empty reply.
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;

public class HeartbeatCmd extends BaseCmd {

    public static HeartbeatCmd create() {
        return new HeartbeatCmd();
    }

    @Override
    public byte[] parse() {
        byte[] parameter = getCmdBytes(0);
        parameter[INDEX_CMD] = CMD_HEARTBEAT;
        return sign(parameter);
    }
}
