/*
 * The command frame that the phone and the camera exchange over the command socket. Every frame,
 * request or reply, is laid out the same way:
 *   byte 0       FRAME_HEAD
 *   bytes 1..2   whole frame length, low byte first
 *   byte 4       FRAME_REQUEST or FRAME_REPLY
 *   byte 5       the command
 *   byte 6       the result of a reply (RESULT_OK or RESULT_FAILED)
 *   byte 23..    the command's data (for parameters: the parameter id, then its value)
 *   last two     CRC-16 of bytes 1..length-3, low byte first
 * Subclasses build one request each in parse(). The commands and their data:
 *   CMD_GET_PARAMETER        [id] -> reply [id, value]
 *   CMD_SET_PARAMETER        [id, value] -> reply [id, value]; ids PARAMETER_*: zoom and image
 *                            mode carry the enum's ordinal, the palette RAConfig.PALETTES.getValue()
 *   CMD_HEARTBEAT            [] -> reply []
 *   CMD_GET_INFO             [] -> reply strings(type, mac)
 *   CMD_SYNC_TIME            [year low, year high, month 1-12, day, hour, minute, second] -> reply []
 *   CMD_FOCUSING             [RAConfig.FOCUSING ordinal] -> reply [the same]
 *   CMD_BLANK                [] -> reply []
 *   CMD_SINGLE_DISTANCE      [] -> reply [distance low, high] in hundredths of a metre
 *   CMD_CONTINUOUS_DISTANCE  [readings per second] -> the device sends that many replies like
 *                            CMD_SINGLE_DISTANCE's (with this command) each second for
 *                            RAConfig.INFOTYPE_TIMEOUT ms
 *   CMD_GET_CONNMODE         [] -> reply [RAConfig.CONNMODE ordinal] + strings(ap ssid, ap pwd,
 *                            sta ssid, sta pwd)
 *   CMD_SET_CONNMODE         [RAConfig.CONNMODE ordinal] + strings(ssid, pwd) -> reply [] once
 *                            the device applied it
 * A reply whose result is RESULT_FAILED carries no data.
 */
package com.xiao.hardware.b10x.base;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public abstract class BaseCmd {

    public static final byte FRAME_HEAD = (byte) 0xAA;
    public static final byte FRAME_REQUEST = 0x00;
    public static final byte FRAME_REPLY = 0x01;
    public static final byte RESULT_OK = 0x00;
    public static final byte RESULT_FAILED = 0x01;

    public static final int INDEX_LENGTH = 1;
    public static final int INDEX_TYPE = 4;
    public static final int INDEX_CMD = 5;
    public static final int INDEX_RESULT = 6;
    public static final int INDEX_DATA = 23;
    /**
     * Bytes outside the data: the header up to INDEX_DATA and the two CRC bytes.
     */
    public static final int FRAME_OVERHEAD = INDEX_DATA + 2;

    public static final byte CMD_GET_PARAMETER = 0x01;
    public static final byte CMD_SET_PARAMETER = 0x02;
    public static final byte CMD_HEARTBEAT = 0x03;
    public static final byte CMD_GET_INFO = 0x04;
    public static final byte CMD_SYNC_TIME = 0x05;
    public static final byte CMD_FOCUSING = 0x06;
    public static final byte CMD_BLANK = 0x07;
    public static final byte CMD_SINGLE_DISTANCE = 0x08;
    public static final byte CMD_CONTINUOUS_DISTANCE = 0x09;
    public static final byte CMD_GET_CONNMODE = 0x0A;
    public static final byte CMD_SET_CONNMODE = 0x0B;

    public static final byte PARAMETER_ZOOM_ID = 0x01;
    public static final byte PARAMETER_IMAGEMODE_ID = 0x02;
    public static final byte PARAMETER_PALETTE_ID = 0x03;

    public abstract byte[] parse();

    /**
     * A request frame with room for n data bytes, its head, length and type filled in.
     */
    protected static byte[] getCmdBytes(int n) {
        byte[] frame = new byte[FRAME_OVERHEAD + n];
        frame[0] = FRAME_HEAD;
        frame[INDEX_LENGTH] = (byte) (frame.length & 0xFF);
        frame[INDEX_LENGTH + 1] = (byte) ((frame.length >> 8) & 0xFF);
        frame[INDEX_TYPE] = FRAME_REQUEST;
        return frame;
    }

    /**
     * A whole frame for cmd with the given data, signed.
     */
    public static byte[] frame(byte type, byte cmd, byte result, byte[] data) {
        byte[] frame = getCmdBytes(data.length);
        frame[INDEX_TYPE] = type;
        frame[INDEX_CMD] = cmd;
        frame[INDEX_RESULT] = result;
        System.arraycopy(data, 0, frame, INDEX_DATA, data.length);
        return sign(frame);
    }

    /**
     * Writes the CRC of bytes 1..length-3 into the last two bytes, low byte first.
     */
    public static byte[] sign(byte[] frame) {
        final short crc = do_crc_16(Arrays.copyOfRange(frame, 1, frame.length - 2));
        frame[frame.length - 1] = (byte) ((crc >> 8) & 0xFF);
        frame[frame.length - 2] = (byte) (crc & 0xFF);
        return frame;
    }

    /**
     * The whole frame length that a header (at least three bytes) announces.
     */
    public static int frameLength(byte[] header) {
        return (header[INDEX_LENGTH] & 0xFF) | ((header[INDEX_LENGTH + 1] & 0xFF) << 8);
    }

    /**
     * Reads a stream up to the next frame head, then the whole frame that its length announces
     * (a length that no frame can have is skipped).
     */
    public static byte[] readFrame(DataInputStream in) throws IOException {
        while (true) {
            if (in.readByte() != FRAME_HEAD) {
                continue;
            }
            byte[] header = {FRAME_HEAD, in.readByte(), in.readByte()};
            int length = frameLength(header);
            if (length < FRAME_OVERHEAD || length > 1024) {
                continue;
            }
            byte[] frame = new byte[length];
            System.arraycopy(header, 0, frame, 0, header.length);
            in.readFully(frame, header.length, length - header.length);
            return frame;
        }
    }

    /**
     * True when the frame has its head, its announced length and a matching CRC.
     */
    public static boolean check(byte[] frame) {
        if (frame == null || frame.length < FRAME_OVERHEAD || frame[0] != FRAME_HEAD || frameLength(frame) != frame.length) {
            return false;
        }
        final short crc = do_crc_16(Arrays.copyOfRange(frame, 1, frame.length - 2));
        return frame[frame.length - 2] == (byte) (crc & 0xFF) && frame[frame.length - 1] == (byte) ((crc >> 8) & 0xFF);
    }

    /**
     * The data bytes of a frame.
     */
    public static byte[] data(byte[] frame) {
        return Arrays.copyOfRange(frame, INDEX_DATA, frame.length - 2);
    }

    /**
     * Strings as data: each one's UTF-8 length in one byte, then its bytes.
     */
    public static byte[] strings(String... values) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (String value : values) {
            byte[] bytes = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /**
     * Reads count strings written by strings(...) from data, starting at offset.
     */
    public static String[] strings(byte[] data, int offset, int count) {
        String[] values = new String[count];
        for (int i = 0; i < count; i++) {
            int length = data[offset] & 0xFF;
            values[i] = new String(data, offset + 1, length, StandardCharsets.UTF_8);
            offset += 1 + length;
        }
        return values;
    }

    /**
     * CRC-16/MODBUS: reflected polynomial 0xA001, initial value 0xFFFF.
     */
    public static short do_crc_16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF);
            for (int i = 0; i < 8; i++) {
                crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xA001 : crc >>> 1;
            }
        }
        return (short) crc;
    }
}
