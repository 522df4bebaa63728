/*
 * Status that FTPDownloadHelper posts on the default EventBus. File events carry the file and its
 * state, while DOWNLOAD_FAILED, which ends a whole session, always has a null file.
 */
package com.xiao.hardware.b10x.bean.eventbus;

import com.xiao.hardware.b10x.bean.CloudFile;
import com.xiao.hardware.b10x.helper.RAConfig;

public class DownloadEvent {
    public final static int DOWNLOAD_FILE_PROGRESS = 1;
    public final static int DOWNLOAD_FILE_SUCCESS = 2;
    public final static int DOWNLOAD_FILE_FAILED = 3;
    public final static int DOWNLOAD_FAILED = 4;
    public CloudFile file;
    public int code;
    public RAConfig.FTPType type;

    public DownloadEvent(CloudFile file, RAConfig.FTPType type, int code) {
        this.file = file;
        this.type = type;
        this.code = code;
    }
}
