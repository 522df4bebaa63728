/*
 * Carries only one of the DOWNLOAD_ status codes for a picture download, with no file or type
 * attached.
 */
package com.xiao.hardware.b10x.bean.eventbus;

public class PictureDownloadEvent {
    public final static int DOWNLOAD_FILE_PROGRESS = 1;
    public final static int DOWNLOAD_FILE_SUCCESS = 2;
    public final static int DOWNLOAD_FILE_FAILED = 3;
    public final static int DOWNLOAD_FAILED = 4;

    public int code;

    public PictureDownloadEvent(int code) {
        this.code = code;
    }
}
