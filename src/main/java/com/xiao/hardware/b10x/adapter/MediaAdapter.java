/*
 * Backs a grid of media files, where each cell shows a thumbnail, a selection toggle and, for
 * video files, a play marker. The selection is a separate list of File references. The cell click
 * handlers and the bulk operations (selectAll, deselectAll, deleteSelectFiles) share it, and every
 * change reports the new count through OnSelectListener. Until setMediaFiles supplies a list, the
 * count is zero and no cells are bound. The cell width is computed once, in the constructor, and
 * later sizes each selection toggle.
 */
package com.xiao.hardware.b10x.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.helper.FileHelper;
import com.xiao.hardware.b10x.helper.ImageStyle;
import com.xiao.hardware.b10x.helper.XHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaAdapter extends BaseAdapter {

    private Context mContext;

    private List<File> mMediaFiles;
    /**
     * Membership is tested with contains and remove, so matching relies on File.equals, which
     * compares paths.
     */
    private List<File> mSelectFiles;

    /**
     * Cell width in pixels, fixed at construction.
     */
    private int itemSize;

    private OnSelectListener mOnSelectListener;
    public interface OnSelectListener{
        void onSelectSize(int size);
    }
    /**
     * The context must be an Activity because initItemWidth casts it; the listener may be null.
     */
    public MediaAdapter(Context context, OnSelectListener listener){
        this.mContext = context;
        this.mSelectFiles = new ArrayList<>();
        this.mOnSelectListener = listener;
        initItemWidth();
    }
    // Cell width: available width minus the spacing around the columns, split across the columns.
    private void initItemWidth(){
        int numcolumns = mContext.getResources().getInteger(R.integer.media_gallery_gridview_numcolumns);
        int horizontal = mContext.getResources().getDimensionPixelSize(R.dimen.media_gallery_gridview_hs);
        itemSize = (int) ((XHelper.getScreenSize().getWidth() * 1f - (numcolumns + 1) * horizontal) / numcolumns);
        // Once the content view is laid out, its width replaces the screen-based one, so the cell
        // follows the window width. For example, a width of 1080 with 3 columns and spacing 10
        // gives (1080 - 40) / 3 = 346. Before the first layout pass the width is still 0 and the
        // screen-based value stays.
        Activity activity = (Activity) mContext;
        View content = activity.findViewById(android.R.id.content);
        if (content.getWidth() > 0) {
            itemSize = (int) ((content.getWidth() * 1f - (numcolumns + 1) * horizontal) / numcolumns);
        }
    }
    @Override
    public int getCount() {
        return mMediaFiles!=null ? mMediaFiles.size() : 0;
    }

    public void setMediaFiles(List<File> files){
        this.mMediaFiles = files;
        this.notifyDataSetChanged();
    }

    /**
     * Deletes each selected file from storage, then empties the selection and reports 0.
     * mMediaFiles still lists the deleted files until setMediaFiles is called again.
     */
    public void deleteSelectFiles(){
        if(mSelectFiles.size() > 0){
            for(File file : mSelectFiles){
                file.delete();
            }
        }
        mSelectFiles.clear();
        onSelectSize(mSelectFiles.size());
    }

    /**
     * Returns the live list rather than a copy, so edits by the caller change the adapter's
     * selection.
     */
    public List<File> getSelectFiles(){
        return mSelectFiles;
    }

    /**
     * Copies every current file into the selection, then redraws so every toggle shows the focused
     * state.
     */
    public void selectAll(){
        this.mSelectFiles.clear();
        if(this.mMediaFiles!=null){
            for(File file : mMediaFiles){
                this.mSelectFiles.add(file);
            }
        }
        onSelectSize(mSelectFiles.size());
        this.notifyDataSetChanged();
    }

    public void deselectAll(){
        this.mSelectFiles.clear();
        onSelectSize(mSelectFiles.size());
        this.notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return mMediaFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = View.inflate(mContext, R.layout.activity_media_item_layout, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.media_item_gallery_image);
            holder.select = convertView.findViewById(R.id.media_item_gallery_select);
            holder.play = convertView.findViewById(R.id.media_item_gallery_play);
            // This is a one-shot layout listener. Once the toggle has layout params, it removes
            // itself and makes the toggle a square a third of itemSize. It then pads the left and
            // bottom by twice a fifth of that width. For example, itemSize 300 gives a 100x100
            // toggle with 40 padding.
            holder.select.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(holder.select.getLayoutParams() == null) return;
                    holder.select.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams lp = holder.select.getLayoutParams();
                    lp.width = (int)(itemSize/3f);
                    lp.height = (int)(itemSize/3f);
                    int padding = (int)(lp.width/5f);
                    holder.select.setLayoutParams(lp);
                    holder.select.setPadding(2*padding, 0, 0, 2*padding);
                }
            });
            // This listener only removes itself after the first layout; it changes nothing.
            holder.play.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(holder.play.getLayoutParams() == null) return;
                    holder.play.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shows the same loading image while the file is pending and when loading fails.
        Glide.with(convertView).load(mMediaFiles.get(position)).placeholder(R.mipmap.ic_media_loading_default).error(R.mipmap.ic_media_loading_default).into(holder.image);
        // The click listener is replaced on every bind, so a recycled cell acts on the position it
        // is bound to now.
        holder.select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles membership and updates only this cell's icon, with no full redraw.
                if(mSelectFiles.contains(mMediaFiles.get(position))){
                    mSelectFiles.remove(mMediaFiles.get(position));
                    holder.select.setImageResource(R.mipmap.ic_media_delete_select_normal);
                    ImageStyle.clear(holder.select);
                }else {
                    mSelectFiles.add(mMediaFiles.get(position));
                    holder.select.setImageResource(R.mipmap.ic_media_delete_select_focus);
                    ImageStyle.setYellow(holder.select);
                }
                onSelectSize(mSelectFiles.size());
            }
        });
        // A recycled cell still shows the previous item's state, so the icon is always reset from
        // mSelectFiles.
        if(mSelectFiles.contains(mMediaFiles.get(position))){
            holder.select.setImageResource(R.mipmap.ic_media_delete_select_focus);
            ImageStyle.setYellow(holder.select);
        }else {
            holder.select.setImageResource(R.mipmap.ic_media_delete_select_normal);
            ImageStyle.clear(holder.select);
        }
        // GONE also removes the play marker from the layout.
        if(FileHelper.hasVideoFile(mMediaFiles.get(position))){
            holder.play.setVisibility(View.VISIBLE);
        }else {
            holder.play.setVisibility(View.GONE);
        }

        return convertView;
    }

    static class ViewHolder{
        public ImageView image;
        public ImageView select;
        public ImageView play;
    }

    private void onSelectSize(int size){
        if(mOnSelectListener !=null)
            mOnSelectListener.onSelectSize(size);
    }
}
