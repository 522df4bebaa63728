/*
 * Backs PictureActivity's grid of pictures from the media store (MediaGridAdapter); the screen's
 * menu selects all, clears, or deletes the selected pictures through GalleryHelper.deletePicture.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.net.Uri;

import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.bean.PictureUri;
import com.xiao.hardware.b10x.helper.GalleryHelper;

import java.util.List;

/**
 * Fills in MediaGridAdapter's three hooks for PictureUri and gives PictureActivity picture-named
 * entry points, each passing straight to the generic method.
 */
public class PicturesAdapter extends MediaGridAdapter<PictureUri> {

    public PicturesAdapter(Context context, List<PictureUri> items) {
        super(context, items, R.layout.activity_pictures_item, R.id.picture_thumbnail, R.id.picture_selected, R.mipmap.ic_picture_placeholder, R.mipmap.ic_picture_error);
    }

    @Override
    long idOf(PictureUri item) {
        // Two PictureUri objects with the same picture_id count as one selected picture, which
        // keeps a selection across reloads.
        return item.picture_id;
    }

    @Override
    Uri uriOf(PictureUri item) {
        return item.picture_uri;
    }

    @Override
    void delete(PictureUri item) {
        // deleteSelected calls this once per selected picture after it has already emptied the
        // selection.
        GalleryHelper.deletePicture(item);
    }

    public void setPictures(List<PictureUri> items) {
        setItems(items);
    }

    /**
     * A copy, so later taps do not change the returned list.
     */
    public List<PictureUri> getSelectedPictures() {
        return getSelected();
    }

    public void setSelectedPictures(List<PictureUri> selected) {
        setSelected(selected);
    }

    public void selectAllPictures() {
        selectAll();
    }

    public void clearSelectedPictures() {
        clearSelected();
    }

    public void deleteSelectedPictures() {
        deleteSelected();
    }
}
