/*
 * Plain holder for one video's id, name, duration, time, resolution, byte size and storage text;
 * toString lists every field except video_time.
 */
package com.xiao.hardware.b10x.bean;

public class VideoDetails {
    public long video_id;
    public String video_name;
    public String video_duration;
    public String video_time;
    public String video_resolution;
    public long video_size;
    public String video_storage;

    @Override
    public String toString() {
        return "VideoDetails{" +
                "video_id=" + video_id +
                ", video_name='" + video_name + '\'' +
                ", video_duration='" + video_duration + '\'' +
                ", video_resolution='" + video_resolution + '\'' +
                ", video_size=" + video_size +
                ", video_storage='" + video_storage + '\'' +
                '}';
    }
}
