/*
 * Records the shown video frames into an MP4 file with javacv's FFmpegFrameRecorder (MPEG-4 video,
 * 15 fps). load() opens the recorder at the view's size for FileHelper.getRecordFilePath and returns
 * null when it cannot; record() starts the thread, which asks its VideoFrameListener for the current
 * frame at a steady rate, scales it to the recorder's size and writes it; stopRecord() ends the thread
 * and closes the file. Errors go to onRecordCode.
 */
package com.xiao.hardware.b10x.helper.thread;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.xiao.hardware.b10x.helper.Alog;
import com.xiao.hardware.b10x.helper.FileHelper;
import com.xiao.hardware.b10x.helper.XHelper;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class RecordVideoThread extends Thread {
    /**
     * 录像帧率
     */
    private static final int FRAME_RATE = 15;
    /**
     * 写入视频帧失败
     */
    private static final int CODE_RECORD_FAILED = -1;
    /**
     * 结束录像时关闭文件失败
     */
    private static final int CODE_CLOSE_FAILED = -2;

    public interface VideoFrameListener {
        /**
         * 当前帧的副本(录像线程用完后回收)，没有帧时返回null
         */
        Bitmap onRecordFrame();

        /**
         * 录像出错
         */
        void onRecordCode(int code);
    }

    private final FFmpegFrameRecorder mRecorder;
    private final int mWidth;
    private final int mHeight;
    private VideoFrameListener mListener;
    /**
     * True from the start of run until stopRecord, also after a write error, so that the caller can
     * still stop it.
     */
    private volatile boolean isRecording = false;
    private volatile boolean isStop = false;

    private RecordVideoThread(FFmpegFrameRecorder recorder, int width, int height) {
        super("record-video");
        this.mRecorder = recorder;
        this.mWidth = width;
        this.mHeight = height;
    }

    /**
     * 准备录像文件和编码器
     *
     * @param width  视频宽度
     * @param height 视频高度
     * @param host   设备地址(文件名前缀)
     * @return 录像线程，无法录像时返回null
     */
    public static RecordVideoThread load(int width, int height, String host) {
        // MPEG-4 (4:2:0) needs even sizes: 641x481 records as 640x480
        width = width & ~1;
        height = height & ~1;
        if (width <= 0 || height <= 0) {
            return null;
        }
        String path = FileHelper.getRecordFilePath(host);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(path, width, height, 0);
        recorder.setFormat("mp4");
        recorder.setVideoCodec(avcodec.AV_CODEC_ID_MPEG4);
        recorder.setPixelFormat(avutil.AV_PIX_FMT_YUV420P);
        recorder.setFrameRate(FRAME_RATE);
        recorder.setVideoBitrate(2000000);
        try {
            recorder.start();
        } catch (Exception e) {
            Alog.e("RecordVideoThread load " + path + ": " + e);
            try {
                recorder.release();
            } catch (Exception ignored) {
            }
            // 删除创建的空文件
            new File(path).delete();
            return null;
        }
        return new RecordVideoThread(recorder, width, height);
    }

    /**
     * 开始录像
     */
    public void record(VideoFrameListener listener) {
        this.mListener = listener;
        start();
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 结束录像，等待线程写完并关闭文件
     */
    public void stopRecord() {
        isStop = true;
        if (getState() == State.NEW) {
            // record() was never called: the thread that would close the file never ran
            close();
        } else {
            try {
                join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        isRecording = false;
    }

    @Override
    public void run() {
        isRecording = true;
        ByteBuffer buffer = ByteBuffer.allocateDirect(mWidth * mHeight * 4).order(ByteOrder.LITTLE_ENDIAN);
        int[] pixels = new int[mWidth * mHeight];
        boolean hasFrame = false;
        long startTime = 0;
        long written = 0;
        try {
            while (!isStop) {
                Bitmap bitmap = mListener.onRecordFrame();
                long now = System.currentTimeMillis();
                if (bitmap != null) {
                    Bitmap scaled = bitmap;
                    if (bitmap.getWidth() != mWidth || bitmap.getHeight() != mHeight) {
                        scaled = XHelper.bitmapScale(bitmap, mWidth, mHeight);
                    }
                    scaled.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
                    if (scaled != bitmap) {
                        scaled.recycle();
                    }
                    bitmap.recycle();
                    // ARGB ints stored little-endian are the bytes B, G, R, A
                    buffer.clear();
                    buffer.asIntBuffer().put(pixels);
                    if (!hasFrame) {
                        // The video starts with the first frame; until then nothing is written
                        hasFrame = true;
                        startTime = now;
                    }
                }
                long next = now + 1000L / FRAME_RATE;
                if (hasFrame) {
                    // Every slot of the steady rate gets a frame (the last one again when none
                    // came), so the file plays in real time even when this thread falls behind.
                    long due = (now - startTime) * FRAME_RATE / 1000 + 1;
                    while (written < due) {
                        mRecorder.recordImage(mWidth, mHeight, Frame.DEPTH_UBYTE, 4, mWidth * 4, avutil.AV_PIX_FMT_BGRA, buffer);
                        written++;
                    }
                    next = startTime + written * 1000L / FRAME_RATE;
                }
                long sleep = next - System.currentTimeMillis();
                if (sleep > 0) {
                    Thread.sleep(sleep);
                }
            }
        } catch (Exception e) {
            Alog.e("RecordVideoThread record: " + e);
            mListener.onRecordCode(CODE_RECORD_FAILED);
        } finally {
            close();
        }
    }

    /**
     * 写入文件尾并释放编码器
     */
    private void close() {
        try {
            mRecorder.stop();
            mRecorder.release();
        } catch (Exception e) {
            Alog.e("RecordVideoThread close: " + e);
            if (mListener != null) {
                mListener.onRecordCode(CODE_CLOSE_FAILED);
            }
        }
    }
}
