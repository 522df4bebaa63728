/*
 * Represents one file listed on a device over FTP, together with its download state and progress.
 * Instances sort newest first by the time XHelper.parse_cloud_time reads from the file name. Two
 * instances count as the same file when device, name and size all match.
 */
package com.xiao.hardware.b10x.bean;

import com.xiao.hardware.b10x.helper.XHelper;

import java.nio.charset.StandardCharsets;

import org.apache.commons.net.ftp.FTPFile;

public class CloudFile implements Comparable<CloudFile>{
    public long file_size = 0;
    public String file_name;
    public String device_mac;
    public CloudType cloud_type;
    public int download_progress;

    @Override
    public int compareTo(CloudFile target) {
        // Compares by sign instead of returning the long difference as an int, which could
        // overflow; e.g. this time 200 against target 100 gives -1, so this file sorts before the
        // older one.
        long result = XHelper.parse_cloud_time(file_name) - XHelper.parse_cloud_time(target.file_name);
        if(result > 0){
            return -1;
        }else if(result < 0){
            return 1;
        }else{
            return 0;
        }
    }

    public enum CloudType {
        Downloaded,
        Downloading,
        Waiting_Download,
        Not_Download,
        Download_Failed;
    }

    public boolean equalsFile(CloudFile file){
        if(file == null){
            return false;
        }
        return this.device_mac.equals(file.device_mac) && this.file_name.equals(file.file_name) &&  this.file_size == file.file_size;
    }

    public static CloudFile getCloudFile(FTPFile file, String device_mac) {
        if(file == null){
            return null;
        }
        CloudFile cloudFile = new CloudFile();
        cloudFile.device_mac = device_mac;
        cloudFile.file_size = file.getSize();
        String file_name = null;
        try {
            // The name's chars are turned back into bytes with ISO-8859-1, which maps each char up
            // to 255 to one byte, and those bytes are then read as GB2312; if that throws, the raw
            // name is kept.
            file_name = new String(file.getName().getBytes(StandardCharsets.ISO_8859_1), "gb2312");
        } catch (Exception e) {
            e.printStackTrace();
            file_name = file.getName();
        }
        cloudFile.file_name = file_name;
        return cloudFile;
    }

    @Override
    public String toString() {
        return "CloudFile{" +
                "device_mac='" + device_mac + '\'' +
                ", file_name='" + file_name + '\'' +
                ", cloud_type=" + cloud_type +
                ", download_progress=" + download_progress +
                '}';
    }
}
