/*
 * The command connection to the device. connectDevice opens a TCP connection to device.host:
 * device.port on its own thread and posts ConnectionEvent 1 connecting, 2 failed, 3 connected and 4
 * lost; once connected it asks the device for its type and mac (InfoEvent) and sends a heartbeat
 * every RAConfig.HEARTBEAT_INTERVAL. Every command is a BaseCmd frame written by one writer thread
 * (never the main thread); a reader thread turns each reply frame into its event, posted on the
 * EventBus for the main thread.
 */
package com.xiao.hardware.b10x.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xiao.hardware.b10x.base.BaseCmd;
import com.xiao.hardware.b10x.bean.RemoteDevice;
import com.xiao.hardware.b10x.bean.cmd.BlankCmd;
import com.xiao.hardware.b10x.bean.cmd.ConnmodeCmd;
import com.xiao.hardware.b10x.bean.cmd.ContinuousDistanceCmd;
import com.xiao.hardware.b10x.bean.cmd.FocusingCmd;
import com.xiao.hardware.b10x.bean.cmd.HeartbeatCmd;
import com.xiao.hardware.b10x.bean.cmd.ImagemodeCmd;
import com.xiao.hardware.b10x.bean.cmd.InfoCmd;
import com.xiao.hardware.b10x.bean.cmd.PaletteCmd;
import com.xiao.hardware.b10x.bean.cmd.SingleDistanceCmd;
import com.xiao.hardware.b10x.bean.cmd.SynctimeCmd;
import com.xiao.hardware.b10x.bean.cmd.ZoomCmd;
import com.xiao.hardware.b10x.bean.eventbus.BlankEvent;
import com.xiao.hardware.b10x.bean.eventbus.ConnectionEvent;
import com.xiao.hardware.b10x.bean.eventbus.ConnmodeEvent;
import com.xiao.hardware.b10x.bean.eventbus.ContinuousDistanceEvent;
import com.xiao.hardware.b10x.bean.eventbus.ImagemodeEvent;
import com.xiao.hardware.b10x.bean.eventbus.InfoEvent;
import com.xiao.hardware.b10x.bean.eventbus.PaletteEvent;
import com.xiao.hardware.b10x.bean.eventbus.SingleDistanceEvent;
import com.xiao.hardware.b10x.bean.eventbus.SynctimeEvent;
import com.xiao.hardware.b10x.bean.eventbus.ZoomEvent;
import com.xiao.hardware.b10x.helper.Alog;
import com.xiao.hardware.b10x.helper.RAConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class SocketService extends Service {

    /**
     * TCP连接超时时长
     */
    private static final int CONNECT_TIMEOUT = 3000;
    /**
     * Heartbeats that may go unanswered before the device counts as gone.
     */
    private static final int HEARTBEAT_MISSED_MAX = 3;

    private final SocketServiceBinder mBinder = new SocketServiceBinder();

    /**
     * The one thread that writes frames and runs the heartbeat, so no frame is sent from the main
     * thread and frames never interleave.
     */
    private ScheduledExecutorService mWriter;

    /**
     * 当前连接, null while not connected
     */
    private volatile Connection mConnection;

    public class SocketServiceBinder extends Binder {
        public SocketService getSocketService() {
            return SocketService.this;
        }
    }

    /**
     * One open command connection: its socket, the device and the reply bookkeeping.
     */
    private class Connection {
        final Socket socket;
        final OutputStream out;
        final RemoteDevice device;
        final boolean isAutoConnect;
        volatile long lastReplyTime = System.nanoTime();
        ScheduledFuture<?> heartbeat;

        Connection(Socket socket, RemoteDevice device, boolean isAutoConnect) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
            this.device = device;
            this.isAutoConnect = isAutoConnect;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWriter = Executors.newSingleThreadScheduledExecutor();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        close(mConnection);
        mConnection = null;
        mWriter.shutdownNow();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 连接设备: an open connection is closed first without a lost event.
     */
    public void connectDevice(RemoteDevice device, boolean isAutoConnect) {
        postEvent(new ConnectionEvent(1, isAutoConnect));
        new Thread(() -> {
            Connection old = mConnection;
            mConnection = null;
            close(old);
            Socket socket = new Socket();
            Connection connection;
            try {
                socket.connect(new InetSocketAddress(device.host, device.port), CONNECT_TIMEOUT);
                socket.setTcpNoDelay(true);
                connection = new Connection(socket, device, isAutoConnect);
            } catch (Exception e) {
                Alog.e("连接设备失败：" + e);
                try {
                    socket.close();
                } catch (IOException e1) {
                    // nothing more to close
                }
                postEvent(new ConnectionEvent(2, isAutoConnect));
                return;
            }
            connection.heartbeat = mWriter.scheduleWithFixedDelay(() -> heartbeat(connection),
                    RAConfig.HEARTBEAT_INTERVAL, RAConfig.HEARTBEAT_INTERVAL, TimeUnit.MILLISECONDS);
            mConnection = connection;
            new Thread(() -> read(connection), "socket-reader").start();
            postEvent(new ConnectionEvent(3, isAutoConnect));
            // 获取设备型号和mac
            send(InfoCmd.create());
        }, "socket-connect").start();
    }

    public boolean isConnect() {
        return mConnection != null;
    }

    public RemoteDevice getConnectionDevice() {
        Connection connection = mConnection;
        return connection == null ? null : connection.device;
    }

    public void setRemoteDeviceType(String type) {
        Connection connection = mConnection;
        if (connection != null) {
            connection.device.device_type = type;
        }
    }

    public void syncDeviceTime() {
        send(SynctimeCmd.create(Calendar.getInstance()));
    }

    public void blankRefresh() {
        send(BlankCmd.create());
    }

    public void focusingControlDevice(RAConfig.FOCUSING focusing) {
        send(FocusingCmd.create(focusing));
    }

    public void setZoomParameter(RAConfig.Zoom zoom) {
        send(ZoomCmd.create(zoom));
    }

    public void getZoomParameter() {
        send(ZoomCmd.create());
    }

    public void setImagemodeParameter(RAConfig.IMAGEMODE imagemode) {
        send(ImagemodeCmd.create(imagemode));
    }

    public void getImagemodeParameter() {
        send(ImagemodeCmd.create());
    }

    public void setPaletteParameter(RAConfig.PALETTES palette) {
        send(PaletteCmd.create(palette));
    }

    public void getPaletteParameter() {
        send(PaletteCmd.create());
    }

    public void getDeviceSingleDistance() {
        send(SingleDistanceCmd.create());
    }

    public void getDeviceContinuousDistance() {
        send(ContinuousDistanceCmd.create(RAConfig.DEVICE_DISTANCE_FREQUENCY));
    }

    public void setConnmodeParameter(RAConfig.CONNMODE connmode, String ssid, String pwd) {
        send(ConnmodeCmd.create(connmode, ssid, pwd));
    }

    public void getConnmodeParameter() {
        send(ConnmodeCmd.create());
    }

    /**
     * 发送指令: queued for the writer thread; dropped when nothing is connected.
     */
    private void send(BaseCmd cmd) {
        Connection connection = mConnection;
        if (connection == null) {
            return;
        }
        final byte[] frame = cmd.parse();
        mWriter.execute(() -> write(connection, frame));
    }

    private void write(Connection connection, byte[] frame) {
        try {
            connection.out.write(frame);
            connection.out.flush();
        } catch (IOException e) {
            lost(connection);
        }
    }

    /**
     * 心跳: the device counts as gone once no reply of any kind came for HEARTBEAT_MISSED_MAX
     * intervals.
     */
    private void heartbeat(Connection connection) {
        if (System.nanoTime() - connection.lastReplyTime > HEARTBEAT_MISSED_MAX * RAConfig.HEARTBEAT_INTERVAL * 1000000L) {
            lost(connection);
            return;
        }
        write(connection, HeartbeatCmd.create().parse());
    }

    /**
     * 连接断开: closes the connection and posts code 4, once, if it is still the current one.
     */
    private void lost(Connection connection) {
        synchronized (this) {
            if (mConnection != connection) {
                return;
            }
            mConnection = null;
        }
        close(connection);
        postEvent(new ConnectionEvent(4, connection.isAutoConnect));
    }

    private void close(Connection connection) {
        if (connection == null) {
            return;
        }
        if (connection.heartbeat != null) {
            connection.heartbeat.cancel(false);
        }
        try {
            connection.socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /**
     * 读取设备回复, until the connection closes.
     */
    private void read(Connection connection) {
        try {
            DataInputStream in = new DataInputStream(connection.socket.getInputStream());
            while (true) {
                byte[] frame = BaseCmd.readFrame(in);
                if (!BaseCmd.check(frame) || frame[BaseCmd.INDEX_TYPE] != BaseCmd.FRAME_REPLY) {
                    continue;
                }
                connection.lastReplyTime = System.nanoTime();
                if (connection == mConnection) {
                    onReply(connection, frame);
                }
            }
        } catch (IOException e) {
            lost(connection);
        }
    }

    /**
     * 回复转事件: turns one checked reply frame into the event of its command.
     */
    private void onReply(Connection connection, byte[] frame) {
        Object event = parseReply(frame);
        if (event instanceof InfoEvent && ((InfoEvent) event).code == InfoEvent.INFO_CODE_GET_SUCCESS) {
            // 保存设备型号和mac
            String[] info = BaseCmd.strings(BaseCmd.data(frame), 0, 2);
            connection.device.device_type = info[0];
            connection.device.mac = info[1];
        }
        if (event != null) {
            postEvent(event);
        }
    }

    /**
     * The event that a checked reply frame stands for, or null for replies that carry none (the
     * heartbeat, focusing, and a failed parameter reply, which names no parameter).
     */
    static Object parseReply(byte[] frame) {
        boolean ok = frame[BaseCmd.INDEX_RESULT] == BaseCmd.RESULT_OK;
        byte[] data = BaseCmd.data(frame);
        try {
            switch (frame[BaseCmd.INDEX_CMD]) {
                case BaseCmd.CMD_GET_PARAMETER:
                case BaseCmd.CMD_SET_PARAMETER:
                    if (!ok) {
                        return null;
                    }
                    int value = data[1] & 0xFF;
                    if (data[0] == BaseCmd.PARAMETER_ZOOM_ID) {
                        return new ZoomEvent(1, RAConfig.Zoom.values()[value]);
                    } else if (data[0] == BaseCmd.PARAMETER_IMAGEMODE_ID) {
                        return new ImagemodeEvent(1, RAConfig.IMAGEMODE.values()[value]);
                    } else if (data[0] == BaseCmd.PARAMETER_PALETTE_ID) {
                        return new PaletteEvent(1, RAConfig.PALETTES.getItem(value));
                    }
                    return null;
                case BaseCmd.CMD_GET_INFO:
                    return ok ? new InfoEvent(BaseCmd.strings(data, 0, 2)[0]) : new InfoEvent();
                case BaseCmd.CMD_SYNC_TIME:
                    return new SynctimeEvent(ok ? 1 : 2);
                case BaseCmd.CMD_BLANK:
                    return new BlankEvent(ok ? 1 : 2);
                case BaseCmd.CMD_SINGLE_DISTANCE:
                    return ok ? new SingleDistanceEvent(1, distance(data)) : new SingleDistanceEvent(2, 0);
                case BaseCmd.CMD_CONTINUOUS_DISTANCE:
                    return ok ? new ContinuousDistanceEvent(1, distance(data)) : new ContinuousDistanceEvent(2, 0);
                case BaseCmd.CMD_GET_CONNMODE:
                    if (!ok) {
                        return new ConnmodeEvent(2);
                    }
                    String[] values = BaseCmd.strings(data, 1, 4);
                    return new ConnmodeEvent(RAConfig.CONNMODE.values()[data[0]], values[0], values[1], values[2], values[3]);
                case BaseCmd.CMD_SET_CONNMODE:
                    return new ConnmodeEvent(ok ? 3 : 2);
                default:
                    return null;
            }
        } catch (RuntimeException e) {
            // data too short or a value out of range
            Alog.e("设备回复无效：" + e);
            return null;
        }
    }

    /**
     * 距离: hundredths of a metre, low byte first.
     */
    private static int distance(byte[] data) {
        return (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
    }

    private void postEvent(Object object) {
        EventBus.getDefault().post(object);
    }
}
