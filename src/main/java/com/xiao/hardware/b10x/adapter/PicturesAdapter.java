/*
 * SKELETON (issue 7 fills it in): the grid of pictures.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.xiao.hardware.b10x.bean.PictureUri;

import java.util.ArrayList;
import java.util.List;

public class PicturesAdapter extends BaseAdapter {
    public PicturesAdapter(Context context, List<PictureUri> items) {
    }

    public void setPictures(List<PictureUri> items) {
    }

    public List<PictureUri> getSelectedPictures() {
        return new ArrayList<>();
    }

    public void setSelectedPictures(List<PictureUri> selected) {
    }

    public void selectAllPictures() {
    }

    public void clearSelectedPictures() {
    }

    public void deleteSelectedPictures() {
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
