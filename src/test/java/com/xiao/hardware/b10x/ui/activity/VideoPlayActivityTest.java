/*
 * Plays a plain file path in VideoPlayActivity. The test writes a two-second MP4 under the
 * RecordMovies root, registers it with MediaStoreStandIn and passes its path as VIDEO_KEY. It then
 * checks the player's source, title and duration, and finally checks that back finishes the screen
 * and clears Jzvd.CURRENT_JZVD.
 */
package com.xiao.hardware.b10x.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.RAApplication;
import com.xiao.hardware.b10x.helper.FileHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import standin.FtpStandIn;
import standin.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    /**
     * J21: the player plays the path it was given, with the file's name as title; back releases it
     * and leaves.
     */
    @Test
    public void playsThePathAndBackLeaves() throws Exception {
        File video = new File(FileHelper.getRootPath("RecordMovies"), "h_7.mp4");
        // Creates the folder, since it may not exist yet in a fresh test run.
        video.getParentFile().mkdirs();
        FtpStandIn.writeVideo(video, "mp4", Color.GREEN);
        MediaStoreStandIn.scanFile(video.getPath());
        Intent intent = new Intent(RAApplication.getAppContext(), VideoPlayActivity.class).putExtra(VideoPlayActivity.VIDEO_KEY, video.getPath());
        VideoPlayActivity play = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();

        JzvdStd player = play.findViewById(R.id.video_jzvd);
        assertSame(player, Jzvd.CURRENT_JZVD);
        assertEquals(video.getPath(), player.jzDataSource.getCurrentUrl());
        // Before the surface is up the player is still preparing, so its duration is read only
        // afterwards.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertEquals(video.getName(), ((TextView) play.findViewById(R.id.titlebar_title)).getText().toString());
        MediaTesting.surfaceUp(player);
        // 20 frames at 10 per second give 2000 ms.
        assertEquals(2000, player.getDuration());

        play.findViewById(R.id.titlebar_back).performClick();
        assertTrue(play.isFinishing());
        // Back releases the player, which clears the static CURRENT_JZVD.
        assertNull(Jzvd.CURRENT_JZVD);
    }
}
