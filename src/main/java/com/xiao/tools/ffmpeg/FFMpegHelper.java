/*
 * Plays the device's RTSP stream with javacv's FFmpegFrameGrabber. playVideo starts one thread per
 * stream: it opens the address over TCP, reports onPlayCode(0) with its first frame and then hands
 * every decoded frame to onPlayFrame as ARGB ints (Android's ARGB_8888 colours). A stream that cannot
 * be opened, or that breaks while playing, reports a non-zero code. release() stops the thread, which
 * then closes its grabber; a new playVideo releases the old stream first.
 */
package com.xiao.tools.ffmpeg;

import com.xiao.hardware.b10x.helper.Alog;
import com.xiao.hardware.b10x.helper.RAConfig;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public class FFMpegHelper {
    /**
     * 打开视频流失败
     */
    private static final int CODE_OPEN_FAILED = -1;
    /**
     * 播放中视频流中断
     */
    private static final int CODE_STREAM_BROKEN = -2;

    static {
        // FFmpeg logs a warning for every converted frame of a JPEG stream; only errors are kept
        avutil.av_log_set_level(avutil.AV_LOG_ERROR);
    }

    /**
     * 当前播放线程，没有播放时为null
     */
    private PlayThread mPlayThread;

    /**
     * 播放视频流(先停止正在播放的视频流)
     *
     * @param url      RTSP地址
     * @param callback 播放结果和每帧数据回调
     */
    public synchronized void playVideo(String url, OnPlayCallback callback) {
        release();
        mPlayThread = new PlayThread(url, callback);
        mPlayThread.start();
    }

    /**
     * 是否正在播放(已经收到第一帧，且没有停止或中断)
     */
    public synchronized boolean isPlay() {
        return mPlayThread != null && mPlayThread.playing;
    }

    /**
     * 停止播放；播放线程随后关闭并释放grabber，且不再回调
     */
    public synchronized void release() {
        if (mPlayThread != null) {
            mPlayThread.quit = true;
            mPlayThread = null;
        }
    }

    private static class PlayThread extends Thread {
        private final String url;
        private final OnPlayCallback callback;
        /**
         * release() sets it; the thread then stops reading, closes the grabber and reports nothing
         * more, so a stream that was stopped on purpose never calls onPlayCode.
         */
        private volatile boolean quit = false;
        private volatile boolean playing = false;

        private PlayThread(String url, OnPlayCallback callback) {
            super("ffmpeg-play");
            // A daemon thread does not keep the process alive for a stream nobody released.
            setDaemon(true);
            this.url = url;
            this.callback = callback;
        }

        @Override
        public void run() {
            FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(url);
            // RTSP over TCP: no frame is lost to UDP reordering or a closed UDP port
            grabber.setOption("rtsp_transport", "tcp");
            // Socket I/O timeout in microseconds while connecting and reading
            grabber.setOption("timeout", String.valueOf(RAConfig.RTSP_REPLAY_TIMEOUT * 1000L));
            // javacv interrupts a read that waits longer than this (ms) for data
            grabber.setTimeout(RAConfig.PLAY_FRAME_TIMEOUT);
            // B, G, R, A bytes are one little-endian int 0xAARRGGBB each, as Bitmap.setPixels takes
            grabber.setPixelFormat(avutil.AV_PIX_FMT_BGRA);
            int code = CODE_OPEN_FAILED;
            try {
                grabber.start();
                code = CODE_STREAM_BROKEN;
                int[] argb = null;
                while (!quit) {
                    Frame frame = grabber.grabImage();
                    // null is the end of the stream: a live stream does not end on its own
                    if (frame == null || frame.image == null) {
                        break;
                    }
                    int width = frame.imageWidth;
                    int height = frame.imageHeight;
                    if (argb == null || argb.length != width * height) {
                        argb = new int[width * height];
                    }
                    copyPixels(frame, argb);
                    if (quit) {
                        break;
                    }
                    if (!playing) {
                        playing = true;
                        callback.onPlayCode(0);
                    }
                    // The receiver copies the array before this thread writes the next frame into it
                    callback.onPlayFrame(argb, width, height);
                }
            } catch (Exception e) {
                Alog.e("FFMpegHelper play " + url + ": " + e);
            } finally {
                playing = false;
                try {
                    grabber.close();
                } catch (Exception e) {
                    Alog.e("FFMpegHelper close: " + e);
                }
            }
            if (!quit) {
                callback.onPlayCode(code);
            }
        }

        /**
         * Copies a BGRA frame into argb, row by row when the rows are padded.
         */
        private static void copyPixels(Frame frame, int[] argb) {
            int width = frame.imageWidth;
            int height = frame.imageHeight;
            ByteBuffer bytes = ((ByteBuffer) frame.image[0]).duplicate();
            bytes.order(ByteOrder.LITTLE_ENDIAN);
            // imageStride counts bytes for a BGRA frame
            int stride = frame.imageStride;
            if (stride == width * 4) {
                bytes.position(0);
                bytes.asIntBuffer().get(argb, 0, width * height);
                return;
            }
            for (int y = 0; y < height; y++) {
                bytes.position(y * stride);
                IntBuffer row = bytes.asIntBuffer();
                row.get(argb, y * width, width);
            }
        }
    }
}
