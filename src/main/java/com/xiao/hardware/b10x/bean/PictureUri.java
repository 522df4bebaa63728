/*
 * Orders gallery picture entries newest first, choosing the key from this entry's picture_type
 * alone. PICTURE_LOCAL compares date_added; any other type compares the times
 * XHelper.parse_cloud_time reads from the names.
 */
package com.xiao.hardware.b10x.bean;

import android.net.Uri;

import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.XHelper;

public class PictureUri implements Comparable<PictureUri>{
    public long picture_id;
    public long date_added;
    public String picture_name;
    public Uri picture_uri;
    public RAConfig.MediaType picture_type;


    @Override
    public int compareTo(PictureUri target) {
        if(this.picture_type == RAConfig.MediaType.PICTURE_LOCAL){
            // Comparing by sign keeps the long difference from overflowing an int; e.g. date_added
            // 500 against 300 gives -1, which puts this entry first.
            long sub = this.date_added - target.date_added;
            if(sub > 0){
                return -1;
            }else if(sub < 0){
                return 1;
            }else {
                return 0;
            }
        }else{
            long local_parse = XHelper.parse_cloud_time(picture_name);
            long source_parse = XHelper.parse_cloud_time(target.picture_name);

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
