/*
 * Keeps, for one device host, the current FTP listing as CloudFile entries plus a separate queue
 * of files being downloaded. updateFiles merges each fresh listing into device_files so that
 * existing entries keep their state. updateFileState re-derives state from GalleryHelper lookups,
 * using the picture lookup for PICTURES and the video lookup for any other type. Both lists are
 * returned live by the getters, so callers share and change the same objects.
 */
package com.xiao.hardware.b10x.bean;

import com.xiao.hardware.b10x.helper.GalleryHelper;
import com.xiao.hardware.b10x.helper.RAConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.net.ftp.FTPFile;

public class DeviceFtpClient {
    public List<CloudFile> device_files = new ArrayList<>();
    public List<CloudFile> download_files = new ArrayList<>();

    public String device_mac;
    /**
     * Copies the elements into the owned list, so later changes to the argument list don't affect
     * the queue; a null or empty argument just clears it.
     */
    public void setFtpDownloadFiles(List<CloudFile> files){
        download_files.clear();
        if(files != null && files.size() > 0){
            for(CloudFile cloudFile : files){
                download_files.add(cloudFile);
            }
        }
    }

    public List<CloudFile> getFtpDownloadFiles(){
        return download_files;
    }


    public List<CloudFile> getFtpFiles(){
        return device_files;
    }
    public String host;

    public RAConfig.FTPType type;

    public DeviceFtpClient(String host,String device_mac, RAConfig.FTPType type){
        this.host = host;
        this.device_mac = device_mac;
        this.type = type;
    }

    /**
     * Matches by equalsFile (device, name and size), not by object identity.
     */
    public boolean containsFile(CloudFile file){
        if(file == null){
            return false;
        }
        if(device_files.size() <= 0){
            return false;
        }

        for(CloudFile cloudFile : device_files){
            if(cloudFile.equalsFile(file)){
                return true;
            }
        }

        return false;
    }

    /**
     * Example: device_files holds A and B and the listing holds B and C. A is removed, B stays
     * with its current state, and C is added with a state taken from the gallery. A null or empty
     * listing clears device_files.
     */
    public void updateFiles(FTPFile[] files){
        if(files != null && files.length > 0){
            List<CloudFile> diff_files = new ArrayList<>();
            for (CloudFile file : device_files){
                boolean contains = false;
                for(FTPFile ftpFile : files){
                    if(file.equalsFile(CloudFile.getCloudFile(ftpFile,device_mac))){
                        contains = true;
                        break;
                    }
                }
                if(!contains){
                    diff_files.add(file);
                }
            }

            if(diff_files.size() > 0){
                for(CloudFile file : diff_files){
                    // remove finds these entries because diff_files holds the very instances taken
                    // from device_files, and CloudFile has no equals override.
                    device_files.remove(file);
                }
            }

            List<CloudFile> remote_files = new ArrayList<>();
            for(FTPFile ftpFile : files){
                CloudFile cloudFile = CloudFile.getCloudFile(ftpFile, device_mac);
                // Files already in device_files are skipped, so their cloud_type and
                // download_progress are kept.
                if(!containsFile(cloudFile)){
                    boolean in_gallery = false;
                    if(type == RAConfig.FTPType.PICTURES){
                        in_gallery = GalleryHelper.findDownloadPictureInGallery(cloudFile.device_mac, cloudFile.file_name);
                    }else{
                        in_gallery = GalleryHelper.findDownloadVideoInGallery(cloudFile.device_mac, cloudFile.file_name);
                    }
                    if(in_gallery){
                        cloudFile.cloud_type = CloudFile.CloudType.Downloaded;
                    }else{
                        cloudFile.cloud_type = CloudFile.CloudType.Not_Download;
                    }

                    remote_files.add(cloudFile);
                }
            }
            for(CloudFile file : remote_files){
                device_files.add(file);
            }
            // Sorting uses CloudFile.compareTo, which puts the newest parsed name time first.
            Collections.sort(device_files);

            updateFileState();
        }else{
            device_files.clear();
        }
    }

    public void updateFileState(){
        for(CloudFile cloudFile : device_files){
            // Only these settled states are rechecked. Downloading and Waiting_Download keep their
            // value, and Download_Failed becomes Downloaded or Not_Download like the rest.
            if(cloudFile.cloud_type == CloudFile.CloudType.Not_Download ||
                    cloudFile.cloud_type == CloudFile.CloudType.Downloaded ||
                    cloudFile.cloud_type == CloudFile.CloudType.Download_Failed){

                boolean in_gallery = false;
                if(type == RAConfig.FTPType.PICTURES){
                    in_gallery = GalleryHelper.findDownloadPictureInGallery(cloudFile.device_mac, cloudFile.file_name);
                }else{
                    in_gallery = GalleryHelper.findDownloadVideoInGallery(cloudFile.device_mac, cloudFile.file_name);
                }
                if(in_gallery){
                    cloudFile.cloud_type = CloudFile.CloudType.Downloaded;
                }else{
                    cloudFile.cloud_type = CloudFile.CloudType.Not_Download;
                }
            }
        }
    }

    public boolean fileIsDownload(CloudFile file){
        if(file == null){
            return false;
        }
        if(download_files.size() <= 0){
            return false;
        }

        for(CloudFile cloudFile : download_files){
            if(cloudFile.equalsFile(file)){
                return true;
            }
        }

        return false;
    }

    public void removeDownloadFile(CloudFile file){
        if(file == null){
            return ;
        }
        if(download_files.size() <= 0){
            return ;
        }

        // List.remove matches by identity here, not by equalsFile, so the caller must pass the
        // same instance that was queued.
        this.download_files.remove(file);
    }

    public void clearDownloadFiles(){
        if(download_files != null){
            // Every queued file is marked Download_Failed before the queue empties, so those
            // entries show as failed until updateFileState rechecks them.
            for(CloudFile cloudFile : download_files){
                cloudFile.cloud_type = CloudFile.CloudType.Download_Failed;
            }
            this.download_files.clear();
        }
    }

    /**
     * True while any file is queued.
     */
    public boolean isDownload(){
        return download_files.size() > 0;
    }
}
