/*
 * SKELETON (issues 3 and 4 fill it in): the command connection to the device.
 */
package com.xiao.hardware.b10x.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.xiao.hardware.b10x.bean.RemoteDevice;
import com.xiao.hardware.b10x.helper.RAConfig;

public class SocketService extends Service {

    private final SocketServiceBinder mBinder = new SocketServiceBinder();

    public class SocketServiceBinder extends Binder {
        public SocketService getSocketService() {
            return SocketService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void connectDevice(RemoteDevice device, boolean isAutoConnect) {
    }

    public boolean isConnect() {
        return false;
    }

    public RemoteDevice getConnectionDevice() {
        return null;
    }

    public void setRemoteDeviceType(String type) {
    }

    public void syncDeviceTime() {
    }

    public void blankRefresh() {
    }

    public void focusingControlDevice(RAConfig.FOCUSING focusing) {
    }

    public void setZoomParameter(RAConfig.Zoom zoom) {
    }

    public void getZoomParameter() {
    }

    public void setImagemodeParameter(RAConfig.IMAGEMODE imagemode) {
    }

    public void getImagemodeParameter() {
    }

    public void setPaletteParameter(RAConfig.PALETTES palette) {
    }

    public void getPaletteParameter() {
    }

    public void getDeviceSingleDistence() {
    }

    public void getDeviceContinuousDistence() {
    }

    public void setConnmodeParameter(RAConfig.CONNMODE connmode, String ssid, String pwd) {
    }

    public void getConnmodeParameter() {
    }
}
