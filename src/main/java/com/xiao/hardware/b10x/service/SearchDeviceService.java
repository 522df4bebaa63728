/*
 * Finds devices on the Wi-Fi. searchDevice() sends a WS-Discovery probe by UDP to port
 * RAConfig.UDP_GROUP_PORT of the discovery host (ShareHelper.getSearchHost(), by default
 * RAConfig.UDP_GROUP_HOST), collects the replies for RAConfig.UDP_SEARCH_TIMEOUT on its own thread
 * and turns each into a RemoteDevice; SearchEvent code 1 is posted when a search starts and code 2
 * when it ends, with the devices found in getSearchDevices(). The service also watches the phone's
 * Wi-Fi and posts a WifiEvent when a Wi-Fi network comes up or goes away.
 */
package com.xiao.hardware.b10x.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Binder;
import android.os.IBinder;

import com.xiao.hardware.b10x.bean.RemoteDevice;
import com.xiao.hardware.b10x.bean.eventbus.SearchEvent;
import com.xiao.hardware.b10x.bean.eventbus.WifiEvent;
import com.xiao.hardware.b10x.helper.Alog;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.ShareHelper;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

public class SearchDeviceService extends Service {

    private final SearchDeviceBinder mBinder = new SearchDeviceBinder();
    /**
     * The devices of the last search that ended. A search fills a list of its own and puts it here
     * before posting code 2, so a list read on the main thread never changes under the reader.
     */
    private volatile List<RemoteDevice> mSearchDevices = new ArrayList<>();
    /**
     * 是否正在搜索
     */
    private volatile boolean isSearch = false;

    private ConnectivityManager mConnectivityManager;

    /**
     * Wi-Fi网络变化监听
     */
    private final ConnectivityManager.NetworkCallback mWifiCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            EventBus.getDefault().post(new WifiEvent(true));
        }

        @Override
        public void onLost(Network network) {
            EventBus.getDefault().post(new WifiEvent(false));
        }
    };

    public class SearchDeviceBinder extends Binder {
        public SearchDeviceService getSearchDeviceService() {
            return SearchDeviceService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 监听Wi-Fi网络连接
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        mConnectivityManager.registerNetworkCallback(request, mWifiCallback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mConnectivityManager.unregisterNetworkCallback(mWifiCallback);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 扫描设备: does nothing while a search runs.
     */
    public void searchDevice() {
        if (isSearch) {
            return;
        }
        isSearch = true;
        EventBus.getDefault().post(new SearchEvent(1));
        final String host = ShareHelper.getSearchHost();
        new Thread(() -> {
            List<RemoteDevice> devices = new ArrayList<>();
            try (DatagramSocket socket = new DatagramSocket()) {
                byte[] probe = probe().getBytes(StandardCharsets.UTF_8);
                socket.send(new DatagramPacket(probe, probe.length, InetAddress.getByName(host), RAConfig.UDP_GROUP_PORT));
                // 在超时时间内接收所有设备的回复
                long deadline = System.nanoTime() + RAConfig.UDP_SEARCH_TIMEOUT * 1000000L;
                byte[] buffer = new byte[8192];
                long left;
                while ((left = (deadline - System.nanoTime()) / 1000000L) > 0) {
                    socket.setSoTimeout((int) left);
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    try {
                        socket.receive(reply);
                    } catch (SocketTimeoutException e) {
                        break;
                    }
                    RemoteDevice device = RemoteDevice.parse(reply.getAddress().getHostAddress(),
                            new String(reply.getData(), reply.getOffset(), reply.getLength(), StandardCharsets.UTF_8));
                    if (device != null && !contains(devices, device.host)) {
                        devices.add(device);
                    }
                }
            } catch (Exception e) {
                Alog.e("搜索设备失败：" + e);
            }
            mSearchDevices = devices;
            isSearch = false;
            EventBus.getDefault().post(new SearchEvent(2));
        }, "search-device").start();
    }

    public boolean isSearch() {
        return isSearch;
    }

    public List<RemoteDevice> getSearchDevices() {
        return mSearchDevices;
    }

    private static boolean contains(List<RemoteDevice> devices, String host) {
        for (RemoteDevice device : devices) {
            if (device.host.equals(host)) {
                return true;
            }
        }
        return false;
    }

    /**
     * WS-Discovery探测报文
     */
    private static String probe() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\""
                + " xmlns:wsa=\"http://schemas.xmlsoap.org/ws/2004/08/addressing\""
                + " xmlns:wsdd=\"http://schemas.xmlsoap.org/ws/2005/04/discovery\" xmlns:xh=\"urn:xh\">"
                + "<soap:Header><wsa:MessageID>urn:uuid:" + UUID.randomUUID() + "</wsa:MessageID>"
                + "<wsa:To>urn:schemas-xmlsoap-org:ws:2005:04:discovery</wsa:To>"
                + "<wsa:Action>http://schemas.xmlsoap.org/ws/2005/04/discovery/Probe</wsa:Action></soap:Header>"
                + "<soap:Body><wsdd:Probe><wsdd:Types>xh:IrDevice</wsdd:Types></wsdd:Probe></soap:Body></soap:Envelope>";
    }
}
