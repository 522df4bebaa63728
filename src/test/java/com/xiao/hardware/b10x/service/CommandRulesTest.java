/*
 * The rules that the device connection rests on: the command frame and its CRC, the reading of
 * reply frames into events (codes and values), the distance text, and the heartbeat that notices a
 * device that stopped answering.
 */
package com.xiao.hardware.b10x.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.xiao.hardware.b10x.AppRig;
import com.xiao.hardware.b10x.base.BaseCmd;
import com.xiao.hardware.b10x.bean.RemoteDevice;
import com.xiao.hardware.b10x.bean.cmd.ConnmodeCmd;
import com.xiao.hardware.b10x.bean.cmd.PaletteCmd;
import com.xiao.hardware.b10x.bean.cmd.SynctimeCmd;
import com.xiao.hardware.b10x.bean.eventbus.ConnectionEvent;
import com.xiao.hardware.b10x.bean.eventbus.ConnmodeEvent;
import com.xiao.hardware.b10x.bean.eventbus.ContinuousDistanceEvent;
import com.xiao.hardware.b10x.bean.eventbus.InfoEvent;
import com.xiao.hardware.b10x.bean.eventbus.PaletteEvent;
import com.xiao.hardware.b10x.bean.eventbus.SingleDistanceEvent;
import com.xiao.hardware.b10x.bean.eventbus.ZoomEvent;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.XHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommandRulesTest {

    /**
     * Wraps data in a reply frame marked RESULT_OK for the command and hands it to
     * SocketService.parseReply, so each check runs through the same building and parsing the
     * service uses; the result is an event object or null.
     */
    private static Object ok(byte cmd, byte[] data) {
        return SocketService.parseReply(BaseCmd.frame(BaseCmd.FRAME_REPLY, cmd, BaseCmd.RESULT_OK, data));
    }

    /**
     * Lets values be written as ints; each is cast to byte, so 0xD2 becomes the byte -46.
     */
    private static Object ok(byte cmd, int... values) {
        byte[] data = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            data[i] = (byte) values[i];
        }
        return ok(cmd, data);
    }

    /**
     * A RESULT_FAILED reply carries no data, so only the failure itself decides what parseReply
     * returns.
     */
    private static Object failed(byte cmd) {
        return SocketService.parseReply(BaseCmd.frame(BaseCmd.FRAME_REPLY, cmd, BaseCmd.RESULT_FAILED, new byte[0]));
    }

    @Test
    public void framesCarryTheirLengthCommandDataAndCrc() {
        // CRC-16/MODBUS check value
        assertEquals((short) 0x4B37, BaseCmd.do_crc_16("123456789".getBytes(StandardCharsets.US_ASCII)));

        // The set-palette frame is 27 bytes, and frameLength reads the same count back from it;
        // the command sits at index 5, the data ends at index 24, and the last two bytes hold the
        // CRC.
        byte[] set = PaletteCmd.create(RAConfig.PALETTES.BLACKHOT).parse();
        assertEquals(27, set.length);
        assertEquals(27, BaseCmd.frameLength(set));
        assertEquals(BaseCmd.CMD_SET_PARAMETER, set[5]);
        assertArrayEquals(new byte[]{BaseCmd.PARAMETER_PALETTE_ID, 1}, BaseCmd.data(set));
        // The CRC covers index 1 up to the byte before the CRC and is stored low byte first, index
        // 25 then 26.
        short crc = BaseCmd.do_crc_16(Arrays.copyOfRange(set, 1, set.length - 2));
        assertEquals((byte) crc, set[25]);
        assertEquals((byte) (crc >> 8), set[26]);
        assertTrue(BaseCmd.check(set));
        // Index 24 is the palette code 1; setting it to 2 leaves the stored CRC stale, so check
        // refuses the frame.
        set[24] = 2;
        assertFalse(BaseCmd.check(set));
        assertFalse(BaseCmd.check(Arrays.copyOf(PaletteCmd.create().parse(), 27)));

        Calendar time = Calendar.getInstance();
        time.set(2025, Calendar.DECEMBER, 16, 9, 30, 5);
        // The year goes low byte first (2025 is 0x07E9, so 0xE9 then 0x07), then the month counted
        // from 1 (DECEMBER gives 12), day, hour, minute and second.
        assertArrayEquals(new byte[]{(byte) 0xE9, 0x07, 12, 16, 9, 30, 5}, BaseCmd.data(SynctimeCmd.create(time).parse()));
        byte[] connmode = ConnmodeCmd.create(RAConfig.CONNMODE.STA, "net", "12345678").parse();
        assertEquals(BaseCmd.CMD_SET_CONNMODE, connmode[5]);
        // Index 23, the first data byte, is the mode, with STA sent as 1; the SSID and password
        // strings follow it.
        assertEquals(1, connmode[23]);
        assertArrayEquals(new String[]{"net", "12345678"}, BaseCmd.strings(BaseCmd.data(connmode), 1, 2));
    }

    @Test
    public void repliesTurnIntoTheirEvents() {
        // The zoom code is the enum position, so 7 gives the eighth value, ZOOM_8X.
        ZoomEvent zoom = (ZoomEvent) ok(BaseCmd.CMD_SET_PARAMETER, BaseCmd.PARAMETER_ZOOM_ID, 7);
        assertEquals(RAConfig.Zoom.ZOOM_8X, zoom.zoom);
        // palettes travel as their codes, not their order
        PaletteEvent palette = (PaletteEvent) ok(BaseCmd.CMD_GET_PARAMETER, BaseCmd.PARAMETER_PALETTE_ID, 3);
        assertEquals(RAConfig.PALETTES.WHITEHOT, palette.palette);
        // A failed get-parameter reply gives no event, while the info and distance replies below
        // turn a failure into an event with a failure code.
        assertNull(failed(BaseCmd.CMD_GET_PARAMETER));

        InfoEvent info = (InfoEvent) ok(BaseCmd.CMD_GET_INFO, BaseCmd.strings("HB50", "02-00"));
        assertEquals(InfoEvent.INFO_CODE_GET_SUCCESS, info.code);
        assertEquals("HB50", info.dev_type);
        assertEquals(InfoEvent.INFO_CODE_GET_FAILED, ((InfoEvent) failed(BaseCmd.CMD_GET_INFO)).code);

        // Two bytes, low first: 0xD2, 0x04 is 0x04D2, 1234; code 1 marks a reading and 2 a
        // failure.
        SingleDistanceEvent single = (SingleDistanceEvent) ok(BaseCmd.CMD_SINGLE_DISTANCE, 0xD2, 0x04);
        assertEquals(1, single.code);
        assertEquals(1234, single.distance);
        assertEquals(2, ((SingleDistanceEvent) failed(BaseCmd.CMD_SINGLE_DISTANCE)).code);
        // Same byte order: 0xC4, 0x09 is 0x09C4, 2500.
        assertEquals(2500, ((ContinuousDistanceEvent) ok(BaseCmd.CMD_CONTINUOUS_DISTANCE, 0xC4, 0x09)).distance);

        // The get-connmode reply is one mode byte, 1 for STA, then AP SSID, AP password, STA SSID
        // and STA password.
        byte[] strings = BaseCmd.strings("ap", "appassword", "home", "homepassword");
        byte[] data = new byte[strings.length + 1];
        data[0] = 1;
        System.arraycopy(strings, 0, data, 1, strings.length);
        ConnmodeEvent connmode = (ConnmodeEvent) ok(BaseCmd.CMD_GET_CONNMODE, data);
        assertEquals(1, connmode.code);
        assertEquals(RAConfig.CONNMODE.STA, connmode.connmode);
        assertEquals("appassword", connmode.ap_pwd);
        assertEquals("home", connmode.sta_ssid);
        // A set-connmode reply with no data still gives an event, with code 3 where the get reply
        // gave 1.
        assertEquals(3, ((ConnmodeEvent) ok(BaseCmd.CMD_SET_CONNMODE)).code);
        // a reply cut short gives no event
        assertNull(ok(BaseCmd.CMD_SINGLE_DISTANCE, 1));
    }

    @Test
    public void distanceTextIsInMetresWithOneDecimal() {
        // 1234 is shown as 12.34 m to one decimal; zero still prints one decimal, while -1 gets
        // the bare "0m".
        assertEquals("D = 12.3m", XHelper.getDeviceDistance(1234));
        assertEquals("D = 0.0m", XHelper.getDeviceDistance(0));
        assertEquals("D = 0m", XHelper.getDeviceDistance(-1));
    }

    /**
     * Collects each ConnectionEvent code from the default EventBus; the add holds the list's lock
     * since events may arrive on another thread.
     */
    public static class Events {
        final List<Integer> codes = new ArrayList<>();

        @Subscribe
        public void onConnectionEvent(ConnectionEvent event) {
            synchronized (codes) {
                codes.add(event.code);
            }
        }
    }

    @Test
    public void aDeviceThatStopsAnsweringIsLost() throws Exception {
        Events events = new Events();
        // Registered before the service exists so no event is missed, and unregistered in finally
        // so later tests' events don't land here.
        EventBus.getDefault().register(events);
        ServiceController<SocketService> controller = Robolectric.buildService(SocketService.class).create();
        // Port 0 takes any free port; the server accepts the one connection but never writes, so
        // the device connects and then never answers.
        try (ServerSocket silent = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            RemoteDevice device = new RemoteDevice();
            device.host = "127.0.0.1";
            device.port = silent.getLocalPort();
            controller.get().connectDevice(device, true);
            // The accepted socket stays open while waiting, so the loss comes from missing
            // replies, not a closed connection; the codes must be exactly 1, 3, 4 in that order.
            try (Socket accepted = silent.accept()) {
                AppRig.waitFor("lost", () -> events.codes.contains(4));
                assertEquals(Arrays.asList(1, 3, 4), events.codes);
                assertFalse(controller.get().isConnect());
            }
        } finally {
            EventBus.getDefault().unregister(events);
            controller.destroy();
        }
    }
}
