/*
 * SKELETON (issue 3 fills it in): finds devices on the Wi-Fi by the UDP discovery probe.
 */
package com.xiao.hardware.b10x.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xiao.hardware.b10x.bean.RemoteDevice;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceService extends Service {

    private final SearchDeviceBinder mBinder = new SearchDeviceBinder();
    private final List<RemoteDevice> mSearchDevices = new ArrayList<>();

    public class SearchDeviceBinder extends Binder {
        public SearchDeviceService getSearchDeviceService() {
            return SearchDeviceService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void searchDevice() {
    }

    public boolean isSearch() {
        return false;
    }

    public List<RemoteDevice> getSearchDevices() {
        return mSearchDevices;
    }
}
