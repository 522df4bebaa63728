/*
 * Opens MediaActivity and taps each of its four entries in turn. The open helper takes the intent
 * that each tap starts, checks that it names the expected screen, builds that screen from the
 * intent and returns its title text, so the title shows which mode the intent chose. Last, a tap
 * on the title layout must finish the screen.
 */
package com.xiao.hardware.b10x.ui.activity;

import static com.xiao.hardware.b10x.ui.activity.MediaTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.xiao.hardware.b10x.AppStart;
import com.xiao.hardware.b10x.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /**
     * J18: each entry opens its screen in its mode (the screen's title tells), the title bar goes back.
     */
    @Test
    public void eachEntryOpensItsScreenAndTitleGoesBack() {
        AppStart.prepare();
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class).setup().get();

        // The gallery and video entries both open GalleryActivity, so only the opened screen's
        // title tells the two modes apart.
        assertEquals(text(R.string.picture_title), open(media, R.id.media_gallery_layout, GalleryActivity.class, R.id.media_title_title));
        assertEquals(text(R.string.video_title), open(media, R.id.media_video_layout, GalleryActivity.class, R.id.media_title_title));
        assertEquals(text(R.string.popup_cloud_pictures_title), open(media, R.id.media_picture_down_layout, PictureActivity.class, R.id.titlebar_title));
        assertEquals(text(R.string.popup_cloud_videos_title), open(media, R.id.media_video_down_layout, VideoActivity.class, R.id.titlebar_title));

        media.findViewById(R.id.media_title_layout).performClick();
        assertTrue(media.isFinishing());
    }

    private static String open(MediaActivity media, int entry, Class<? extends Activity> screen, int title) {
        media.findViewById(entry).performClick();
        // getNextStartedActivity hands back and removes the oldest started intent, so each call
        // sees the one from the tap just made.
        Intent intent = shadowOf(media).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        return ((TextView) opened.findViewById(title)).getText().toString();
    }
}
