/*
 * Backs VideoActivity's grid of videos from the media store (MediaGridAdapter; the thumbnail is a
 * frame of the video and the cell layout carries the play mark); the screen's menu selects all,
 * clears, or deletes the selected videos through GalleryHelper.deleteVideo.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.net.Uri;

import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.bean.VideoUri;
import com.xiao.hardware.b10x.helper.GalleryHelper;

import java.util.List;

public class VideosAdapter extends MediaGridAdapter<VideoUri> {

    public VideosAdapter(Context context, List<VideoUri> items) {
        super(context, items, R.layout.activity_videos_item, R.id.video_thumbnail, R.id.video_selected, R.mipmap.ic_video_placeholder, R.mipmap.ic_video_error);
    }

    @Override
    long idOf(VideoUri item) {
        return item.video_id;
    }

    @Override
    Uri uriOf(VideoUri item) {
        return item.video_uri;
    }

    @Override
    void delete(VideoUri item) {
        GalleryHelper.deleteVideo(item);
    }

    public void setVideos(List<VideoUri> items) {
        setItems(items);
    }

    public List<VideoUri> getSelectedVideos() {
        return getSelected();
    }

    public void setSelectedVideos(List<VideoUri> selected) {
        setSelected(selected);
    }

    public void selectAllVideos() {
        selectAll();
    }

    public void clearSelectedVideos() {
        clearSelected();
    }

    public void deleteSelectedVideos() {
        deleteSelected();
    }
}
