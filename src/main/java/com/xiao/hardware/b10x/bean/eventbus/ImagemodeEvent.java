/*
 * The device's imagemode, read or set: code 1 with the value, 2 failed.
 */
package com.xiao.hardware.b10x.bean.eventbus;

import com.xiao.hardware.b10x.helper.RAConfig;

public class ImagemodeEvent {
    public int code;
    public RAConfig.IMAGEMODE imagemode;

    public ImagemodeEvent(int code, RAConfig.IMAGEMODE imagemode) {
        this.code = code;
        this.imagemode = imagemode;
    }
}
