/*
 * The grid of media store items that PicturesAdapter and VideosAdapter show: each cell shows the
 * thumbnail that Glide loads from the item's content URI and a selection mark in its corner, which
 * a tap toggles. The selection is a separate list, matched by media store id so that it survives a
 * new list of the same items (a reload or a configuration change). The subclasses give the cell
 * layout, the item's id and URI, and how an item is deleted.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.xiao.hardware.b10x.R;

import java.util.ArrayList;
import java.util.List;

abstract class MediaGridAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final int mLayout;
    private final int mThumbnailId;
    private final int mSelectedId;
    private final int mPlaceholder;
    private final int mError;
    private List<T> mItems;
    //选中的条目
    private List<T> mSelected = new ArrayList<>();

    MediaGridAdapter(Context context, List<T> items, int layout, int thumbnailId, int selectedId, int placeholder, int error) {
        this.mContext = context;
        this.mItems = items;
        this.mLayout = layout;
        this.mThumbnailId = thumbnailId;
        this.mSelectedId = selectedId;
        this.mPlaceholder = placeholder;
        this.mError = error;
    }

    abstract long idOf(T item);

    abstract Uri uriOf(T item);

    abstract void delete(T item);

    /**
     * Takes the new list and keeps only the selected items that are still in it.
     */
    void setItems(List<T> items) {
        this.mItems = items;
        List<T> kept = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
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
    List<T> getSelected() {
        return new ArrayList<>(mSelected);
    }

    void setSelected(List<T> selected) {
        mSelected = new ArrayList<>();
        if (selected != null) {
            mSelected.addAll(selected);
        }
        notifyDataSetChanged();
    }

    void selectAll() {
        setSelected(mItems);
    }

    void clearSelected() {
        setSelected(null);
    }

    /**
     * Deletes each selected item from the media store and empties the selection. The screens
     * call it off the main thread and reload the list afterwards, so nothing is redrawn here.
     */
    void deleteSelected() {
        List<T> selected = mSelected;
        mSelected = new ArrayList<>();
        for (T item : selected) {
            delete(item);
        }
    }

    private boolean isSelected(T item) {
        for (T selected : mSelected) {
            if (idOf(selected) == idOf(item)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, mLayout, null);
        }
        ImageView thumbnail = convertView.findViewById(mThumbnailId);
        ImageView mark = convertView.findViewById(mSelectedId);
        final T item = mItems.get(position);
        Glide.with(convertView).load(uriOf(item)).placeholder(mPlaceholder).error(mError).into(thumbnail);
        mark.setImageResource(isSelected(item) ? R.mipmap.ic_gallery_selected_focus : R.mipmap.ic_gallery_selected_normal);
        // 点击选中标记切换选中状态
        mark.setOnClickListener(v -> {
            if (isSelected(item)) {
                List<T> kept = new ArrayList<>();
                for (T selected : mSelected) {
                    if (idOf(selected) != idOf(item)) {
                        kept.add(selected);
                    }
                }
                mSelected = kept;
                mark.setImageResource(R.mipmap.ic_gallery_selected_normal);
            } else {
                mSelected.add(item);
                mark.setImageResource(R.mipmap.ic_gallery_selected_focus);
            }
        });
        return convertView;
    }
}
