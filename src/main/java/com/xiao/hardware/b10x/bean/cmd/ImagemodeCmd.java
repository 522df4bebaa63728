/*
 * Builds the command frame that reads or sets the device image mode, as PaletteCmd does for the
 * palette: create() gives a get frame, create(imagemode) a set frame carrying the mode's ordinal at
 * byte 24.
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;
import com.xiao.hardware.b10x.helper.RAConfig;

public class ImagemodeCmd extends BaseCmd {
    private int imagemode_value = -1;

    public static ImagemodeCmd create() {
        return new ImagemodeCmd();
    }

    public static ImagemodeCmd create(RAConfig.IMAGEMODE imagemode) {
        ImagemodeCmd item = new ImagemodeCmd();
        item.imagemode_value = imagemode.ordinal();
        return item;
    }

    @Override
    public byte[] parse() {
        byte[] parameter;
        if (imagemode_value == -1) {
            parameter = getCmdBytes(1);
            parameter[INDEX_CMD] = CMD_GET_PARAMETER;
        } else {
            parameter = getCmdBytes(2);
            parameter[INDEX_CMD] = CMD_SET_PARAMETER;
            parameter[INDEX_DATA + 1] = (byte) imagemode_value;
        }
        parameter[INDEX_DATA] = PARAMETER_IMAGEMODE_ID;
        return sign(parameter);
    }
}
