/*
 * SKELETON (issue 5 fills it in): plays an RTSP stream.
 */
package com.xiao.tools.ffmpeg;

public class FFMpegHelper {
    public void playVideo(String url, OnPlayCallback callback) {
    }

    public boolean isPlay() {
        return false;
    }

    public void release() {
    }
}
