/*
 * Builds the command frame that reads or sets the device zoom, as PaletteCmd does for the palette:
 * create() gives a get frame, create(zoom) a set frame carrying the zoom's ordinal at byte 24.
 */
package com.xiao.hardware.b10x.bean.cmd;

import com.xiao.hardware.b10x.base.BaseCmd;
import com.xiao.hardware.b10x.helper.RAConfig;

public class ZoomCmd extends BaseCmd {
    private int zoom_value = -1;

    public static ZoomCmd create() {
        return new ZoomCmd();
    }

    public static ZoomCmd create(RAConfig.Zoom zoom) {
        ZoomCmd item = new ZoomCmd();
        item.zoom_value = zoom.ordinal();
        return item;
    }

    @Override
    public byte[] parse() {
        byte[] parameter;
        if (zoom_value == -1) {
            parameter = getCmdBytes(1);
            parameter[INDEX_CMD] = CMD_GET_PARAMETER;
        } else {
            parameter = getCmdBytes(2);
            parameter[INDEX_CMD] = CMD_SET_PARAMETER;
            parameter[INDEX_DATA + 1] = (byte) zoom_value;
        }
        parameter[INDEX_DATA] = PARAMETER_ZOOM_ID;
        return sign(parameter);
    }
}
