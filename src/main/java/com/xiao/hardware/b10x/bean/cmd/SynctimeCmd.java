/*
 * Builds the frame that sets the device clock: the year low byte first, then month (1-12), day,
 * hour, minute and second of the time given to create().
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;

import java.util.Calendar;

public class SynctimeCmd extends BaseCmd {
    private Calendar time;

    public static SynctimeCmd create(Calendar time) {
        SynctimeCmd item = new SynctimeCmd();
        item.time = time;
        return item;
    }

    @Override
    public byte[] parse() {
        byte[] parameter = getCmdBytes(7);
        parameter[INDEX_CMD] = CMD_SYNC_TIME;
        int year = time.get(Calendar.YEAR);
        parameter[INDEX_DATA] = (byte) (year & 0xFF);
        parameter[INDEX_DATA + 1] = (byte) ((year >> 8) & 0xFF);
        parameter[INDEX_DATA + 2] = (byte) (time.get(Calendar.MONTH) + 1);
        parameter[INDEX_DATA + 3] = (byte) time.get(Calendar.DAY_OF_MONTH);
        parameter[INDEX_DATA + 4] = (byte) time.get(Calendar.HOUR_OF_DAY);
        parameter[INDEX_DATA + 5] = (byte) time.get(Calendar.MINUTE);
        parameter[INDEX_DATA + 6] = (byte) time.get(Calendar.SECOND);
        return sign(parameter);
    }
}
