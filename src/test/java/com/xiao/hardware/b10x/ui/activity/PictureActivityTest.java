/*
 * Exercises PictureActivity in its cloud-picture mode against the app's gallery and the FTP server
 * that FtpStandIn runs. The first test fills the gallery directly through GalleryHelper, then
 * walks the grid, the detail view and its rotation, and the share, deselect and delete menus. The
 * other two tests connect a device through AppRig and drive the cloud popup through listing,
 * downloading, failure, retry and the disconnected state. Every screen built by open is kept in a
 * shared list and torn down after each test, and each AppRig is closed in finally, so nothing from
 * one test runs on into the next.
 */
package com.xiao.hardware.b10x.ui.activity;

import static com.xiao.hardware.b10x.ui.activity.MediaTesting.tapButton;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.tapMenu;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.text;
import static com.xiao.hardware.b10x.ui.activity.MediaTesting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.xiao.hardware.b10x.AppRig;
import com.xiao.hardware.b10x.AppStart;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.RAApplication;
import com.xiao.hardware.b10x.bean.MediaFile;
import com.xiao.hardware.b10x.bean.PictureUri;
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
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.FtpStandIn;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    /**
     * Static so that the static open helper can record controllers; close empties it after each
     * test, so it only ever holds the current test's screens.
     */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        // Each screen goes through pause, stop and destroy in that order before the list is
        // cleared.
        opened.forEach(controller -> controller.pause().stop().destroy());
        opened.clear();
    }

    /**
     * A picture put in the gallery as the downloader puts it there.
     */
    static void downloaded(String mac, String name, Color color) throws Exception {
        // The picture is drawn into a temporary JPEG, copied into the uri GalleryHelper gives for
        // this mac and name, and the entry is inserted only once its bytes are in place.
        File jpeg = File.createTempFile("picture", ".jpg");
        FtpStandIn.writePicture(jpeg, color);
        MediaFile item = GalleryHelper.getDownloadPictureMediaFile(mac, name);
        try (OutputStream out = RAApplication.getAppContext().getContentResolver().openOutputStream(item.uri)) {
            Files.copy(jpeg.toPath(), out);
        }
        GalleryHelper.insertDownloadPictureMediaFile(item);
    }

    static PictureActivity open() {
        // The extra selects the cloud-picture mode, whose grid and title these tests check.
        Intent intent = new Intent(RAApplication.getAppContext(), PictureActivity.class)
                .putExtra(RAConfig.PARAM_MEDIA_TYPE, RAConfig.MediaType.PICTURE_CLOUD);
        // setup takes the screen through create, start and resume, so its views exist when the
        // test reads them; the controller is kept so that close can tear it down.
        ActivityController<PictureActivity> controller = Robolectric.buildActivity(PictureActivity.class, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static String shown(PictureActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static Bitmap image(PictureActivity screen) {
        Drawable drawable = ((ImageView) screen.findViewById(R.id.picture_detailed_image)).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /**
     * Whether the pixel at (x/4, y/4) of the bitmap's size is red.
     */
    private static boolean isRed(Bitmap bitmap, int x, int y) {
        // x and y count quarters: on a 320x240 bitmap, x 3 gives column 240 and y 1 gives row 60.
        // The thresholds are loose rather than an exact colour because JPEG is lossy.
        int pixel = bitmap.getPixel(bitmap.getWidth() * x / 4, bitmap.getHeight() * y / 4);
        return android.graphics.Color.red(pixel) > 200 && android.graphics.Color.green(pixel) < 60 && android.graphics.Color.blue(pixel) < 60;
    }

    /**
     * J22: the downloaded pictures newest first, the detail view with its info and the OpenCV
     * rotation, then sharing and deleting the selected ones.
     */
    @Test
    public void downloadedPicturesDetailRotateShareDelete() throws Exception {
        AppStart.prepare();
        // Both pictures share one mac and the blue one is dated a day later, so newest first puts
        // blue at index 0 and red at index 1.
        downloaded("02-AA", "IMG_20240101_080000.jpg", Color.RED);
        downloaded("02-AA", "IMG_20240102_080000.jpg", Color.BLUE);
        PictureActivity screen = open();
        GridView grid = screen.findViewById(R.id.picture_gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // The listed name carries an upper-case .JPG, not the .jpg it was saved under.
        assertEquals("IMG_20240102_080000.JPG", ((PictureUri) grid.getAdapter().getItem(0)).picture_name);
        // The second cell shows the red picture's thumbnail, not the error image.
        ImageView thumbnail = grid.getChildAt(1).findViewById(R.id.picture_thumbnail);
        // The thumbnail arrives later, so the looper runs until a bitmap shows with red in its
        // top-left quarter.
        waitFor("thumbnail", 10, () -> thumbnail.getDrawable() instanceof BitmapDrawable
                && isRed(((BitmapDrawable) thumbnail.getDrawable()).getBitmap(), 1, 1));

        // The second cell opens the detail view, and the title counts from one out of the grid's
        // total: index 1 of 2 reads 2 / 2.
        grid.performItemClick(null, 1, 1);
        assertEquals("2 / 2", shown(screen, R.id.titlebar_title));
        assertEquals("IMG_20240101_080000.JPG", shown(screen, R.id.picture_detailed_filename));
        assertEquals("320x240", shown(screen, R.id.picture_detailed_resolution));
        // The picture's red quarter is its top left: a quarter turn clockwise puts it top right,
        // the next tap (half a turn from the original) bottom right.
        screen.findViewById(R.id.picture_detailed_rotate).performClick();
        // A quarter turn swaps width and height, so the wait ends once the shown bitmap is taller
        // than it is wide.
        waitFor("rotated", 10, () -> image(screen) != null && image(screen).getHeight() > image(screen).getWidth());
        Bitmap rotated = image(screen);
        assertTrue(isRed(rotated, 3, 1));
        screen.findViewById(R.id.picture_detailed_rotate).performClick();
        // After half a turn the bitmap is wider than tall again, so the wait also needs a bitmap
        // other than the first rotation's; red at (3, 3) then shows that the turn went the right
        // way.
        waitFor("turned upside down", 10, () -> image(screen) != null && image(screen) != rotated && image(screen).getHeight() < image(screen).getWidth());
        assertTrue(isRed(image(screen), 3, 3));
        // Back leaves the detail view and shows the grid again without finishing the screen.
        screen.onBackPressed();
        assertEquals(View.VISIBLE, grid.getVisibility());
        // Shown again, the picture turns a quarter clockwise from its own orientation.
        grid.performItemClick(null, 1, 1);
        // Had the half turn carried over, this tap would leave red at the bottom left instead of
        // top right.
        screen.findViewById(R.id.picture_detailed_rotate).performClick();
        waitFor("rotated again", 10, () -> image(screen) != null && image(screen).getHeight() > image(screen).getWidth());
        assertTrue(isRed(image(screen), 3, 1));
        screen.onBackPressed();

        for (int i = 0; i < 2; i++) {
            // The selection boxes are reached through views the adapter builds fresh for positions
            // 0 and 1, and tapping them marks both pictures selected.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.picture_selected).performClick();
        }
        screen.findViewById(R.id.titlebar_menu).performClick();
        // tapMenu finds the entry by its localized text in the running dialog's list.
        tapMenu(text(R.string.gallery_menu_share_title));
        // The started intent carries the send intent in EXTRA_INTENT; with two pictures selected
        // it is ACTION_SEND_MULTIPLE, with their uris under EXTRA_STREAM.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The stream list follows grid order, so its second uri is the red picture at grid index
        // 1.
        assertEquals(((PictureUri) grid.getAdapter().getItem(1)).picture_uri, uris.get(1));

        screen.findViewById(R.id.titlebar_menu).performClick();
        // Deselect clears both pictures; then only index 0, the blue one, is selected, so delete
        // removes just that picture.
        tapMenu(text(R.string.gallery_menu_deselect_title));
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.picture_selected).performClick();
        screen.findViewById(R.id.titlebar_menu).performClick();
        tapMenu(text(R.string.gallery_menu_delete_title));
        // Delete asks first, and the confirming button is found by its text.
        tapButton(text(R.string.gallery_delete_ok));
        // The grid drops to one entry only after the deletion completes, so the test waits for
        // that before checking the gallery.
        waitFor("deleted", 10, () -> grid.getAdapter().getCount() == 1);
        WaitDialog.dismiss();
        // The count comes from GalleryHelper as well as from the adapter, showing that the picture
        // left the gallery and not just the grid.
        assertEquals(1, GalleryHelper.getPictures(RAConfig.MediaType.PICTURE_CLOUD).size());
        assertEquals("IMG_20240101_080000.JPG", ((PictureUri) grid.getAdapter().getItem(0)).picture_name);
        // Another app deletes it from the gallery while the grid lists it: its details show empty.
        screen.getContentResolver().delete(((PictureUri) grid.getAdapter().getItem(0)).picture_uri, null, null);
        // The grid still lists the entry whose gallery row is gone, so opening it reads a uri with
        // nothing behind it and the filename must come out empty.
        grid.performItemClick(null, 0, 0);
        assertEquals("", shown(screen, R.id.picture_detailed_filename));
    }

    /**
     * Builds a fresh row for that position from the adapter and reads one of its text views, so it
     * reflects the adapter's current data even for rows not on screen.
     */
    static String row(ListView list, int position, int view) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(view)).getText().toString();
    }

    /**
     * J23: the popup lists the device's /IMGS newest first, not downloaded; downloading one puts it in
     * the gallery, the grid shows it and its row turns to downloaded, the other two stay selectable.
     */
    @Test
    public void cloudPopupListsAndDownloads() throws Exception {
        // launchConnected gives a connected device, which the cloud popup needs before it lists
        // anything.
        AppRig rig = new AppRig();
        try {
            rig.launchConnected();
            PictureActivity screen = open();
            // The popup is a PopupWindow, so it is reached through the application shadow's latest
            // popup and not through the activity's views.
            screen.findViewById(R.id.picture_cloud).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            ListView list = popup.findViewById(R.id.cloud_files_content_listview);
            waitFor("listed", 15, () -> list.getVisibility() == View.VISIBLE);
            // The expected rows come from the FTP root's IMGS folder. File.list has no set order,
            // so they are sorted in descending name order, the newest-first order the popup must
            // match.
            String[] served = new File(FtpStandIn.getRoot(), "IMGS").list();
            Arrays.sort(served, Collections.reverseOrder());
            assertEquals(served.length, list.getAdapter().getCount());
            for (int i = 0; i < served.length; i++) {
                assertEquals(served[i], row(list, i, R.id.download_filename));
                assertEquals(text(R.string.popup_cloud_download_state_ready_download), row(list, i, R.id.download_state));
            }
            View download = popup.findViewById(R.id.cloud_files_download);
            // The download button stays disabled until a row is selected.
            assertFalse(download.isEnabled());

            // Clicking a fresh row view for position 0 selects the newest file.
            list.getAdapter().getView(0, null, list).performClick();
            assertTrue(download.isEnabled());
            download.performClick();
            GridView grid = screen.findViewById(R.id.picture_gridview);
            // Both must change: the grid count shows that the file reached the gallery, and the
            // row's state shows that the popup marked it downloaded.
            waitFor("downloaded", 20, () -> grid.getAdapter().getCount() == 1
                    && text(R.string.popup_cloud_download_state_downloaded).equals(row(list, 0, R.id.download_state)));
            PictureUri picture = (PictureUri) grid.getAdapter().getItem(0);
            // The gallery name is the served name with its extension upper-cased.
            assertEquals(served[0].replace(".jpg", ".JPG"), picture.picture_name);
            try (InputStream in = screen.getContentResolver().openInputStream(picture.picture_uri)) {
                // The bytes read back through the gallery uri must equal the file on the FTP root
                // exactly.
                assertArrayEquals(Files.readAllBytes(new File(FtpStandIn.getRoot(), "IMGS/" + served[0]).toPath()), in.readAllBytes());
            }
            TextView selectAll = popup.findViewById(R.id.cloud_files_selectall);
            // Select all flips the label to deselect and hides the downloaded row's box; the grid
            // ending at three, not four, shows that the downloaded file is not fetched again.
            selectAll.performClick();
            assertEquals(text(R.string.popup_cloud_menu_deselect), selectAll.getText().toString());
            assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.download_select).getVisibility());
            // Downloads that end while a picture is open bring the whole grid back, title and menu too.
            grid.performItemClick(null, 0, 0);
            // The download runs while a picture's detail view is open, whose title would read a
            // position count, so the title check below proves that the grid view came back.
            download.performClick();
            waitFor("all downloaded", 20, () -> grid.getAdapter().getCount() == 3);
            assertEquals(text(R.string.popup_cloud_pictures_title), shown(screen, R.id.titlebar_title));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.titlebar_menu).getVisibility());
        } finally {
            rig.close();
        }
    }

    /**
     * J23: the device's FTP failing gives the failed state, retry lists again; without a connected
     * device the popup says so.
     */
    @Test
    public void cloudPopupFailedRetryAndDisconnected() throws Exception {
        AppRig rig = new AppRig();
        try {
            rig.launchConnected();
            PictureActivity screen = open();
            // FTP stops while the device stays connected, so the popup's listing fails while the
            // device still counts as connected.
            FtpStandIn.stop();
            screen.findViewById(R.id.picture_cloud).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            TextView tips = popup.findViewById(R.id.cloud_files_content_tips_message);
            // The failure shows as the tips message text, and the retry button becomes visible.
            waitFor("failed", 15, () -> text(R.string.popup_cloud_obtained_failed).equals(tips.getText().toString()));
            View retry = popup.findViewById(R.id.cloud_files_retry);
            assertEquals(View.VISIBLE, retry.getVisibility());

            // With FTP back, one tap on retry lists again, and the wait asks for three rows.
            FtpStandIn.start();
            retry.performClick();
            ListView list = popup.findViewById(R.id.cloud_files_content_listview);
            waitFor("listed", 15, () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 3);

            // The wait on isConnect makes sure the app has seen the connection drop before the
            // popup opens again.
            rig.camera.stop();
            waitFor("disconnected", 15, () -> !rig.socket.isConnect());
            screen.findViewById(R.id.picture_cloud).performClick();
            // Reopened while disconnected, the same tips view shows the disconnected message at
            // once, with no wait, and the menu row is gone.
            assertEquals(text(R.string.popup_cloud_disconnected), tips.getText().toString());
            assertEquals(View.GONE, popup.findViewById(R.id.cloud_files_menu_layout).getVisibility());
        } finally {
            rig.close();
        }
    }
}
