/*
 * Builds the command frame that reads or sets the device palette. create() with no argument leaves
 * palette_value at -1, and parse() turns that into a get frame. create(palette) stores the
 * palette's value, which parse() writes at byte 24 of a set frame. Both kinds carry the palette id
 * at byte 23 and end with a CRC.
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;
import com.xiao.hardware.b10x.helper.RAConfig;

import java.util.Arrays;

public class PaletteCmd extends BaseCmd {
    private int palette_value = -1;

    public static PaletteCmd create() {
        return new PaletteCmd();
    }

    public static PaletteCmd create(RAConfig.PALETTES palette) {
        PaletteCmd item = new PaletteCmd();
        item.palette_value = palette.getValue();
        return item;
    }

    @Override
    public byte[] parse() {
        byte[] parameter;
        if (palette_value == -1) {
            parameter = getCmdBytes(1);
            parameter[5] = CMD_GET_PARAMETER;
        } else {
            parameter = getCmdBytes(2);
            parameter[5] = CMD_SET_PARAMETER;
            parameter[24] = (byte) palette_value;
        }
        parameter[23] = PARAMETER_PALETTE_ID;
        // The CRC covers byte 1 up to the third-last byte, and the result is stored low byte
        // first, e.g. 0x1234 puts 0x34 at length-2 and 0x12 in the last byte.
        final short tmp = do_crc_16(Arrays.copyOfRange(parameter, 1, parameter.length - 2));
        parameter[parameter.length - 1] = (byte) ((tmp >> 8) & 0xFF);
        parameter[parameter.length - 2] = (byte) (tmp & 0xFF);
        return parameter;
    }
}
