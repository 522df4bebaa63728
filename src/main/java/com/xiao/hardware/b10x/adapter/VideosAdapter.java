/*
 * SKELETON (issue 7 fills it in): the grid of videos.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiao.hardware.b10x.bean.VideoUri;

import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends BaseAdapter {
    public VideosAdapter(Context context, List<VideoUri> items) {
    }

    public void setVideos(List<VideoUri> items) {
    }

    public List<VideoUri> getSelectedVideos() {
        return new ArrayList<>();
    }

    public void setSelectedVideos(List<VideoUri> selected) {
    }

    public void selectAllVideos() {
    }

    public void clearSelectedVideos() {
    }

    public void deleteSelectedVideos() {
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
