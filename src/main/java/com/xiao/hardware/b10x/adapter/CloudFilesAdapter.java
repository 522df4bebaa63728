/*
 * SKELETON (issue 7 fills it in): the device's files in the cloud popup.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiao.hardware.b10x.bean.CloudFile;

import java.util.ArrayList;
import java.util.List;

public class CloudFilesAdapter extends BaseAdapter {
    public interface OnCloudFileCallback {
        void onSelect(List<CloudFile> files, boolean selectAll, boolean canSelectAll);
    }

    public CloudFilesAdapter(Context context, List<CloudFile> files) {
    }

    public void setOnCloudFileCallback(OnCloudFileCallback callback) {
    }

    public void setFiles(List<CloudFile> files) {
    }

    public void selectAll() {
    }

    public void deselect() {
    }

    public List<CloudFile> getSelectFiles() {
        return new ArrayList<>();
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
