/*
 * Drives GalleryActivity in pictures and videos mode over files written into the app's
 * TakePictures and RecordMovies folders. Each test opens the activity with the media type in
 * KEY_MEDIA_TYPE and then acts through its grid, the full-screen viewer, the title menu and the
 * tip layout; picture order follows each file's last-modified time. Sharing and deleting work on
 * the selection made with the cells' select toggles, and the menu helper reads the intent the
 * activity wraps in a system chooser.
 */
package com.xiao.hardware.b10x.ui.activity;

import static com.xiao.hardware.b10x.ui.activity.MediaTesting.swipe;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.tapButton;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.tapMenu;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.text;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.tip;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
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
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import standin.FtpStandIn;
import standin.MediaStoreStandIn;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Writes a red picture, which reads back as 320 x 240, and sets its modification time, which
     * fixes its place in the grid; mkdirs makes the folder for the first file.
     */
    private static File picture(String name, long modified) throws Exception {
        File file = new File(FileHelper.getRootPath("TakePictures"), name);
        file.getParentFile().mkdirs();
        FtpStandIn.writePicture(file, Color.RED);
        file.setLastModified(modified);
        return file;
    }

    private static GalleryActivity open(int type) {
        Intent intent = new Intent(RAApplication.getAppContext(), GalleryActivity.class).putExtra(GalleryActivity.KEY_MEDIA_TYPE, type);
        // setup takes the activity through create, start and resume, so the grid is filled before
        // the test looks.
        return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
    }

    private static String shown(GalleryActivity gallery, int id) {
        return ((TextView) gallery.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the toggle on a fresh row view from the adapter instead of a laid-out child; the
     * selection it changes is the adapter's, so the menu actions still see it.
     */
    private static void select(GridView grid, int position) {
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.media_item_gallery_select).performClick();
    }

    /**
     * Opens the title menu, taps the named item and returns the intent inside the chooser's
     * EXTRA_INTENT; null means nothing started, as when the item shows a dialog or tip.
     */
    private static Intent menu(GalleryActivity gallery, int item) {
        gallery.findViewById(R.id.media_title_menu).performClick();
        tapMenu(text(item));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        return chooser == null ? null : chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * J19: the taken pictures newest first, the viewer with its info and swipes both ways, sharing one
     * and two as content URIs, deleting the selected ones after confirming.
     */
    @Test
    public void picturesShowSwipeShareAndDelete() throws Exception {
        // Times a hundred billion milliseconds apart make the grid order newest, newer, older.
        File older = picture("h_1.jpg", 1_000_000_000_000L);
        File newer = picture("h_2.jpg", 1_100_000_000_000L);
        File newest = picture("h_3.jpg", 1_200_000_000_000L);
        GalleryActivity gallery = open(GalleryActivity.MEDIA_TYPE_PICTURE);
        GridView grid = gallery.findViewById(R.id.media_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(newest, grid.getAdapter().getItem(0));
        // Each cell's select toggle is a square a third of the cell wide.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(grid.getChildAt(0).findViewById(R.id.media_item_gallery_select).getLayoutParams().width > 0);

        // Position 1 is the second newest, so the title reads 2/3.
        grid.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.media_gallery_layout).getVisibility());
        assertEquals("2/3", shown(gallery, R.id.media_title_title));
        assertEquals(newer.getName(), shown(gallery, R.id.gallery_info_filename));
        assertEquals("320 x 240", shown(gallery, R.id.gallery_info_resolution));
        View image = gallery.findViewById(R.id.media_gallery_image);
        // A drag from x 300 to 100 steps forward to older, the last; a second one wraps to newest,
        // the first; a drag from 100 to 300 steps back and wraps from first to last.
        swipe(image, 300, 100);
        assertEquals(older.getName(), shown(gallery, R.id.gallery_info_filename));
        swipe(image, 300, 100);
        assertEquals(newest.getName(), shown(gallery, R.id.gallery_info_filename));
        swipe(image, 100, 300);
        assertEquals(older.getName(), shown(gallery, R.id.gallery_info_filename));
        // Back only closes the viewer and returns to the grid; the activity keeps running.
        gallery.onBackPressed();
        assertEquals(View.GONE, gallery.findViewById(R.id.media_gallery_layout).getVisibility());
        assertFalse(gallery.isFinishing());

        // With one file selected, share uses ACTION_SEND and a content URI whose bytes match the
        // newest file.
        select(grid, 0);
        Intent send = menu(gallery, R.string.gallery_menu_share);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        try (InputStream in = gallery.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(newest.toPath()), in.readAllBytes());
        }
        // The selection outlives the share, so selecting row 1 makes two and share switches to
        // ACTION_SEND_MULTIPLE.
        select(grid, 1);
        send = menu(gallery, R.string.gallery_menu_share);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());

        // Delete starts no activity but asks first; after OK, tip() takes the result tip, and only
        // the two selected files are gone.
        assertNull(menu(gallery, R.string.gallery_menu_delete));
        tapButton(text(R.string.media_delete_ok));
        tip();
        assertFalse(newest.exists() || newer.exists());
        assertTrue(older.exists());
        assertEquals(1, grid.getAdapter().getCount());
    }

    /**
     * J19: a picture file that doesn't decode (an empty one) shows in the viewer with no resolution.
     */
    @Test
    public void undecodablePictureShowsNoResolution() throws Exception {
        File empty = new File(FileHelper.getRootPath("TakePictures"), "h_1.jpg");
        empty.getParentFile().mkdirs();
        // createNewFile returning true shows no earlier file was there, so the viewer opens a
        // zero-byte picture.
        assertTrue(empty.createNewFile());
        GalleryActivity gallery = open(GalleryActivity.MEDIA_TYPE_PICTURE);
        GridView grid = gallery.findViewById(R.id.media_grid_view);
        grid.performItemClick(null, 0, 0);
        assertEquals(empty.getName(), shown(gallery, R.id.gallery_info_filename));
        assertEquals("", shown(gallery, R.id.gallery_info_resolution));
    }

    /**
     * J19: more than nine pictures are not shared; with none the tip shows, and searching again finds
     * a new one.
     */
    @Test
    public void tooManyToShareAndEmptySearchAgain() throws Exception {
        GalleryActivity empty = open(GalleryActivity.MEDIA_TYPE_PICTURE);
        // With no pictures the grid gives way to the tip layout and its search button.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.media_tip_layout).getVisibility());
        assertEquals(text(R.string.media_tip_nofound_message), shown(empty, R.id.media_tip_message));
        // Ten pictures one millisecond apart are written after the activity opened, so only the
        // search button makes it find them.
        for (int i = 0; i < 10; i++) {
            picture("h_" + i + ".jpg", 1_000_000_000_000L + i);
        }
        empty.findViewById(R.id.media_tip_search).performClick();
        assertEquals(text(R.string.media_search_message), tip());
        GridView grid = empty.findViewById(R.id.media_grid_view);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(10, grid.getAdapter().getCount());

        empty.findViewById(R.id.media_title_menu).performClick();
        // Tapping select picks all ten, one past the share limit, so share starts nothing and
        // shows its tip.
        tapMenu(text(R.string.gallery_menu_select));
        assertNull(menu(empty, R.string.gallery_menu_share));
        assertEquals(text(R.string.media_title_share_message_1), tip());
    }

    /**
     * J20: the recorded videos, the viewer with duration and resolution, play opens the player on
     * the file's path.
     */
    @Test
    public void videosShowDurationAndPlay() throws Exception {
        File video = new File(FileHelper.getRootPath("RecordMovies"), "h_1.mp4");
        video.getParentFile().mkdirs();
        FtpStandIn.writeVideo(video, "mp4", Color.BLUE);
        // The video is scanned with MediaStoreStandIn before the activity opens, so it is already
        // known when the list loads.
        MediaStoreStandIn.scanFile(video.getPath());
        GalleryActivity gallery = open(GalleryActivity.MEDIA_TYPE_VIDEO);
        assertEquals(text(R.string.video_title), shown(gallery, R.id.media_title_title));
        GridView grid = gallery.findViewById(R.id.media_grid_view);
        assertEquals(1, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        // Hours, minutes and seconds with a space after each colon: 2 seconds is 00: 00: 02.
        assertEquals("00: 00: 02", shown(gallery, R.id.gallery_info_duration));
        assertEquals("320 x 240", shown(gallery, R.id.gallery_info_resolution));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.media_gallery_play).getVisibility());
        // Play passes the file's path, not a URI, to VideoPlayActivity under VIDEO_KEY.
        gallery.findViewById(R.id.media_gallery_play).performClick();
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra(VideoPlayActivity.VIDEO_KEY));
    }
}
