/*
 * SKELETON (issue 5 fills it in): records the shown frames into an MP4 file.
 */
package com.xiao.hardware.b10x.helper.thread;

import android.graphics.Bitmap;

public class RecordVideoThread extends Thread {

    public interface VideoFrameListener {
        Bitmap onRecordFrame();

        void onRecordCode(int code);
    }

    public static RecordVideoThread load(int width, int height, String host) {
        return null;
    }

    public void record(VideoFrameListener listener) {
    }

    public boolean isRecording() {
        return false;
    }

    public void stopRecord() {
    }
}
