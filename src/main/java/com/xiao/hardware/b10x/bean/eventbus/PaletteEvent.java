/*
 * The device's palette, read or set: code 1 with the value, 2 failed.
 */
package com.xiao.hardware.b10x.bean.eventbus;

import com.xiao.hardware.b10x.helper.RAConfig;

public class PaletteEvent {
    public int code;
    public RAConfig.PALETTES palette;

    public PaletteEvent(int code, RAConfig.PALETTES palette) {
        this.code = code;
        this.palette = palette;
    }
}
