/*
 * Backs the cloud popup's list of the device's files (the FTP listing that FtpClientService keeps):
 * each row shows the file name, its download state from CloudFile.cloud_type (the
 * popup_cloud_download_state_* texts, or the progress bar and percentage while the file waits or
 * downloads) and a select mark. A tap on a row selects or deselects it. Only files that are not
 * downloaded and not on their way can be selected; every change of the selection is reported
 * through OnCloudFileCallback with the selected files, whether all selectable files are selected,
 * and whether any file can be selected at all.
 */
package com.xiao.hardware.b10x.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.bean.CloudFile;
import com.xiao.hardware.b10x.helper.ImageStyle;

import java.util.ArrayList;
import java.util.List;

public class CloudFilesAdapter extends BaseAdapter {

    public interface OnCloudFileCallback {
        /**
         * @param files        选中的文件
         * @param selectAll    可选的文件是否全部选中
         * @param canSelectAll 是否有可以选择的文件
         */
        void onSelect(List<CloudFile> files, boolean selectAll, boolean canSelectAll);
    }

    /**
     * The context whose resources give the state texts, in the language the screen chose.
     */
    private Context mContext;
    private List<CloudFile> mFiles;
    private List<CloudFile> mSelectFiles = new ArrayList<>();
    private OnCloudFileCallback mOnCloudFileCallback;

    public CloudFilesAdapter(Context context, List<CloudFile> files) {
        this.mContext = context;
        this.mFiles = files;
    }

    /**
     * Reports the current selection at once, so the popup's buttons start in step with it.
     */
    public void setOnCloudFileCallback(OnCloudFileCallback callback) {
        this.mOnCloudFileCallback = callback;
        onSelectChanged();
    }

    /**
     * Takes the refreshed listing; selected files that are gone or no longer selectable (now
     * waiting, downloading or downloaded) leave the selection.
     */
    public void setFiles(List<CloudFile> files) {
        this.mFiles = files;
        List<CloudFile> kept = new ArrayList<>();
        if (files != null) {
            for (CloudFile file : files) {
                if (canSelect(file) && isSelected(file)) {
                    kept.add(file);
                }
            }
        }
        mSelectFiles = kept;
        notifyDataSetChanged();
        onSelectChanged();
    }

    public void selectAll() {
        mSelectFiles = new ArrayList<>();
        if (mFiles != null) {
            for (CloudFile file : mFiles) {
                if (canSelect(file)) {
                    mSelectFiles.add(file);
                }
            }
        }
        notifyDataSetChanged();
        onSelectChanged();
    }

    public void deselect() {
        mSelectFiles = new ArrayList<>();
        notifyDataSetChanged();
        onSelectChanged();
    }

    public List<CloudFile> getSelectFiles() {
        return mSelectFiles;
    }

    /**
     * 已下载、等待下载和正在下载的文件不能选择
     */
    private static boolean canSelect(CloudFile file) {
        return file.cloud_type != CloudFile.CloudType.Downloaded
                && file.cloud_type != CloudFile.CloudType.Downloading
                && file.cloud_type != CloudFile.CloudType.Waiting_Download;
    }

    private boolean isSelected(CloudFile file) {
        for (CloudFile selected : mSelectFiles) {
            if (selected.equalsFile(file)) {
                return true;
            }
        }
        return false;
    }

    private void onSelectChanged() {
        if (mOnCloudFileCallback == null) {
            return;
        }
        int selectable = 0;
        if (mFiles != null) {
            for (CloudFile file : mFiles) {
                if (canSelect(file)) {
                    selectable++;
                }
            }
        }
        mOnCloudFileCallback.onSelect(mSelectFiles, selectable > 0 && mSelectFiles.size() == selectable, selectable > 0);
    }

    @Override
    public int getCount() {
        return mFiles != null ? mFiles.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.popup_cloud_file_download, null);
            holder = new ViewHolder();
            holder.filename = convertView.findViewById(R.id.download_filename);
            holder.state = convertView.findViewById(R.id.download_state);
            holder.progress = convertView.findViewById(R.id.download_progress);
            holder.select = convertView.findViewById(R.id.download_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final CloudFile file = mFiles.get(position);
        holder.filename.setText(file.file_name);

        if (file.cloud_type == CloudFile.CloudType.Downloading || file.cloud_type == CloudFile.CloudType.Waiting_Download) {
            // 等待下载时进度为0
            int progress = file.cloud_type == CloudFile.CloudType.Downloading ? Math.min(file.download_progress, 100) : 0;
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgress(progress);
            holder.state.setText(progress + "%");
        } else {
            holder.progress.setVisibility(View.GONE);
            if (file.cloud_type == CloudFile.CloudType.Downloaded) {
                holder.state.setText(mContext.getString(R.string.popup_cloud_download_state_downloaded));
            } else if (file.cloud_type == CloudFile.CloudType.Download_Failed) {
                holder.state.setText(mContext.getString(R.string.popup_cloud_download_state_download_failed));
            } else {
                holder.state.setText(mContext.getString(R.string.popup_cloud_download_state_ready_download));
            }
        }

        if (canSelect(file)) {
            holder.select.setVisibility(View.VISIBLE);
            if (isSelected(file)) {
                ImageStyle.setYellow(holder.select);
            } else {
                ImageStyle.clear(holder.select);
            }
            // 点击一行切换选中状态
            convertView.setOnClickListener(v -> {
                if (isSelected(file)) {
                    List<CloudFile> kept = new ArrayList<>();
                    for (CloudFile selected : mSelectFiles) {
                        if (!selected.equalsFile(file)) {
                            kept.add(selected);
                        }
                    }
                    mSelectFiles = kept;
                } else {
                    mSelectFiles.add(file);
                }
                notifyDataSetChanged();
                onSelectChanged();
            });
        } else {
            holder.select.setVisibility(View.INVISIBLE);
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        return convertView;
    }

    static class ViewHolder {
        TextView filename;
        TextView state;
        ProgressBar progress;
        ImageView select;
    }
}
