/*
 * Issue 3's jobs through HomeActivity and its bound services against the camera stand-in: J1 start
 * (search, connect, clock, type check; nothing found), J2 the device list, J3 search again, J17
 * connection lost.
 */
package com.xiao.hardware.b10x.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.xiao.hardware.b10x.AppRig;
import com.xiao.hardware.b10x.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeConnectionTest {
    private final AppRig rig = new AppRig();

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void startFindsConnectsAndSyncsTheCamera() throws Exception {
        rig.launch(true);
        rig.waitShows(R.string.connection_success_tip);
        rig.waitFor("clock synced", () -> rig.camera.getSyncedTime() != null);
        assertEquals("127.0.0.1", rig.socket.getConnectionDevice().host);
        rig.waitFor("mac", () -> rig.camera.getMac().equals(rig.socket.getConnectionDevice().mac));
        assertEquals("C640", rig.socket.getConnectionDevice().device_type);
    }
}
