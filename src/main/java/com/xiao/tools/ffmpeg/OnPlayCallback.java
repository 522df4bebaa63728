/*
 * What FFMpegHelper reports while it plays a stream.
 */
package com.xiao.tools.ffmpeg;

public interface OnPlayCallback {
    /**
     * 0 once the stream plays, another code when it fails.
     */
    void onPlayCode(int code);

    /**
     * One decoded frame as ARGB pixels, row by row.
     */
    void onPlayFrame(int[] argb, int width, int height);
}
