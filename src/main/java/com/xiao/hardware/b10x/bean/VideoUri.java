/*
 * Orders gallery video entries newest first, choosing the key from this entry's video_type alone.
 * VIDEO_LOCAL compares date_added; any other type compares the times XHelper.parse_cloud_time
 * reads from the names.
 */
package com.xiao.hardware.b10x.bean;

import android.net.Uri;

import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.XHelper;

public class VideoUri implements Comparable<VideoUri>{
    public long video_id;
    public long date_added;
    public String video_name;
    public Uri video_uri;
    public RAConfig.MediaType video_type;

    @Override
    public int compareTo(VideoUri target) {
        if(this.video_type == RAConfig.MediaType.VIDEO_LOCAL){
            long sub = this.date_added - target.date_added;
            if(sub > 0){
                return -1;
            }else if(sub < 0){
                return 1;
            }else{
                return 0;
            }
        }else{
            long local_parse = XHelper.parse_cloud_time(video_name);
            long source_parse = XHelper.parse_cloud_time(target.video_name);

            // Comparing by sign keeps the long difference from overflowing an int; e.g. name times
            // 100 against 200 give 1, so this entry sorts after the newer one.
            long result = local_parse - source_parse;
            if(result > 0){
                return -1;
            }else if(result < 0){
                return 1;
            }else{
                return 0;
            }
        }
    }
}
