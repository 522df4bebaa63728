/*
 * A video file's duration text and resolution ("width x height"), as FileHelper reads them.
 */
package com.xiao.hardware.b10x.bean;

public class VideoInfo {
    public String video_duration;
    public String video_rz;
}
