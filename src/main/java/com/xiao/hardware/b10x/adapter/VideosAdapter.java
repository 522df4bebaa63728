/*
 * Backs VideoActivity's grid of videos from the media store: each cell shows the thumbnail
 * that Glide loads from the video's content URI (a frame of the video), the play mark of the cell
 * layout and a selection mark in its corner, which a tap toggles. The selection is a separate
 * list, matched by media store id so that it survives a new list of the same videos (a reload or
 * a configuration change). The screen's menu selects all, clears, or deletes the selected videos
 * through GalleryHelper.deleteVideo.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.bean.VideoUri;
import com.xiao.hardware.b10x.helper.GalleryHelper;

import java.util.ArrayList;
import java.util.List;

public class VideosAdapter extends BaseAdapter {

    private Context mContext;
    //视频集合
    private List<VideoUri> mVideos;
    //选中的视频
    private List<VideoUri> mSelected = new ArrayList<>();

    public VideosAdapter(Context context, List<VideoUri> items) {
        this.mContext = context;
        this.mVideos = items;
    }

    /**
     * Takes the new list and keeps only the selected videos that are still in it.
     */
    public void setVideos(List<VideoUri> items) {
        this.mVideos = items;
        List<VideoUri> kept = new ArrayList<>();
        if (items != null) {
            for (VideoUri item : items) {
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
    public List<VideoUri> getSelectedVideos() {
        return new ArrayList<>(mSelected);
    }

    public void setSelectedVideos(List<VideoUri> selected) {
        mSelected = new ArrayList<>();
        if (selected != null) {
            mSelected.addAll(selected);
        }
        notifyDataSetChanged();
    }

    public void selectAllVideos() {
        mSelected = new ArrayList<>();
        if (mVideos != null) {
            mSelected.addAll(mVideos);
        }
        notifyDataSetChanged();
    }

    public void clearSelectedVideos() {
        mSelected = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Deletes each selected video from the media store and empties the selection. The screen
     * calls it off the main thread and reloads the list afterwards, so nothing is redrawn here.
     */
    public void deleteSelectedVideos() {
        List<VideoUri> selected = mSelected;
        mSelected = new ArrayList<>();
        for (VideoUri item : selected) {
            GalleryHelper.deleteVideo(item);
        }
    }

    private boolean isSelected(VideoUri item) {
        for (VideoUri selected : mSelected) {
            if (selected.video_id == item.video_id) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return mVideos != null ? mVideos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mVideos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.activity_videos_item, null);
            holder = new ViewHolder();
            holder.thumbnail = convertView.findViewById(R.id.video_thumbnail);
            holder.selected = convertView.findViewById(R.id.video_selected);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoUri item = mVideos.get(position);
        Glide.with(convertView).load(item.video_uri).placeholder(R.mipmap.ic_video_placeholder).error(R.mipmap.ic_video_error).into(holder.thumbnail);
        holder.selected.setImageResource(isSelected(item) ? R.mipmap.ic_gallery_selected_focus : R.mipmap.ic_gallery_selected_normal);
        // 点击选中标记切换选中状态
        holder.selected.setOnClickListener(v -> {
            if (isSelected(item)) {
                List<VideoUri> kept = new ArrayList<>();
                for (VideoUri selected : mSelected) {
                    if (selected.video_id != item.video_id) {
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
