/*
 * FFMpegHelper against the RTSP stand-in: frames arrive as 640x512 ARGB colours, a replay while
 * playing moves to the new stream, a stream that breaks and an address that fails report non-zero codes.
 */
package com.xiao.tools.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.RtspStandIn;

@RunWith(RobolectricTestRunner.class)
public class FFMpegHelperTest {

    /** What one playVideo call reported. */
    static class Calls implements OnPlayCallback {
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        volatile int frames, width, height;
        volatile int[] last;

        @Override
        public void onPlayCode(int code) {
            codes.add(code);
        }

        @Override
        public void onPlayFrame(int[] argb, int width, int height) {
            this.width = width;
            this.height = height;
            last = argb.clone();
            frames++;
        }
    }

    private final FFMpegHelper helper = new FFMpegHelper();

    @After
    public void tearDown() {
        helper.release();
        RtspStandIn.stop();
    }

    static void await(BooleanSupplier condition, String what) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    @Test
    public void playsReplaysAndReportsFailures() throws Exception {
        RtspStandIn.start();
        Calls first = new Calls();
        helper.playVideo(RtspStandIn.URL, first);
        await(() -> first.frames >= 3, "frames");
        assertEquals(List.of(0), first.codes);
        assertTrue(helper.isPlay());
        assertEquals(640, first.width);
        assertEquals(512, first.height);
        // Colour bars: the second bar is yellow, so red and green are high and blue is low in 0xAARRGGBB
        int yellow = first.last[100 * 640 + 137];
        assertEquals(0xff, yellow >>> 24);
        assertTrue(Integer.toHexString(yellow), (yellow >> 16 & 0xff) > 0xa0 && (yellow >> 8 & 0xff) > 0xa0 && (yellow & 0xff) < 0x60);

        // A replay while playing stops the old stream without a code and plays the new one
        Calls second = new Calls();
        helper.playVideo(RtspStandIn.URL, second);
        await(() -> second.frames >= 3, "replayed frames");
        int oldFrames = first.frames;
        Thread.sleep(500);
        assertEquals(oldFrames, first.frames);
        assertEquals(List.of(0), first.codes);
        assertEquals(List.of(0), second.codes);

        // The server going away ends the running stream with an error
        RtspStandIn.stop();
        await(() -> second.codes.size() == 2, "code after the stream broke");
        assertNotEquals(0, (int) second.codes.get(1));
        assertFalse(helper.isPlay());

        // Nothing listens: no frame, a non-zero code
        Calls failed = new Calls();
        helper.playVideo(RtspStandIn.URL, failed);
        await(() -> !failed.codes.isEmpty(), "code of a failing address");
        assertNotEquals(0, (int) failed.codes.get(0));
        assertEquals(0, failed.frames);
        assertFalse(helper.isPlay());
    }
}
