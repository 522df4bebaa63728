/*
 * Lists the device's local picture or video files in a grid, opens one at a time in a full-screen
 * viewer, and lets the user select, delete, share, rotate or play them. The media type comes from
 * the launching intent and decides which files FileHelper returns, the title, the share MIME type
 * and whether the viewer shows a play or a rotate button. initMediaFiles loads the file list and
 * fills the MediaAdapter, whose selection count comes back through onSelectSize into mSelectSize.
 * Grid clicks and swipes set mMediaIndex, which showGalleryImage, the play button and
 * updatePictureRotate all read. Back first closes the viewer before it finishes the activity.
 */
package com.xiao.hardware.b10x.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.adapter.CloudFilesAdapter;
import com.xiao.hardware.b10x.adapter.MediaAdapter;
import com.xiao.hardware.b10x.base.BaseActivity;
import com.xiao.hardware.b10x.bean.VideoInfo;
import com.xiao.hardware.b10x.helper.FileHelper;
import com.xiao.hardware.b10x.helper.ImageStyle;
import com.xiao.hardware.b10x.helper.PrintMsg;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.ShareHelper;
import com.xiao.hardware.b10x.helper.XHelper;
import com.xiao.hardware.b10x.service.FtpClientService;
import com.xiao.hardware.b10x.service.SocketService;
import com.xiao.hardware.b10x.view.popupview.CommonPopupWindow;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 媒体文件的展示和处理，支持两种类型，图片文件和视频文件
 */
public class GalleryActivity extends BaseActivity implements View.OnClickListener, MediaAdapter.OnSelectListener {

    /**
     * 传递媒体类型给媒体界面的参数
     */
    public static final String KEY_MEDIA_TYPE = "con.gallery.MEDIA_TYPE";

    /**
     * 图片文件类型 {@code KEY_MEDIA_TYPE}的值为 {@code MEDIA_TYPE_PICTURE}
     */
    public static final int MEDIA_TYPE_PICTURE = 1;

    /**
     * 视频文件类型 {@code KEY_MEDIA_TYPE}的值为 {@code MEDIA_TYPE_VIDEO}
     */
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * 下载的图片的类型
     */
    public static final int MEDIA_TYPE_DOWN_PICTURE = 3;
    //媒体界面的界面类型
    private int media_type = MEDIA_TYPE_PICTURE;
    //媒体文件集合
    private List<File> mMediaFiles;

    //当前媒体文件选中数量
    private int mSelectSize = 0;
    //表格集合
    private GridView mMediaGridView;
    //适配器
    private MediaAdapter mMediaAdapter;

    //显示媒体查看信息布局
    private View mGalleryInfoLayout;
    //查看的媒体文件的文件名
    private TextView mGalleryInfoFilename;
    //显示采集时间布局
    private View mGalleryInfoCaptimeLayout;
    //显示媒体拍摄时间
    private TextView mGalleryInfoCaptime;
    //显示播放时间的布局
    private View mGalleryInfoDurationLayout;
    //显示播放时间
    private TextView mGalleryInfoDuration;
    //显示分辨率
    private TextView mGalleryInfoResolution;
    //显示图片或者视频的文件大小
    private TextView mGalleryInfoFileSize;
    //显示图片或者视频的存储路径
    private TextView mGalleryInfoStorage;

    //标题返回按钮
    private View mMediaTitleBack;
    //标题显示
    private TextView mMediaTitleView;
    //选择菜单
    private View mMediaTitleMenu;

    //当媒体界面没有媒体文件时的提示语
    private View mMediaTipView;
    //提示信息
    private TextView media_tip_message;
    //搜索
    private ImageView mMediaTipSearch;

    //图片查看界面的显示
    private View mMediaGalleryView;
    /**
     * The viewer's image, its play overlay for videos and its rotate button for pictures.
     */
    private ImageView mMediaGalleryImageView, mMediaGalleryPlayView, mMediaGalleryRotateView;
    private View cloud_files_menu_layout, cloud_files_download, cloud_files_retry;
    private TextView cloud_files_selectall;
    private View cloud_files_title_close;
    private TextView cloud_files_title_message;
    private Animation cloud_obtaining_animation;
    //当前获取云相册状态
    private View cloud_files_content_tips_layout;
    //云相册获取状态的显示
    private ImageView cloud_files_content_tips_image;
    //云相册获取状态语句显示
    private TextView cloud_files_content_tips_message;
    //云相册列表
    private ListView cloud_files_content_listview;

    //云相册适配器
    private CloudFilesAdapter mCloudFilesAdapter;

    /**
     * Held here but not touched by any method of this class.
     */
    private FtpClientService mFtpClientService;
    private SocketService mSocketService;
    private CommonPopupWindow mPopupPicturesWindowView;

    //当前选中显示的文件集合中的索引值
    private int mMediaIndex = -1;
    /**
     * X positions of the last ACTION_DOWN and ACTION_UP on the viewer image, compared to tell a
     * swipe from a tap.
     */
    private float downX, upX;

    @Override
    protected int onLayout() {
        updateLanguage();
        return R.layout.activity_gallery;
    }

    @Override
    protected void onInitView() {
        //标题
        mMediaTitleBack = findViewById(R.id.media_title_back);
        mMediaTitleView = findViewById(R.id.media_title_title);
        mMediaTitleMenu = findViewById(R.id.media_title_menu);

        //图片列表
        mMediaGridView = findViewById(R.id.media_grid_view);
        //当文件列表为空显示的搜索
        mMediaTipView = findViewById(R.id.media_tip_layout);
        //搜索列表
        mMediaTipSearch = findViewById(R.id.media_tip_search);

        //图片查看
        mMediaGalleryView = findViewById(R.id.media_gallery_layout);
        //媒体文件显示栏
        mMediaGalleryImageView = findViewById(R.id.media_gallery_image);
        //播放按钮
        mMediaGalleryPlayView = findViewById(R.id.media_gallery_play);
        //旋转按钮
        mMediaGalleryRotateView = findViewById(R.id.media_gallery_rotate);
        ImageStyle.setYellowPressed(mMediaGalleryRotateView);
        // Sizes the rotate button once the view tree has laid out and its layout params exist,
        // then removes the listener so this runs only once.
        mMediaGalleryRotateView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (mMediaGalleryRotateView.getLayoutParams() != null) {
                    mMediaGalleryRotateView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = mMediaGalleryRotateView.getLayoutParams();
                    // Makes the button a square one tenth of the screen width, e.g. a 1080 px wide
                    // screen gives a 108 x 108 px button.
                    layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * 0.1);
                    layoutParams.height = layoutParams.width;
                    mMediaGalleryRotateView.setLayoutParams(layoutParams);
                }
            }
        });
        //信息显示界面
        mGalleryInfoLayout = findViewById(R.id.media_gallery_infolayout);
        mGalleryInfoFilename = findViewById(R.id.gallery_info_filename);
        mGalleryInfoCaptimeLayout = findViewById(R.id.gallery_info_captime_layout);
        mGalleryInfoCaptime = findViewById(R.id.gallery_info_captime);
        mGalleryInfoDurationLayout = findViewById(R.id.gallery_info_duration_layout);
        mGalleryInfoDuration = findViewById(R.id.gallery_info_duration);
        mGalleryInfoResolution = findViewById(R.id.gallery_info_resolution);
        mGalleryInfoFileSize = findViewById(R.id.gallery_info_filesize);
        mGalleryInfoStorage = findViewById(R.id.gallery_info_storage);
        //当前媒体界面没有媒体文件显示的信息
        media_tip_message = findViewById(R.id.media_tip_message);

        //根据传的参数设置相关的显示信息，包括标题，提示信息等
        if (media_type == MEDIA_TYPE_VIDEO) {
            mMediaTitleView.setText(getStringValue(R.string.video_title));
        } else {
            mMediaTitleView.setText(getStringValue(R.string.picture_title));
        }

        media_tip_message.setText(getStringValue(R.string.media_tip_nofound_message));

        //监听
        mMediaTitleBack.setOnClickListener(this);
        mMediaTitleMenu.setOnClickListener(this);
        mMediaTipSearch.setOnClickListener(this);
        mMediaGalleryPlayView.setOnClickListener(this);
        mMediaGalleryRotateView.setOnClickListener(this);

        // Always returns true, so the view keeps getting the gesture and receives the ACTION_UP
        // that ends it.
        mMediaGalleryImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    upX = event.getX();
                    float delX = Math.abs(downX - upX);
                    // A horizontal move of more than 25 px counts as a swipe; anything shorter
                    // counts as a tap.
                    if (delX > 25) {
                        // Swiping does nothing unless there are at least two files to move
                        // between.
                        if (mMediaFiles != null && mMediaFiles.size() > 1) {
                            // Right-to-left moves to the next file, left-to-right to the previous
                            // one.
                            if (downX > upX) {
                                mMediaIndex++;
                            } else {
                                mMediaIndex--;
                            }

                            // Wraps both ends: with 5 files, index 0 minus one becomes 4, and
                            // index 4 plus one becomes 5 and then 0.
                            mMediaIndex = mMediaIndex < 0 ? mMediaFiles.size() - 1 : mMediaIndex;
                            mMediaIndex = mMediaIndex < mMediaFiles.size() ? mMediaIndex : 0;

                            showGalleryImage();
                        }
                    } else {
                        // A tap toggles the info panel, and for pictures also the rotate button,
                        // so the image can be seen unobstructed.
                        int visibility = mGalleryInfoLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
                        mGalleryInfoLayout.setVisibility(visibility);
                        if (media_type == MEDIA_TYPE_PICTURE) {
                            mMediaGalleryRotateView.setVisibility(visibility);
                        }
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void onInitData() {
        // Without the media type extra the screen has nothing to show, so it closes straight away.
        if (!getIntent().hasExtra(KEY_MEDIA_TYPE)) {
            finish();
            return;
        } else {
            media_type = getIntent().getIntExtra(KEY_MEDIA_TYPE, MEDIA_TYPE_PICTURE);
            if (media_type == MEDIA_TYPE_VIDEO) {
                // The title is set again here because media_type has only now been read from the
                // intent.
                mMediaTitleView.setText(getStringValue(R.string.video_title));
            } else {
                mMediaTitleView.setText(getStringValue(R.string.picture_title));
            }
        }

        initMediaFiles();
    }

    private void updateLanguage() {
        // Maps the saved language to a Locale; any language not listed keeps English.
        RAConfig.LANGUAGE language = ShareHelper.getLanguage();
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();

        Locale locale = Locale.ENGLISH;
        switch (language) {
            case L_ENGLISH:
                locale = Locale.ENGLISH;
                break;
            case L_CHINESE:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case L_RUSSIAN:
                locale = new Locale("ru", "RU");
                break;
            case L_POLISH:
                locale = new Locale("pl");
                break;
            default:
                break;
        }
        // 设置语言
        config.setLocale(locale);

        // Writes the locale into the app resources so later string lookups through them use it.
        resources.updateConfiguration(config, dm);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.media_title_back:
                // The title back button first closes an open viewer and only finishes the activity
                // when no viewer is open.
                if (!checkGalleryBack()) {
                    finish();
                }
                break;
            case R.id.media_title_menu:
                showMenuDialog();
                break;
            case R.id.media_tip_search:
                // Rescans storage from the empty-list tip, e.g. after new files were captured.
                initMediaFiles();
                tipSuccess(R.string.media_search_message);
                break;
            case R.id.media_gallery_play:
                // Plays the file at the current viewer index, passing the adapter item's string
                // form as the path.
                playVideo(mMediaAdapter.getItem(mMediaIndex).toString());
                break;
            case R.id.media_gallery_rotate:
                // Steps to the next ROTATE constant in declaration order, wrapping from the last
                // back to the first, then redraws the image.
                int index = mPictureRotate.ordinal() + 1;
                index = index >= RAConfig.ROTATE.values().length ? 0 : index;
                mPictureRotate = RAConfig.ROTATE.values()[index];
                updatePictureRotate();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back consumes the press while the viewer is open and only falls through to the default
        // behaviour from the grid.
        if (checkGalleryBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 检查选中状态删除文件
     */
    private void checkDeleteFiles() {
        // Asks for confirmation only when something is selected; otherwise it shows a failure tip.
        if (mSelectSize > 0 && mMediaAdapter != null) {
            //设置弹框提示
            show_message_dialog(R.string.media_delete_title, R.string.media_delete_message,
                    R.string.media_delete_ok, new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog baseDialog, View v) {
                            // After deleting the selected files the list is rescanned, so the grid
                            // and mMediaFiles match the storage again.
                            mMediaAdapter.deleteSelectFiles();
                            tipSuccess(R.string.media_delete_tip_message);
                            initMediaFiles();
                            return false;
                        }
                    }, R.string.media_delete_cancel, null, true);

        } else {
            tipFailed(R.string.media_title_delete_message_1);
        }
    }

    private void shareFiles() {
        // Sharing accepts between 1 and 9 selected files; zero or more than nine shows a failure
        // tip.
        if (mSelectSize <= 0 || mSelectSize > 9 || mMediaAdapter == null) {
            tipFailed(R.string.media_title_share_message_1);
            return;
        }
        List<File> selectFiles = mMediaAdapter.getSelectFiles();

        if (selectFiles == null || selectFiles.size() <= 0) {
            tipFailed(R.string.media_title_share_message_1);
            return;
        }

        Intent intentShare = new Intent();
        // One file goes out as ACTION_SEND with a single content URI, several as
        // ACTION_SEND_MULTIPLE with a list of URIs.
        if (selectFiles.size() == 1) {
            intentShare.setAction(Intent.ACTION_SEND);

            // 分享文件
            File shareFile = selectFiles.get(0);
            intentShare.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(GalleryActivity.this, "com.xiao.hardware.b03zp.fileprovider", shareFile));
        } else {
            intentShare.setAction(Intent.ACTION_SEND_MULTIPLE);
            ArrayList<Uri> uris = new ArrayList<>();
            for (File file : selectFiles) {
                Uri uri = FileProvider.getUriForFile(GalleryActivity.this, "com.xiao.hardware.b03zp.fileprovider", file);
                uris.add(uri);
            }
            intentShare.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        // The receiving app is granted access to the content URIs, since it cannot read the files
        // directly.
        intentShare.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // 设置分享文件的类型
        String shareFileType = MEDIA_TYPE_PICTURE == media_type ? "image/*" : "video/*";
        intentShare.setType(shareFileType);
        startActivity(Intent.createChooser(intentShare, "Share Media"));
    }

    /**
     * 检查当前显示界面的状态和要显示的界面信息
     *
     * @return true 表标消耗了当前点击事件，false表示未消耗当前点击事件
     */
    private boolean checkGalleryBack() {
        // Leaving the viewer restores the grid title, the tip text and the menu button that
        // showGalleryImage changed or hid.
        if (mMediaGalleryView.getVisibility() == View.VISIBLE) {
            mMediaGalleryView.setVisibility(View.GONE);
            if (media_type == MEDIA_TYPE_VIDEO) {
                mMediaTitleView.setText(getStringValue(R.string.video_title));
            } else {
                mMediaTitleView.setText(getStringValue(R.string.picture_title));
            }
            media_tip_message.setText(getStringValue(R.string.media_tip_nofound_message));
            mMediaTitleMenu.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    /**
     * 表格中选中文件的数量的改变
     *
     * @param selectSize 选中文件数量
     */
    @Override
    public void onSelectSize(int selectSize) {
        // Kept up to date by the adapter and read by the delete, share and menu logic.
        mSelectSize = selectSize;
    }

    /**
     * 初始化媒体文件集合
     */
    private void initMediaFiles() {
        // An empty or null result shows the tip view with its search button instead of the grid.
        mMediaFiles = FileHelper.getMultimediaFiles(media_type);
        if (mMediaFiles != null && mMediaFiles.size() > 0) {
            mMediaTipView.setVisibility(View.GONE);
            mMediaGalleryView.setVisibility(View.GONE);
            mMediaGridView.setVisibility(View.VISIBLE);

            // The adapter and click listener are created only once; later rescans just hand the
            // new list to the existing adapter.
            if (mMediaAdapter == null) {
                mMediaAdapter = new MediaAdapter(this, this);
                mMediaGridView.setAdapter(mMediaAdapter);

                mMediaGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The grid position is used directly as the index into mMediaFiles, which
                        // the adapter was given.
                        mMediaIndex = i;
                        showGalleryImage();
                    }
                });
            }

            mMediaAdapter.setMediaFiles(mMediaFiles);
        } else {
            mMediaTipView.setVisibility(View.VISIBLE);
            mMediaGridView.setVisibility(View.GONE);
            mMediaGalleryView.setVisibility(View.GONE);
        }
    }

    /**
     * 播放视频的函数
     *
     * @param path 视频路径
     */
    private void playVideo(String path) {
        PrintMsg.d("path:" + path);
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra(VideoPlayActivity.VIDEO_KEY, path);
        startActivity(intent);
    }

    /**
     * 显示要查看文件的界面和文件要显示图片
     */
    private void showGalleryImage() {
        // Expects mMediaIndex to be a valid index into mMediaFiles; the grid click and the swipe
        // wrap-around both ensure this.
        mMediaGalleryView.setVisibility(View.VISIBLE);
        mGalleryInfoLayout.setVisibility(View.VISIBLE);
        // Shows a 1-based position, e.g. index 2 of 5 files formats as 3 and 5.
        mMediaTitleView.setText(String.format(getStringValue(R.string.media_title_gallery_message), mMediaIndex + 1, mMediaFiles.size()));
        // The selection menu is hidden while the viewer is open and shown again by
        // checkGalleryBack.
        mMediaTitleMenu.setVisibility(View.GONE);
        File file = mMediaFiles.get(mMediaIndex);
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(file).error(R.mipmap.ic_media_loading_default);
        drawableRequestBuilder.into(mMediaGalleryImageView);

        if (media_type == MEDIA_TYPE_VIDEO) {
            mMediaGalleryPlayView.setVisibility(View.VISIBLE);
            mGalleryInfoCaptimeLayout.setVisibility(View.GONE);
            mGalleryInfoDurationLayout.setVisibility(View.VISIBLE);
            mMediaGalleryRotateView.setVisibility(View.GONE);
            // Video files show resolution and duration read from the file; the capture time row is
            // hidden.
            VideoInfo videoInfo = FileHelper.getVideoFileDuration(file);

            mGalleryInfoResolution.setText(videoInfo.video_rz);
            mGalleryInfoDuration.setText(videoInfo.video_duration);
        } else {
            mMediaGalleryPlayView.setVisibility(View.GONE);
            mGalleryInfoCaptimeLayout.setVisibility(View.VISIBLE);
            mGalleryInfoDurationLayout.setVisibility(View.GONE);
            mMediaGalleryRotateView.setVisibility(View.VISIBLE);

            mGalleryInfoResolution.setText(FileHelper.getImageFileRez(file));

            // Each newly shown picture starts unrotated, so the rotate button always begins from
            // R0.
            mPictureRotate = RAConfig.ROTATE.R0;
        }

        mGalleryInfoFilename.setText(file.getName());
        // The capture time shown is the file's last modified time.
        mGalleryInfoCaptime.setText(FileHelper.getFileLastTime(file));
        mGalleryInfoFileSize.setText(FileHelper.getFileSize(file.length()));
        mGalleryInfoStorage.setText(FileHelper.getFilePath(file));
    }

    /**
     * Current rotation of the picture in the viewer, stepped by the rotate button and reset by
     * showGalleryImage.
     */
    private RAConfig.ROTATE mPictureRotate = RAConfig.ROTATE.R0;

    /**
     * 显示要查看的图片角度
     */
    private void updatePictureRotate() {
        // Does nothing if no file is currently open in the viewer.
        if (mMediaFiles == null || mMediaFiles.size() <= 0 ||
                mMediaIndex < 0 || mMediaIndex >= mMediaFiles.size()) {
            return;
        }

        // Loads with memory and disk caching off, so each press decodes the file again and applies
        // the new angle.
        RequestBuilder<Drawable> drawableRequestBuilder = Glide.with(this).load(mMediaFiles.get(mMediaIndex))
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).error(R.mipmap.ic_media_loading_default);

        drawableRequestBuilder.transform(new BitmapRotate(mPictureRotate)).into(mMediaGalleryImageView);
    }

    /**
     * Glide transformation that turns the whole loaded bitmap by a fixed angle chosen from a
     * ROTATE value.
     */
    private static class BitmapRotate extends BitmapTransformation {

        private float rotateRotationAngle = 0f;

        /**
         * Any ROTATE value other than the four listed leaves the angle at 0.
         */
        public BitmapRotate(RAConfig.ROTATE rotate) {
            if (rotate == RAConfig.ROTATE.R0) {
                rotateRotationAngle = 0;
            } else if (rotate == RAConfig.ROTATE.R90) {
                rotateRotationAngle = 90;
            } else if (rotate == RAConfig.ROTATE.R180) {
                rotateRotationAngle = 180;
            } else if (rotate == RAConfig.ROTATE.R270) {
                rotateRotationAngle = 270;
            }
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateRotationAngle);

            return Bitmap.createBitmap(toTransform, 0, 0, toTransform.getWidth(), toTransform.getHeight(), matrix, true);
        }

        @Override
        public boolean equals(@Nullable Object obj) {
            return false;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {

        }
    }

    private void showMenuDialog() {
        String select_str;
        // The first item reads deselect only when every file is selected, i.e. the count is
        // non-zero and equals the number of files.
        if (mSelectSize == 0 || mMediaFiles == null || mMediaFiles.size() <= 0 ||
                mSelectSize != mMediaFiles.size()) {
            select_str = getStringValue(R.string.gallery_menu_select);
        } else {
            select_str = getStringValue(R.string.gallery_menu_deselect);
        }

        String[] items = new String[]{select_str, getStringValue(R.string.gallery_menu_delete), getStringValue(R.string.gallery_menu_share)};

        BottomMenu.show(items)
                .setMessage(getStringValue(R.string.gallery_menu_title))
                .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                    @Override
                    public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
                        // Indexes follow the order of the items array: 0 toggles select all, 1
                        // deletes and 2 shares.
                        if (index == 0) {
                            if (mMediaAdapter != null) {
                                // Uses the same test as the label above, so the action matches the
                                // text the user saw.
                                if (mSelectSize == 0 || mSelectSize != mMediaFiles.size()) {
                                    mMediaAdapter.selectAll();
                                } else {
                                    mMediaAdapter.deselectAll();
                                }
                            }
                        } else if (index == 1) {
                            checkDeleteFiles();
                        } else if (index == 2) {
                            shareFiles();
                        }
                        return false;
                    }
                });
    }


}
