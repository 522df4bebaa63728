package com.xiao.hardware.b10x.ui.activity;

import static com.xiao.hardware.b10x.ui.activity.MediaTesting.text;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.waitFor;
import static com.xiao.hardware.b10x.ui.activity.PictureActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.xiao.hardware.b10x.AppRig;
import com.xiao.hardware.b10x.AppStart;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.RAApplication;
import com.xiao.hardware.b10x.bean.MediaFile;
import com.xiao.hardware.b10x.bean.VideoUri;
import com.xiao.hardware.b10x.helper.GalleryHelper;
import com.xiao.hardware.b10x.helper.RAConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.Color;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import standin.FtpStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private ActivityController<VideoActivity> controller;

    /**
     * Only tears down when a test opened the screen, running pause, stop and destroy in lifecycle
     * order.
     */
    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private VideoActivity open() {
        Intent intent = new Intent(RAApplication.getAppContext(), VideoActivity.class)
                .putExtra(RAConfig.PARAM_MEDIA_TYPE, RAConfig.MediaType.VIDEO_CLOUD);
        // setup() runs create, start and resume, so the grid is already filled when a test counts
        // it.
        controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * A video put in the gallery as the downloader puts it there.
     */
    private static void downloaded(String name, byte[] bytes) throws Exception {
        MediaFile item = GalleryHelper.getDownloadVideoMediaFile("02-AA", name);
        try (OutputStream out = RAApplication.getAppContext().getContentResolver().openOutputStream(item.uri)) {
            out.write(bytes);
        }
        // Inserted only after the bytes are written and the stream is closed, so the entry has its
        // content when the screen queries the gallery.
        GalleryHelper.insertDownloadVideoMediaFile(item);
    }

    private static String shown(VideoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * J24: a downloaded video in the grid, its details from the gallery, play opens the player on its
     * content URI.
     */
    @Test
    public void downloadedVideoDetailAndPlay() throws Exception {
        AppStart.prepare();
        File mp4 = File.createTempFile("video", ".mp4");
        FtpStandIn.writeVideo(mp4, "mp4", Color.ORANGE);
        // The bytes are copied into the gallery, so the grid item carries a content URI rather
        // than the temp file's path.
        downloaded("VID_20240101_080000.mp4", Files.readAllBytes(mp4.toPath()));
        VideoActivity screen = open();
        GridView grid = screen.findViewById(R.id.video_gridview);
        assertEquals(1, grid.getAdapter().getCount());

        // Position 0 and id 0 pick the only item; no row view is passed.
        grid.performItemClick(null, 0, 0);
        assertEquals("VID_20240101_080000.MP4", shown(screen, R.id.video_detailed_filename));
        // 20 frames at 10 per second give two seconds, shown as "00: 00: 02".
        assertEquals("00: 00: 02", shown(screen, R.id.video_detailed_duration));
        assertEquals("320x240", shown(screen, R.id.video_detailed_resolution));
        screen.findViewById(R.id.video_detailed_play).performClick();
        // The play button's intent is captured rather than followed, so its extra can be checked
        // against the item's content URI and then used to build the player by hand.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        VideoUri video = (VideoUri) grid.getAdapter().getItem(0);
        assertEquals(video.video_uri.toString(), intent.getStringExtra(VideoPlayActivity.VIDEO_KEY));

        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        JzvdStd player = play.findViewById(R.id.video_jzvd);
        assertSame(player, Jzvd.CURRENT_JZVD);
        // For a content URI the player uses UriMediaSystem; VideoPlayActivityTest covers a plain
        // file path instead.
        assertEquals(VideoPlayActivity.UriMediaSystem.class, player.mediaInterfaceClass);
        assertEquals("VID_20240101_080000.MP4", ((TextView) play.findViewById(R.id.titlebar_title)).getText().toString());
        // The duration is read only once the surface is up: 2000 ms for the 20-frame clip.
        MediaTesting.surfaceUp(player);
        assertEquals(2000, player.getDuration());
    }

    /**
     * J24: a video whose file doesn't read as a video, and one that another app deleted from the
     * gallery while the grid lists it, open with empty details.
     */
    @Test
    public void brokenAndVanishedVideosOpen() throws Exception {
        AppStart.prepare();
        // Neither file holds a video, and the second exists only to be deleted later.
        downloaded("VID_20240101_080000.mp4", "not a video".getBytes());
        downloaded("VID_20240102_080000.mp4", "soon gone".getBytes());
        VideoActivity screen = open();
        GridView grid = screen.findViewById(R.id.video_gridview);
        assertEquals(2, grid.getAdapter().getCount());

        // The grid's order is not assumed: first is the index of the 20240101 file, and 1 - first
        // is the other one.
        int first = "VID_20240101_080000.MP4".equals(((VideoUri) grid.getAdapter().getItem(0)).video_name) ? 0 : 1;
        grid.performItemClick(null, first, first);
        assertEquals("VID_20240101_080000.MP4", shown(screen, R.id.video_detailed_filename));
        // Unreadable content leaves the resolution empty while the name still shows.
        assertEquals("", shown(screen, R.id.video_detailed_resolution));
        screen.onBackPressed();
        // Deleting through the resolver after the grid is built leaves the grid listing an entry
        // that the gallery no longer holds.
        screen.getContentResolver().delete(((VideoUri) grid.getAdapter().getItem(1 - first)).video_uri, null, null);
        grid.performItemClick(null, 1 - first, 1 - first);
        // The detail panel still opens for the vanished entry, but its name field stays empty.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.video_detailed).getVisibility());
        assertEquals("", shown(screen, R.id.video_detailed_filename));
    }

    /**
     * J25: the popup lists the device's /Video newest first; downloading one puts it in the grid.
     */
    @Test
    public void cloudPopupListsAndDownloadsVideo() throws Exception {
        // Closed in finally, whether or not an assertion fails.
        AppRig rig = new AppRig();
        try {
            rig.launchConnected();
            VideoActivity screen = open();
            screen.findViewById(R.id.video_cloud).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ListView list = popup.findViewById(R.id.cloud_files_content_listview);
            waitFor("listed", 15, () -> list.getVisibility() == View.VISIBLE);
            // The expected order comes from the served folder itself: the names carry
            // yyyyMMdd_HHmmss, so reverse name order is newest first.
            String[] served = new File(FtpStandIn.getRoot(), "Video").list();
            Arrays.sort(served, Collections.reverseOrder());
            assertEquals(served.length, list.getAdapter().getCount());
            for (int i = 0; i < served.length; i++) {
                assertEquals(served[i], row(list, i, R.id.download_filename));
            }

            // Of FtpStandIn's three videos (1, 3 and 30 hours old), row 1 is the three-hour-old
            // MP4.
            list.getAdapter().getView(1, null, list).performClick();
            popup.findViewById(R.id.cloud_files_download).performClick();
            GridView grid = screen.findViewById(R.id.video_gridview);
            // Both conditions must hold: the grid shows the one download, and row 1 reports the
            // downloaded state.
            waitFor("downloaded", 20, () -> grid.getAdapter().getCount() == 1
                    && text(R.string.popup_cloud_download_state_downloaded).equals(row(list, 1, R.id.download_state)));
            // The grid name is the served name up to its first dot plus ".MP4", so VID_x.mp4
            // becomes VID_x.MP4.
            assertEquals(served[1].substring(0, served[1].indexOf('.')) + ".MP4", ((VideoUri) grid.getAdapter().getItem(0)).video_name);
        } finally {
            rig.close();
        }
    }
}
