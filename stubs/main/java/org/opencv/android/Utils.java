/*
 * Stand-in for OpenCV's Android-only org.opencv.android.Utils, whose natives exist only in the
 * Android build of OpenCV: the same two conversions in plain Java over the bitmap's pixels and
 * Mat.put/get. bitmapToMat gives an 8-bit RGBA Mat of the bitmap's size, as OpenCV's does;
 * matToBitmap writes an 8-bit RGBA Mat of the bitmap's size into the bitmap's memory, as OpenCV's
 * native code does, so a decoded (immutable) bitmap takes it too.
 */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

import java.nio.ByteBuffer;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] argb = new int[width * height];
        bmp.getPixels(argb, 0, width, 0, 0, width, height);
        byte[] rgba = new byte[argb.length * 4];
        for (int i = 0; i < argb.length; i++) {
            rgba[i * 4] = (byte) (argb[i] >> 16);
            rgba[i * 4 + 1] = (byte) (argb[i] >> 8);
            rgba[i * 4 + 2] = (byte) argb[i];
            rgba[i * 4 + 3] = (byte) (argb[i] >>> 24);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, rgba);
    }

    public static void matToBitmap(Mat mat, Bitmap bmp) {
        byte[] rgba = new byte[bmp.getWidth() * bmp.getHeight() * 4];
        mat.get(0, 0, rgba);
        // Where R, G, B and A of one pixel lie in the bitmap's memory.
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.setPixel(0, 0, 0xFF030201);
        ByteBuffer pixel = ByteBuffer.allocate(4);
        probe.copyPixelsToBuffer(pixel);
        int[] at = new int[4];
        for (int i = 0; i < 4; i++) {
            int value = pixel.get(i) & 0xFF;
            at[value == 0xFF ? 3 : 3 - value] = i;
        }
        byte[] memory = new byte[rgba.length];
        for (int i = 0; i < rgba.length; i += 4) {
            for (int channel = 0; channel < 4; channel++) {
                memory[i + at[channel]] = rgba[i + channel];
            }
        }
        bmp.copyPixelsFromBuffer(ByteBuffer.wrap(memory));
    }
}
