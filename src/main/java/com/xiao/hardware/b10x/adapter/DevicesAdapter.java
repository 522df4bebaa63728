/*
 * The rows of the device list window: one row (popup_devices_item_layout) per device found, showing
 * its host, with a mark on the device that the socket service is connected to.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.bean.RemoteDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the scanned devices for the device window and marks the one the screen reports as
 * connected. setDevices replaces the rows with a copy of the given list, so later changes to the
 * caller's list only show after the next call. setConnectionDevice stores the connected device,
 * and getView compares by host, so a device object from a fresh scan still gets the mark. Both
 * setters redraw at once.
 */
public class DevicesAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<RemoteDevice> mDevices = new ArrayList<>();
    /**
     * 当前连接的设备, null while nothing is connected
     */
    private RemoteDevice mConnectionDevice;

    public DevicesAdapter(Context context) {
        this.mContext = context;
    }

    public void setDevices(List<RemoteDevice> devices) {
        // Clearing first makes a new scan replace the old rows instead of adding to them; a null
        // list leaves the window empty.
        mDevices.clear();
        if (devices != null) {
            mDevices.addAll(devices);
        }
        notifyDataSetChanged();
    }

    public void setConnectionDevice(RemoteDevice device) {
        mConnectionDevice = device;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating against parent without attaching it keeps the row's layout parameters from
            // its XML; the list attaches the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.popup_devices_item_layout, parent, false);
            holder = new ViewHolder();
            holder.host = convertView.findViewById(R.id.popup_devices_device_host);
            holder.select = convertView.findViewById(R.id.popup_devices_device_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RemoteDevice device = mDevices.get(position);
        holder.host.setText(device.host);
        // 标记已连接的设备
        boolean connected = mConnectionDevice != null && device.host.equals(mConnectionDevice.host);
        // Every row gets the same image, and only its visibility changes; INVISIBLE keeps the
        // mark's space so hosts stay aligned.
        holder.select.setImageResource(R.mipmap.ic_popup_devices_select_focuus);
        // Matching is by host string, so two entries with the same host would both show the mark.
        holder.select.setVisibility(connected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    private static class ViewHolder {
        TextView host;
        ImageView select;
    }
}
