/*
 * Backs PictureActivity's grid of pictures from the media store: each cell shows the thumbnail
 * that Glide loads from the picture's content URI and a selection mark in its corner, which a tap
 * toggles. The selection is a separate list, matched by media store id so that it survives a new
 * list of the same pictures (a reload or a configuration change). The screen's menu selects all,
 * clears, or deletes the selected pictures through GalleryHelper.deletePicture.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.bean.PictureUri;
import com.xiao.hardware.b10x.helper.GalleryHelper;

import java.util.ArrayList;
import java.util.List;

public class PicturesAdapter extends BaseAdapter {

    private Context mContext;
    //图片集合
    private List<PictureUri> mPictures;
    //选中的图片
    private List<PictureUri> mSelected = new ArrayList<>();

    public PicturesAdapter(Context context, List<PictureUri> items) {
        this.mContext = context;
        this.mPictures = items;
    }

    /**
     * Takes the new list and keeps only the selected pictures that are still in it.
     */
    public void setPictures(List<PictureUri> items) {
        this.mPictures = items;
        List<PictureUri> kept = new ArrayList<>();
        if (items != null) {
            for (PictureUri item : items) {
                if (isSelected(item)) {
                    kept.add(item);
                }
            }
        }
        mSelected = kept;
        notifyDataSetChanged();
    }

    /**
     * A copy, so the caller's list does not change with later taps.
     */
    public List<PictureUri> getSelectedPictures() {
        return new ArrayList<>(mSelected);
    }

    public void setSelectedPictures(List<PictureUri> selected) {
        mSelected = new ArrayList<>();
        if (selected != null) {
            mSelected.addAll(selected);
        }
        notifyDataSetChanged();
    }

    public void selectAllPictures() {
        mSelected = new ArrayList<>();
        if (mPictures != null) {
            mSelected.addAll(mPictures);
        }
        notifyDataSetChanged();
    }

    public void clearSelectedPictures() {
        mSelected = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Deletes each selected picture from the media store and empties the selection. The screen
     * calls it off the main thread and reloads the list afterwards, so nothing is redrawn here.
     */
    public void deleteSelectedPictures() {
        List<PictureUri> selected = mSelected;
        mSelected = new ArrayList<>();
        for (PictureUri item : selected) {
            GalleryHelper.deletePicture(item);
        }
    }

    private boolean isSelected(PictureUri item) {
        for (PictureUri selected : mSelected) {
            if (selected.picture_id == item.picture_id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return mPictures != null ? mPictures.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_pictures_item, null);
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.picture_thumbnail);
            holder.selected = convertView.findViewById(R.id.picture_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PictureUri item = mPictures.get(position);
        Glide.with(convertView).load(item.picture_uri).placeholder(R.mipmap.ic_picture_placeholder).error(R.mipmap.ic_picture_error).into(holder.thumbnail);
        holder.selected.setImageResource(isSelected(item) ? R.mipmap.ic_gallery_selected_focus : R.mipmap.ic_gallery_selected_normal);
        // 点击选中标记切换选中状态
        holder.selected.setOnClickListener(v -> {
            if (isSelected(item)) {
                List<PictureUri> kept = new ArrayList<>();
                for (PictureUri selected : mSelected) {
                    if (selected.picture_id != item.picture_id) {
                        kept.add(selected);
                    }
                }
                mSelected = kept;
                holder.selected.setImageResource(R.mipmap.ic_gallery_selected_normal);
            } else {
                mSelected.add(item);
                holder.selected.setImageResource(R.mipmap.ic_gallery_selected_focus);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        ImageView thumbnail;
        ImageView selected;
    }
}
