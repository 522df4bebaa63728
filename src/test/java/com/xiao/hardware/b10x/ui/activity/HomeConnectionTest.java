/*
 * Issue 3's jobs through HomeActivity and its bound services against the camera stand-in: J1 start
 * (search, connect, clock, type check; nothing found), J2 the device list, J3 search again, J17
 * connection lost.
 */
package com.xiao.hardware.b10x.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kongzue.dialogx.dialogs.WaitDialog;
import com.xiao.hardware.b10x.AppRig;
import com.xiao.hardware.b10x.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.time.LocalDateTime;

@RunWith(RobolectricTestRunner.class)
public class HomeConnectionTest {
    /**
     * Each test builds its own rig, and tearDown closes it so nothing carries into the next test.
     */
    private final AppRig rig = new AppRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void startFindsConnectsAndSyncsTheCamera() throws Exception {
        // launch(true) starts with the camera up; once connected the app sets the camera clock,
        // checked to within 5 seconds of now, and records the device's host, MAC and type.
        rig.launch(true);
        rig.waitTip(R.string.connection_success_tip);
        AppRig.waitFor("clock synced", () -> rig.camera.getSyncedTime() != null);
        assertTrue(Duration.between(rig.camera.getSyncedTime(), LocalDateTime.now()).abs().getSeconds() < 5);
        assertEquals("127.0.0.1", rig.socket.getConnectionDevice().host);
        assertEquals(rig.camera.getMac(), rig.socket.getConnectionDevice().mac);
        assertEquals("C640", rig.socket.getConnectionDevice().device_type);
        // A good start ends with the success tip and no dialog open.
        assertNull(AppRig.dialog());
    }

    @Test
    public void unsupportedTypeGetsTheDialog() throws Exception {
        // The type is set before launch so the info reply already carries the unsupported "X-1".
        rig.camera.setDeviceType("X-1");
        rig.launch(true);
        rig.waitDialog(R.string.support_failed_title);
    }

    @Test
    public void nothingFoundGetsTheDialogWhoseOkSearchesAgain() throws Exception {
        // launch(false) leaves the camera off; it is started before OK so the search OK starts
        // finds it.
        rig.launch(false);
        rig.waitDialog(R.string.search_failed_title);
        assertTrue(rig.search.getSearchDevices().isEmpty());
        rig.camera.start();
        AppRig.clickOk();
        AppRig.waitFor("connected", () -> rig.socket.isConnect());
    }

    @Test
    public void deviceListMarksTheConnectedDeviceAndATapConnects() throws Exception {
        rig.launchConnected();
        rig.click(R.id.home_setting_icon);
        AppRig.clickPopup(R.id.popup_setting_devices);
        ListView list = rig.view(R.id.popup_devices_listview);
        // Rows fill in asynchronously, hence the wait for the single row.
        AppRig.waitFor("one row", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        View mark = row.findViewById(R.id.popup_devices_device_select);
        assertEquals("127.0.0.1", ((TextView) row.findViewById(R.id.popup_devices_device_host)).getText().toString());
        assertEquals(View.VISIBLE, mark.getVisibility());

        // Stopping the camera clears the mark; clickOk closes the dialog the loss raises.
        rig.camera.stop();
        AppRig.waitFor("mark gone", () -> list.getChildAt(0).findViewById(R.id.popup_devices_device_select).getVisibility() != View.VISIBLE);
        AppRig.clickOk();
        // A manual connection that fails gets a tip, not a dialog
        list.performItemClick(list.getChildAt(0), 0, 0);
        rig.waitTip(R.string.connection_failed_tip);
        assertNull(AppRig.dialog());

        // The failure tip is cleared before the camera returns and the row is tapped again.
        WaitDialog.dismiss();
        rig.camera.start();
        list.performItemClick(list.getChildAt(0), 0, 0);
        rig.waitTip(R.string.connection_success_tip);
        AppRig.waitFor("marked", () -> list.getChildAt(0).findViewById(R.id.popup_devices_device_select).getVisibility() == View.VISIBLE);
    }

    @Test
    public void settingsSearchAndWifiComingUpSearchAgain() throws Exception {
        rig.launch(false);
        rig.waitDialog(R.string.search_failed_title);
        // The negative button declines a new search, so the app stays unconnected until the
        // settings search.
        AppRig.dialog().getDialogImpl().btnSelectNegative.performClick();
        rig.camera.start();
        rig.click(R.id.home_setting_icon);
        AppRig.clickPopup(R.id.popup_setting_search);
        AppRig.waitFor("connected", () -> rig.socket.isConnect());

        rig.camera.stop();
        AppRig.waitFor("disconnected", () -> !rig.socket.isConnect());
        rig.camera.start();
        ConnectivityManager connectivity = (ConnectivityManager) rig.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Calling onAvailable on every registered network callback acts as Wi-Fi coming up, and
        // the app searches and connects again.
        shadowOf(connectivity).getNetworkCallbacks().forEach(callback -> callback.onAvailable(ShadowNetwork.newInstance(1)));
        AppRig.waitFor("connected again", () -> rig.socket.isConnect());
    }

    @Test
    public void cameraGoingAwayGetsTheDisconnectionDialog() throws Exception {
        rig.launchConnected();
        rig.camera.stop();
        rig.waitDialog(R.string.disconnection_failed_title);
        assertNull(rig.socket.getConnectionDevice());
        // After the loss no device is held and the play image shows again.
        assertEquals(View.VISIBLE, rig.view(R.id.home_video_play_image).getVisibility());
    }
}
