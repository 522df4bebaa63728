/*
 * Issue 5's jobs through HomeActivity against the camera stand-in and its RTSP stream: J1's live view,
 * J4 the play button (and the tips while nothing plays), J5 take picture, J6 record. The tests run in
 * NATIVE graphics mode (pom.xml): the recorder scales the frame with a Matrix, which legacy bitmaps
 * do not draw.
 */
package com.xiao.hardware.b10x.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.xiao.hardware.b10x.AppRig;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.RAApplication;

import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.Frame;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import standin.RtspStandIn;

@RunWith(RobolectricTestRunner.class)
public class HomeVideoTest {
    private final AppRig rig = new AppRig();

    @After
    public void tearDown() {
        rig.close();
    }

    private ImageView view(int id) {
        return rig.activity.findViewById(id);
    }

    /** The frame that video_frame_view shows, null before the first one. */
    private Bitmap shownFrame() {
        Drawable drawable = view(R.id.video_frame_view).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private void launchPlaying() throws Exception {
        rig.launchConnected();
        rig.waitFor("a frame shown", () -> shownFrame() != null);
        assertEquals(640, shownFrame().getWidth());
        assertEquals(512, shownFrame().getHeight());
        assertEquals(View.GONE, view(R.id.home_video_play_image).getVisibility());
    }

    private void tap(int id) {
        view(id).performClick();
        AppRig.idle(200);
    }

    private void tapShows(int button, int tip) {
        WaitDialog.dismiss();
        AppRig.idle(100);
        tap(button);
        rig.waitShows(tip);
    }

    /** The files of the host 127.0.0.1 in that folder of the app's files. */
    private static File[] files(String folder) {
        File[] files = RAApplication.getAppContext().getExternalFilesDir(folder).listFiles((dir, name) -> name.startsWith("127.0.0.1_"));
        return files == null ? new File[0] : files;
    }

    @Test
    public void connectedTheLiveVideoShowsAndThePlayButtonReplaysIt() throws Exception {
        launchPlaying();

        // The stream breaks: the play button comes back, and picture and record tell that nothing plays
        RtspStandIn.stop();
        rig.waitFor("play button", () -> view(R.id.home_video_play_image).getVisibility() == View.VISIBLE);
        tapShows(R.id.home_picture_icon, R.string.picture_noplay_error);
        tapShows(R.id.home_record_icon, R.string.record_video_noplay_error);

        // Tapping it plays the stream again
        RtspStandIn.start();
        Bitmap before = shownFrame();
        tap(R.id.home_video_play_image);
        rig.waitFor("a new stream's frame", () -> shownFrame() != before && shownFrame() != null);
        assertEquals(View.GONE, view(R.id.home_video_play_image).getVisibility());

        // Not connected: the play button only tells so
        rig.camera.stop();
        rig.waitFor("play button", () -> view(R.id.home_video_play_image).getVisibility() == View.VISIBLE);
        tapShows(R.id.home_video_play_image, R.string.play_failed_notconnected_message);
    }

    @Test
    public void takePictureSavesTheShownFrameAsJpeg() throws Exception {
        launchPlaying();
        tapShows(R.id.home_picture_icon, R.string.picture_take_success);

        File[] pictures = files("TakePictures");
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().matches("127\\.0\\.0\\.1_\\d+\\.jpg"));
        byte[] jpeg = Files.readAllBytes(pictures[0].toPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(640, options.outWidth);
        assertEquals(512, options.outHeight);
    }

    @Test
    public void recordWritesTheShownFramesIntoAnMp4() throws Exception {
        launchPlaying();
        ImageView frameView = view(R.id.video_frame_view);
        tap(R.id.home_record_icon);
        assertEquals(View.VISIBLE, rig.activity.findViewById(R.id.home_video_record_time).getVisibility());
        assertTrue(rig.shows(R.string.home_menu_record_stop));
        AppRig.idle(3000);
        tap(R.id.home_record_icon);
        assertTrue(rig.shows(R.string.home_menu_record_start));
        assertFalse(rig.shows(R.string.record_video_nostart_error1));

        File[] movies = files("RecordMovies");
        assertEquals(1, movies.length);
        assertTrue(movies[0].getName().matches("127\\.0\\.0\\.1_\\d+\\.mp4"));
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(movies[0])) {
            grabber.setPixelFormat(avutil.AV_PIX_FMT_BGRA);
            grabber.start();
            assertEquals(frameView.getWidth() & ~1, grabber.getImageWidth());
            assertEquals(frameView.getHeight() & ~1, grabber.getImageHeight());
            int frames = 0;
            int yellow = 0;
            for (Frame frame; (frame = grabber.grabImage()) != null; frames++) {
                // The colour bars, scaled to the view: the second bar is yellow (high red and green, low blue)
                ByteBuffer pixels = ((ByteBuffer) frame.image[0]).order(ByteOrder.LITTLE_ENDIAN);
                yellow = pixels.getInt(frame.imageHeight / 2 * frame.imageStride + frame.imageWidth * 3 / 14 * 4);
            }
            // about 3 s at 15 frames a second
            assertTrue("frames: " + frames, frames >= 35 && frames <= 60);
            assertTrue(Integer.toHexString(yellow), (yellow >> 16 & 0xff) > 0xa0 && (yellow >> 8 & 0xff) > 0xa0 && (yellow & 0xff) < 0x60);
        }

        // Stopped within 2 s: the tip
        tap(R.id.home_record_icon);
        AppRig.idle(500);
        tapShows(R.id.home_record_icon, R.string.record_video_nostart_error1);
        assertEquals(2, files("RecordMovies").length);
    }
}
