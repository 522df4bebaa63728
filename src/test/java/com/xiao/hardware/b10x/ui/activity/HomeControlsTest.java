/*
 * Issue 4's jobs through HomeActivity's menu and popups, connected to the camera stand-in: J7 blank,
 * J8 zoom, J9 focusing, J10 image mode, J11 palette, J12 time, J13 language, J14 version, J15
 * distance, J16 Wi-Fi mode.
 */
package com.xiao.hardware.b10x.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.xiao.hardware.b10x.AppRig;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.ShareHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDateTime;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HomeControlsTest {
    /**
     * A fresh rig per test, closed in tearDown so no connection outlives it.
     */
    private final AppRig rig = new AppRig();

    @Before
    public void setUp() throws Exception {
        // Set before launch so the popups must show the camera's values, not defaults; zoom and
        // image mode travel as enum positions.
        rig.camera.setZoom(3);          // ZOOM_4X
        rig.camera.setImagemode(2);     // GLIMMER
        rig.launchConnected();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private static void touch(View view, int action) {
        // Down time and event time are the same instant at point (1,1); idle(100) lets the touch's
        // command go out before the next step.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
        AppRig.idle(100);
    }

    @Test
    public void blankRefreshReachesTheCamera() {
        rig.click(R.id.home_blank_icon);
        // waitFor rather than an assert, since the command reaches the camera over the connection
        // after the click returns.
        AppRig.waitFor("blank", () -> rig.camera.getBlankCount() == 1);
    }

    @Test
    public void zoomPopupMarksTheCamerasZoomAndSetsTheChosenOne() {
        rig.click(R.id.home_zoom_icon);
        // The 4x mark comes from the camera's zoom 3, read when the popup opens.
        AppRig.waitFor("4x marked", () -> AppRig.imageOf(R.id.popup_zoom_4x_select) == R.mipmap.ic_popup_setting_select_focus);
        assertEquals(R.mipmap.ic_popup_setting_select_normal, AppRig.imageOf(R.id.popup_zoom_1x_select));
        AppRig.clickPopup(R.id.popup_zoom_8x);
        // 8x arrives as the enum position ZOOM_8X.ordinal(); reopening then moves the mark from 4x
        // to 8x.
        AppRig.waitFor("8x on the camera", () -> rig.camera.getZoom() == RAConfig.Zoom.ZOOM_8X.ordinal());
        rig.click(R.id.home_zoom_icon);
        AppRig.waitFor("8x marked", () -> AppRig.imageOf(R.id.popup_zoom_8x_select) == R.mipmap.ic_popup_setting_select_focus);
        assertEquals(R.mipmap.ic_popup_setting_select_normal, AppRig.imageOf(R.id.popup_zoom_4x_select));
    }

    @Test
    public void focusingMovesWhileHeldAndStopsOnRelease() {
        rig.click(R.id.home_focusing_icon);
        View plus = AppRig.popup().getContentView().findViewById(R.id.popup_focusing_plus);
        View lower = AppRig.popup().getContentView().findViewById(R.id.popup_focusing_lower);
        // Holding a button sends PLUS or LOWER and releasing sends STOP, each compared as a
        // FOCUSING position.
        touch(plus, MotionEvent.ACTION_DOWN);
        AppRig.waitFor("plus", () -> rig.camera.getFocusing() == RAConfig.FOCUSING.FOCUSING_PLUS.ordinal());
        touch(plus, MotionEvent.ACTION_UP);
        AppRig.waitFor("stop", () -> rig.camera.getFocusing() == RAConfig.FOCUSING.FOCUSING_STOP.ordinal());
        touch(lower, MotionEvent.ACTION_DOWN);
        AppRig.waitFor("lower", () -> rig.camera.getFocusing() == RAConfig.FOCUSING.FOCUSING_LOWER.ordinal());
        touch(lower, MotionEvent.ACTION_UP);
        AppRig.waitFor("stop", () -> rig.camera.getFocusing() == RAConfig.FOCUSING.FOCUSING_STOP.ordinal());
    }

    @Test
    public void imagemodePopupMarksTheCamerasModeAndSetsTheChosenOne() {
        rig.click(R.id.home_imagemode_icon);
        // Mode 2 from setUp is GLIMMER, marked when the popup opens; PIP is then compared by its
        // enum position.
        AppRig.waitFor("glimmer marked", () -> AppRig.imageOf(R.id.popup_imagemode_glimmer_select) == R.mipmap.ic_popup_imagemode_select_focus);
        AppRig.clickPopup(R.id.popup_imagemode_pip);
        AppRig.waitFor("pip on the camera", () -> rig.camera.getImagemode() == RAConfig.IMAGEMODE.PIP.ordinal());
    }

    @Test
    public void palettePopupChangesTheCamerasPaletteAndTheMark() {
        rig.click(R.id.home_palette_icon);
        // Iron is marked as the camera's starting palette; the palette is compared by getValue,
        // its code, not by position.
        AppRig.waitFor("iron marked", () -> AppRig.imageOf(R.id.popup_palette_iron_select) == R.mipmap.ic_popup_palette_select_focus);
        AppRig.clickPopup(R.id.popup_palette_whitehot);
        AppRig.waitFor("white hot on the camera", () -> rig.camera.getPalette() == RAConfig.PALETTES.WHITEHOT.getValue());
        rig.click(R.id.home_palette_icon);
        AppRig.waitFor("white hot marked", () -> AppRig.imageOf(R.id.popup_palette_whitehot_select) == R.mipmap.ic_popup_palette_select_focus);
        assertEquals(R.mipmap.ic_popup_palette_select_normal, AppRig.imageOf(R.id.popup_palette_iron_select));
    }

    @Test
    public void syncTimeSetsTheCameraClock() {
        LocalDateTime first = rig.camera.getSyncedTime();
        // Waiting over a second makes the next sync time strictly later even if the camera keeps
        // whole seconds.
        AppRig.idle(1100);
        rig.click(R.id.home_setting_icon);
        AppRig.clickPopup(R.id.popup_setting_synctime);
        AppRig.waitFor("synced again", () -> rig.camera.getSyncedTime().isAfter(first));
    }

    @Test
    public void languageChangesTheLabelsAndPersists() {
        String english = rig.string(R.string.home_menu_refresh);
        rig.click(R.id.home_setting_icon);
        // The choice is stored through ShareHelper and the labels reload at once; rig.string reads
        // the string in the new language, so the label matches it and differs from the English
        // text read before.
        AppRig.clickPopup(R.id.popup_setting_language_russian);
        assertEquals(RAConfig.LANGUAGE.L_RUSSIAN, ShareHelper.getLanguage());
        TextView blank = rig.view(R.id.home_blank_text);
        assertEquals(rig.string(R.string.home_menu_refresh), blank.getText().toString());
        assertNotEquals(english, blank.getText().toString());
        assertEquals(rig.string(R.string.home_menu_focal), ((TextView) rig.view(R.id.home_focusing_text)).getText().toString());
        rig.click(R.id.home_setting_icon);
        // Reopening settings shows the mark on Russian and not on English.
        assertEquals(R.mipmap.ic_popup_setting_select_focus, AppRig.imageOf(R.id.popup_setting_language_russian_select));
        assertEquals(R.mipmap.ic_popup_setting_select_normal, AppRig.imageOf(R.id.popup_setting_language_english_select));
    }

    @Test
    public void versionDialogShowsTheVersion() {
        rig.click(R.id.home_setting_icon);
        AppRig.clickPopup(R.id.popup_setting_version);
        rig.waitDialog(R.string.popup_setting_version_title);
        // The expected message is the version formatted into the message template.
        assertEquals(String.format(rig.string(R.string.popup_setting_version_message), "1.0.4"), AppRig.dialog().getMessage().toString());
    }

    @Test
    public void distanceSingleTipAndContinuousLabel() {
        rig.click(R.id.home_setting_icon);
        AppRig.clickPopup(R.id.popup_settings_distance_single_layout);
        // A single reading shows as a tip in metres with one decimal; it is dismissed so the next
        // step starts clear.
        AppRig.waitFor("distance tip", () -> AppRig.tip() != null && AppRig.tip().matches("D = \\d+\\.\\dm"));
        WaitDialog.dismiss();

        rig.click(R.id.home_setting_icon);
        AppRig.clickPopup(R.id.popup_settings_distance_continuous_layout);
        TextView label = rig.view(R.id.home_distance_view);
        Set<String> shown = new HashSet<>();
        // Collects the distinct label texts seen while visible; three different ones show it keeps
        // updating.
        AppRig.waitFor("readings", () -> {
            if (label.getVisibility() == View.VISIBLE) {
                shown.add(label.getText().toString());
            }
            return shown.size() >= 3;
        });
        // the camera sends readings for RAConfig.INFOTYPE_TIMEOUT ms, the label hides 2 s after the last
        AppRig.waitFor("label hidden", () -> label.getVisibility() == View.GONE);
        // After 300 ms more the label is still hidden, so no late reading brought it back.
        AppRig.idle(300);
        assertEquals(View.GONE, label.getVisibility());
    }

    /**
     * Settings > devices > settings, once the device's values are in the inputs.
     */
    private EditText openWifiConfig() {
        // The inputs fill from the camera's reply after the dialog opens, so the SSID input is
        // polled until it holds the camera's AP SSID.
        rig.click(R.id.home_setting_icon);
        AppRig.clickPopup(R.id.popup_setting_devices);
        rig.click(R.id.popup_devices_settings);
        EditText ssid = rig.view(R.id.popup_config_ap_ssid_input);
        AppRig.waitFor("device's values", () -> rig.camera.getApSsid().equals(ssid.getText().toString()));
        return ssid;
    }

    @Test
    public void wifiConfigChecksTheInputsAndSetsTheMode() {
        openWifiConfig();
        assertEquals(rig.camera.getApPwd(), ((EditText) rig.view(R.id.popup_config_ap_pwd_input)).getText().toString());
        // unchanged values only close the dialog
        rig.click(R.id.popup_config_confirm);
        // The dialog counts as closed once its confirm button is gone from the decor view, and no
        // tip is left.
        AppRig.waitFor("dialog closed", () -> rig.decor().findViewById(R.id.popup_config_confirm) == null);
        assertNull(AppRig.tip());

        EditText apSsid = openWifiConfig();
        // Each case pairs an SSID length with its tip: 0 characters gets one message and 33
        // another; each tip is dismissed before the next try.
        int[][] cases = {{0, R.string.config_confirm_failed_ssid}, {33, R.string.config_confirm_failed_ssid_2}};
        for (int[] c : cases) {
            apSsid.setText("s".repeat(c[0]));
            rig.click(R.id.popup_config_confirm);
            rig.waitTip(c[1]);
            WaitDialog.dismiss();
        }
        apSsid.setText("camera");
        ((EditText) rig.view(R.id.popup_config_ap_pwd_input)).setText("1234567");
        rig.click(R.id.popup_config_confirm);
        rig.waitTip(R.string.config_confirm_failed_pwd);
        WaitDialog.dismiss();

        // In STA mode "home net" arrives at the camera as "homenet", and the connection is still
        // up after the mode change.
        rig.click(R.id.popup_config_sta);
        ((EditText) rig.view(R.id.popup_config_sta_ssid_input)).setText("home net");
        ((EditText) rig.view(R.id.popup_config_sta_pwd_input)).setText("homepass1");
        rig.click(R.id.popup_config_confirm);
        rig.waitTip(R.string.config_confirm_success);
        assertEquals(RAConfig.CONNMODE.STA.ordinal(), rig.camera.getConnmode());
        assertEquals("homenet", rig.camera.getStaSsid());
        assertEquals("homepass1", rig.camera.getStaPwd());
        assertTrue(rig.socket.isConnect());
    }
}
