/*
 * SKELETON (issue 3 fills it in): the device list rows.
 */
package com.xiao.hardware.b10x.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiao.hardware.b10x.bean.RemoteDevice;

import java.util.List;

public class DevicesAdapter extends BaseAdapter {
    public void setDevices(List<RemoteDevice> devices) {
    }

    public void setConnectionDevice(RemoteDevice device) {
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
