/*
 * Lists videos in a grid and opens any one of them in a full-screen detail view with its metadata,
 * swipe navigation and a play button. A bottom menu selects, deletes or shares them, and in the
 * cloud mode a popup lists the connected device's remote video files and downloads them. The media
 * type read from the launching intent decides the titles and whether the cloud button is wired up.
 * onInitData binds an FTP client service and a socket service, and the popup only asks for a
 * listing once both are bound and the socket reports a connection. Listing and download progress
 * arrive as EventBus events on the main thread; these switch the popup between its states and
 * reload the grid once a download completes.
 */
package com.xiao.hardware.b10x.ui.activity;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kongzue.dialogx.dialogs.BottomMenu;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.dialogs.WaitDialog;
import com.kongzue.dialogx.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialogx.interfaces.OnMenuItemClickListener;
import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.adapter.CloudFilesAdapter;
import com.xiao.hardware.b10x.adapter.VideosAdapter;
import com.xiao.hardware.b10x.base.BaseActivity;
import com.xiao.hardware.b10x.bean.CloudFile;
import com.xiao.hardware.b10x.bean.VideoDetails;
import com.xiao.hardware.b10x.bean.VideoUri;
import com.xiao.hardware.b10x.bean.eventbus.CloudFileEvent;
import com.xiao.hardware.b10x.bean.eventbus.VideoDownloadEvent;
import com.xiao.hardware.b10x.helper.Alog;
import com.xiao.hardware.b10x.helper.FileHelper;
import com.xiao.hardware.b10x.helper.GalleryHelper;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.ShareHelper;
import com.xiao.hardware.b10x.helper.XHelper;
import com.xiao.hardware.b10x.service.FtpClientService;
import com.xiao.hardware.b10x.service.SocketService;
import com.xiao.hardware.b10x.view.popupview.CommonPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoActivity extends BaseActivity implements View.OnClickListener, CloudFilesAdapter.OnCloudFileCallback {

    private View titlebar_layout;
    private View titlebar_back;
    private TextView titlebar_title;
    private View titlebar_menu;

    private GridView video_gridview;
    private ImageView video_cloud;

    private View video_nothing;
    private View video_nothing_search;

    private View video_detailed;
    private ImageView video_detailed_image;
    private View video_detailed_play;
    private View video_detailed_infoicon;

    private Animation cloud_obtaining_animation;

    private View video_detailed_info;
    private TextView video_detailed_filename;
    private TextView video_detailed_duration;
    private TextView video_detailed_time;
    private TextView video_detailed_resolution;
    private TextView video_detailed_filesize;
    private TextView video_detailed_storage;

    /**
     * Videos currently shown; every showVideos call replaces it with a fresh list from
     * GalleryHelper, and show_video_index points into it.
     */
    private List<VideoUri> mVideos;
    private VideosAdapter mVideosAdapter;
    /**
     * -1 means no video has been chosen yet; showVideo and playDetailsVideo return early for any
     * index outside 0..size-1.
     */
    private int show_video_index = -1;
    /**
     * True while the detail view is showing, so onConfigurationChanged can reopen it after
     * rebuilding the layout.
     */
    private boolean is_show_video = false;

    // 当前媒体类型
    private RAConfig.MediaType mediaType = RAConfig.MediaType.VIDEO_LOCAL;
    /**
     * Carries the grid selection across a configuration change, because the adapter that owns the
     * selection is thrown away and rebuilt there.
     */
    private List<VideoUri> selected;


    @Override
    protected int onLayout() {
        return R.layout.activity_videos;
    }

    /**
     * Events are only received between onStart and onStop, so listing or download events posted
     * while the activity is stopped are not delivered to this instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the two bindings made in onInitData; unbindService must get the same connection
        // objects that were passed to bindService.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        unbindService(socket_connect);
        unbindService(ftpclient_connect);
    }

    @Override
    protected void onInitView() {
        initMediaType();
        initView();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is inflated again so the resources for the new orientation apply, and then
        // every view reference is looked up again; mediaType keeps its value because initMediaType
        // is not called again here.
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_videos);
        initView();
        if (mVideosAdapter != null) {
            // The saved selection is only replaced when the current one is non-empty; showVideos
            // hands it to the new adapter once and then drops it.
            if (mVideosAdapter.getSelectedVideos() != null && mVideosAdapter.getSelectedVideos().size() > 0) {
                selected = mVideosAdapter.getSelectedVideos();
            }
        }
        // Dropping the adapter makes showVideos build a new one attached to the new grid and hand
        // it the saved selection.
        mVideosAdapter = null;
        showVideos();
        if (is_show_video) {
            showVideo();
        }
        // The popup's views belong to the old layout, so it is dismissed and discarded; the next
        // tap on the cloud button builds it again.
        if (mPopupVideosWindowView != null) {
            mPopupVideosWindowView.dismiss();
            mPopupVideosWindowView = null;
        }
    }

    @Override
    protected void onInitData() {
        // Binding is asynchronous: mFtpClientService and mSocketService stay null until their
        // connection callbacks run, which is why every use checks them or relies on an event that
        // only the services send.
        bindService(new Intent(this, FtpClientService.class), ftpclient_connect, Service.BIND_AUTO_CREATE);
        bindService(new Intent(this, SocketService.class), socket_connect, Service.BIND_AUTO_CREATE);
        showVideos();
    }

    private void initMediaType() {
        // With the extra missing the activity finishes, but onInitView still goes on into initView
        // with the default VIDEO_LOCAL type.
        Intent intent = getIntent();
        if (!intent.hasExtra(RAConfig.PARAM_MEDIA_TYPE)) {
            finish();
            return;
        }
        mediaType = (RAConfig.MediaType) intent.getSerializableExtra(RAConfig.PARAM_MEDIA_TYPE);
    }

    private void initView() {
        titlebar_layout = findViewById(R.id.titlebar_layout);
        // Each global-layout listener runs once after the view first has layout params and then
        // removes itself, so later layout passes do not resize it again; the bar height is the
        // screen height times the weight for the current orientation.
        titlebar_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (titlebar_layout.getLayoutParams() == null) return;
                titlebar_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = titlebar_layout.getLayoutParams();
                if (XHelper.orientationLandscape(VideoActivity.this)) {
                    layoutParams.height = (int) (XHelper.getScreenSize().getHeight() * titlebar_layout_height_weight_land);
                } else {
                    layoutParams.height = (int) (XHelper.getScreenSize().getHeight() * titlebar_layout_height_weight_port);
                }
                titlebar_layout.setLayoutParams(layoutParams);
            }
        });
        titlebar_back = findViewById(R.id.titlebar_back);
        titlebar_back.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (titlebar_back.getLayoutParams() == null) return;
                titlebar_back.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = titlebar_back.getLayoutParams();
                if (XHelper.orientationLandscape(VideoActivity.this)) {
                    layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_land);
                } else {
                    layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_port);
                }
                titlebar_back.setLayoutParams(layoutParams);
            }
        });
        titlebar_back.setOnClickListener(this);
        titlebar_title = findViewById(R.id.titlebar_title);
        if (mediaType == RAConfig.MediaType.VIDEO_LOCAL) {
            titlebar_title.setText(getStringValue(R.string.video_title));
        } else {
            titlebar_title.setText(getStringValue(R.string.popup_cloud_videos_title));
        }
        titlebar_menu = findViewById(R.id.titlebar_menu);
        // The menu button takes the same width weights as the back button, so the two title-bar
        // buttons always match in width.
        titlebar_menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (titlebar_menu.getLayoutParams() == null) return;
                titlebar_menu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = titlebar_menu.getLayoutParams();
                if (XHelper.orientationLandscape(VideoActivity.this)) {
                    layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_land);
                } else {
                    layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_port);
                }
                titlebar_menu.setLayoutParams(layoutParams);
            }
        });
        titlebar_menu.setOnClickListener(this);

        video_gridview = findViewById(R.id.video_gridview);
        // Column counts come from integer resources, one for landscape and one for portrait.
        if (XHelper.orientationLandscape(this)) {
            video_gridview.setNumColumns(getResources().getInteger(R.integer.gallery_gridview_land_numcolumns));
        } else {
            video_gridview.setNumColumns(getResources().getInteger(R.integer.gallery_gridview_numcolumns));
        }
        video_nothing = findViewById(R.id.video_nothing);
        video_nothing_search = findViewById(R.id.video_nothing_search);
        // The search icon is made square at a quarter of the screen width, e.g. 1080 px wide gives
        // a 270 x 270 icon.
        video_nothing_search.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (video_nothing_search.getLayoutParams() == null) return;
                video_nothing_search.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = video_nothing_search.getLayoutParams();
                layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * 0.25f);
                layoutParams.height = layoutParams.width;
                video_nothing_search.setLayoutParams(layoutParams);
            }
        });
        video_nothing_search.setOnClickListener(this);
        video_detailed = findViewById(R.id.video_detailed);
        video_detailed_image = findViewById(R.id.video_detailed_image);
        // Swipes are detected from the x positions of finger down and finger up. A horizontal move
        // of more than 25 px changes the video, and a smaller move counts as a tap and hides the
        // info panel.
        video_detailed_image.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float upX;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下的时候记录横坐标
                    downX = motionEvent.getX();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // 离开的时候记录横坐标
                    upX = motionEvent.getX();
                    if (Math.abs(downX - upX) > 25) {
                        // 左右滑动切换视频
                        if (mVideos == null || mVideos.size() <= 1) return true;
                        // Dragging left (down x greater than up x) moves to the next video and
                        // dragging right to the previous one.
                        if (downX > upX) {
                            show_video_index++;
                        } else {
                            show_video_index--;
                        }
                        // The index wraps in both directions: with 5 videos, going back from 0
                        // gives -1, which becomes 4, and going forward from 4 gives 5, which
                        // becomes 0.
                        show_video_index = show_video_index < 0 ? mVideos.size() - 1 : show_video_index;
                        show_video_index = show_video_index >= mVideos.size() ? 0 : show_video_index;
                        // 更新界面
                        showVideo();
                    } else {
                        video_detailed_info.setVisibility(View.GONE);
                    }
                }
                // Returning true for every event, ACTION_DOWN included, is what makes the view go
                // on to receive the matching ACTION_UP.
                return true;
            }
        });
        video_detailed_play = findViewById(R.id.video_detailed_play);
        // The play button is made square at a tenth of the screen width in landscape and a sixth
        // in portrait, e.g. 1080 px portrait gives 180 x 180.
        video_detailed_play.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (video_detailed_play.getLayoutParams() == null) return;
                video_detailed_play.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = video_detailed_play.getLayoutParams();
                if (XHelper.orientationLandscape(VideoActivity.this)) {
                    layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * 0.1f);
                } else {
                    layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * 0.16666667f);
                }
                layoutParams.height = layoutParams.width;
                video_detailed_play.setLayoutParams(layoutParams);
            }
        });
        video_detailed_play.setOnClickListener(this);
        video_detailed_infoicon = findViewById(R.id.video_detailed_infoicon);
        video_detailed_infoicon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (video_detailed_infoicon.getLayoutParams() == null) return;
                video_detailed_infoicon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = video_detailed_infoicon.getLayoutParams();
                if (XHelper.orientationLandscape(VideoActivity.this)) {
                    layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_land);
                } else {
                    layoutParams.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_port);
                }
                video_detailed_infoicon.setLayoutParams(layoutParams);
            }
        });
        video_detailed_infoicon.setOnClickListener(this);

        // The cloud button is only shown, sized and given a click listener in VIDEO_CLOUD mode; in
        // local mode it keeps its layout defaults and has no click handling.
        video_cloud = findViewById(R.id.video_cloud);
        if (mediaType == RAConfig.MediaType.VIDEO_CLOUD) {
            video_cloud.setVisibility(View.VISIBLE);
            video_cloud.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (video_cloud.getLayoutParams() == null) return;
                    video_cloud.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = video_cloud.getLayoutParams();
                    // The side is an eighth of the screen height in landscape and of the width in
                    // portrait, e.g. 1080 px gives 135 px.
                    layoutParams.width = (int)((XHelper.orientationLandscape(VideoActivity.this) ? XHelper.getScreenSize().getHeight() : XHelper.getScreenSize().getWidth()) * 0.125f);
                    layoutParams.height = layoutParams.width;
                    video_cloud.setLayoutParams(layoutParams);
                }
            });
            video_cloud.setOnClickListener(this);
        }

        video_detailed_info = findViewById(R.id.video_detailed_info);
        video_detailed_filename = findViewById(R.id.video_detailed_filename);
        video_detailed_duration = findViewById(R.id.video_detailed_duration);
        video_detailed_time = findViewById(R.id.video_detailed_time);
        video_detailed_resolution = findViewById(R.id.video_detailed_resolution);
        video_detailed_filesize = findViewById(R.id.video_detailed_filesize);
        video_detailed_storage = findViewById(R.id.video_detailed_storage);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_back: {
                // Back in the title bar first closes an open detail view and only finishes the
                // activity when no detail view was open.
                if (!onInterceptBack()) {
                    finish();
                }
                break;
            }
            case R.id.titlebar_menu: {
                showMenu();
                break;
            }
            case R.id.video_cloud: {
                showPopupVideosWindowView();
                break;
            }
            case R.id.video_nothing_search: {
                showVideos();
                tipSuccess(R.string.gallery_search_complete);
                break;
            }
            case R.id.video_detailed_play: {
                // The player is started first and the detail view is then closed, so returning
                // from the player lands on the grid.
                playDetailsVideo();
                onInterceptBack();
                break;
            }
            case R.id.video_detailed_infoicon: {
                // Each tap toggles the metadata panel between VISIBLE and GONE.
                int visibility = video_detailed_info.getVisibility();
                visibility = visibility == View.VISIBLE ? View.GONE : View.VISIBLE;
                video_detailed_info.setVisibility(visibility);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same rule as the title-bar back button: close the detail
        // view first, then leave.
        if (onInterceptBack()) return;
        super.onBackPressed();
    }

    /**
     * Returns true only when the detail view was open and has just been closed: the mode title,
     * menu, grid and (in cloud mode) cloud button are restored and is_show_video is cleared.
     * Returns false otherwise so the caller can finish.
     */
    private boolean onInterceptBack() {
        if (video_detailed.getVisibility() == View.VISIBLE) {
            video_detailed.setVisibility(View.GONE);
            if (mediaType == RAConfig.MediaType.VIDEO_LOCAL) {
                titlebar_title.setText(getStringValue(R.string.video_title));
            } else {
                titlebar_title.setText(getStringValue(R.string.popup_cloud_videos_title));
            }
            titlebar_menu.setVisibility(View.VISIBLE);
            video_gridview.setVisibility(View.VISIBLE);
            is_show_video = false;
            if (mediaType == RAConfig.MediaType.VIDEO_CLOUD) {
                video_cloud.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * Sends the selected video's URI, as a string, to VideoPlayActivity under its VIDEO_KEY extra;
     * nothing happens when the index is out of range.
     */
    private void playDetailsVideo() {
        if (mVideos == null || mVideos.size() <= 0) return;
        if (show_video_index < 0 || show_video_index >= mVideos.size()) {
            return;
        }
        Intent intent = new Intent(this, VideoPlayActivity.class);
        intent.putExtra(VideoPlayActivity.VIDEO_KEY, mVideos.get(show_video_index).video_uri.toString());
        startActivity(intent);
    }

    /**
     * Reloads the list for the current media type on every call and shows either the grid or the
     * empty placeholder; the detail view is hidden in both cases.
     */
    private void showVideos() {
        mVideos = GalleryHelper.getVideos(mediaType);
        if (mVideos != null && mVideos.size() > 0) {
            video_gridview.setVisibility(View.VISIBLE);
            video_nothing.setVisibility(View.GONE);
            video_detailed.setVisibility(View.GONE);
        } else {
            video_gridview.setVisibility(View.GONE);
            video_nothing.setVisibility(View.VISIBLE);
            video_detailed.setVisibility(View.GONE);
        }
        // The adapter and the item-click handler are created only once per layout (first load or
        // after a configuration change), and only then is a saved selection handed back.
        if (mVideosAdapter == null) {
            mVideosAdapter = new VideosAdapter(this, mVideos);
            video_gridview.setAdapter(mVideosAdapter);
            video_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                    // A tapped grid position becomes the detail index directly, because the
                    // adapter is always given the same mVideos list.
                    show_video_index = index;
                    showVideo();
                }
            });
            if (selected != null && selected.size() > 0) {
                mVideosAdapter.setSelectedVideos(selected);
                selected = null;
            }
        }
        // Runs on every call so an adapter that already exists also gets the freshly loaded list.
        mVideosAdapter.setVideos(mVideos);
    }

    private void showVideo() {
        // Switches into the detail view for show_video_index and fills in the preview and
        // metadata; the swipe handler calls it again after changing the index.
        if (mVideos == null || mVideos.size() <= 0) return;
        if (show_video_index < 0 || show_video_index >= mVideos.size()) {
            return;
        }
        is_show_video = true;
        titlebar_menu.setVisibility(View.GONE);
        video_gridview.setVisibility(View.GONE);
        video_detailed.setVisibility(View.VISIBLE);
        video_cloud.setVisibility(View.GONE);
        // The title shows a 1-based position, e.g. index 2 of 10 videos reads "3 / 10".
        titlebar_title.setText((show_video_index + 1) + " / " + mVideos.size());
        // Glide loads a preview image from the video URI and shows the error image if that fails.
        Glide.with(this).load(mVideos.get(show_video_index).video_uri)
                .error(R.mipmap.ic_video_error).into(video_detailed_image);
        VideoDetails vd = GalleryHelper.getVideoDetails(mVideos.get(show_video_index));
        // A video gone from the gallery meanwhile has no details: the fields show empty.
        if (vd == null) vd = new VideoDetails();
        video_detailed_filename.setText(vd.video_name);
        video_detailed_duration.setText(vd.video_duration);
        video_detailed_time.setText(vd.video_time);
        video_detailed_resolution.setText(vd.video_resolution);
        // The raw size from VideoDetails is turned into a readable string by
        // FileHelper.getFileSize.
        video_detailed_filesize.setText(FileHelper.getFileSize(vd.video_size));
        video_detailed_storage.setText(vd.video_storage);
    }

    /**
     * Builds the bottom menu from the current list: when it is empty the only entry is a new
     * search, otherwise there are select all, deselect, delete and share, and their order must
     * match the index switch below.
     */
    private void showMenu() {
        List<String> items = new ArrayList<>();
        if (mVideos == null || mVideos.size() <= 0) {
            items.add(getStringValue(R.string.gallery_menu_searchagain_title));
            BottomMenu.show(items.toArray(new String[items.size()]))
                    .setMessage(getStringValue(R.string.video_title) + "\n")
                    .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                        @Override
                        public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
                            showVideos();
                            tipSuccess(R.string.gallery_search_complete);
                            return false;
                        }
                    });
        } else {
            items.add(getStringValue(R.string.gallery_menu_selectall_title));
            items.add(getStringValue(R.string.gallery_menu_deselect_title));
            items.add(getStringValue(R.string.gallery_menu_delete_title));
            items.add(getStringValue(R.string.gallery_menu_share_title));
            BottomMenu.show(items.toArray(new String[items.size()]))
                    .setMessage(getStringValue(R.string.video_title) + "\n")
                    .setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                        @Override
                        public boolean onClick(BottomMenu dialog, CharSequence text, int index) {
                            switch (index) {
                                case 0: { // 全选
                                    if (mVideosAdapter != null) {
                                        mVideosAdapter.selectAllVideos();
                                    }
                                    break;
                                }
                                case 1: { // 取消选择
                                    if (mVideosAdapter != null) {
                                        mVideosAdapter.clearSelectedVideos();
                                    }
                                    break;
                                }
                                case 2: { // 删除
                                    onDeleteSelectedAction();
                                    break;
                                }
                                case 3: { // 分享
                                    onShareSelectedAction();
                                    break;
                                }
                            }
                            return false;
                        }
                    });
        }
    }

    private void onShareSelectedAction() {
        if (mVideosAdapter != null && mVideosAdapter.getSelectedVideos().size() > 0) {
            List<VideoUri> selected = mVideosAdapter.getSelectedVideos();
            if (selected.size() > 9) {
                tipFailed(R.string.gallery_menu_failed_sharemax);
                return;
            }
            Intent intent = new Intent();
            if (selected.size() == 1) {// 单个分享
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, selected.get(0).video_uri);
                intent.setType("video/mp4");
            } else {// 多个分享
                ArrayList<Uri> uris = new ArrayList<>();
                // Collects only the URIs, since EXTRA_STREAM for multiple items is a list of
                // Parcelable URIs.
                for (VideoUri videoUri : selected) {
                    uris.add(videoUri.video_uri);
                }
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.setType("video/*");
            }
            startActivity(Intent.createChooser(intent, getStringValue(R.string.gallery_share_video_title)));
        } else {
            tipFailed(R.string.gallery_menu_failed_noselected);
        }
    }

    /**
     * Asks for confirmation before deleting the selected videos; with nothing selected only a
     * failure tip is shown.
     */
    private void onDeleteSelectedAction() {
        if (mVideosAdapter != null && mVideosAdapter.getSelectedVideos().size() > 0) {
            show_message_dialog(R.string.gallery_delete_title, R.string.gallery_delete_message, R.string.gallery_delete_ok, new OnDialogButtonClickListener<MessageDialog>() {
                @Override
                public boolean onClick(MessageDialog baseDialog, View v) {
                    // The selection is checked again because it may change while the confirmation
                    // dialog is open.
                    if (mVideosAdapter != null && mVideosAdapter.getSelectedVideos().size() > 0) {
                        WaitDialog.show(getStringValue(R.string.gallery_deleta_deleting));
                        // Deletion runs on a worker thread behind a wait dialog. The grid refresh
                        // is posted back through the grid view because showVideos touches views
                        // and must run on the main thread.
                        new Thread(() -> {
                            mVideosAdapter.deleteSelectedVideos();
                            WaitDialog.dismiss();
                            video_gridview.post(() -> showVideos());
                        }).start();
                    }
                    return false;
                }
            }, R.string.gallery_delete_cancle, null, true);
        } else {
            tipFailed(R.string.gallery_menu_failed_noselected);
        }
    }

    /**
     * The popup and its views are created lazily by makePopupVideosWindowView and reused across
     * openings until a configuration change sets the popup back to null.
     */
    private CommonPopupWindow mPopupVideosWindowView;
    private TextView cloud_files_title_message;
    private View cloud_files_title_close;
    private ListView cloud_files_content_listview;
    private View cloud_files_content_tips_layout;
    private ImageView cloud_files_content_tips_image;
    private TextView cloud_files_content_tips_message;
    private View cloud_files_menu_layout;
    private TextView cloud_files_selectall;
    private View cloud_files_retry;
    private View cloud_files_download;
    /**
     * Replaced with a new instance on every successful listing in showFTPVideos.
     */
    private CloudFilesAdapter mCloudFilesAdapter;
    /**
     * Bound service instances; they are null before onServiceConnected and after
     * onServiceDisconnected.
     */
    private FtpClientService mFtpClientService;
    private SocketService mSocketService;

    /**
     * Builds the popup once with a language-specific context, so its texts follow the language
     * chosen in ShareHelper, and then starts a fresh listing on every call, including when the
     * popup is reused.
     */
    private void makePopupVideosWindowView() {
        if (mPopupVideosWindowView == null) {
            // The popup takes 68% of the screen height, e.g. 2000 px gives 1360 px.
            int height = (int) (XHelper.getScreenSize().getHeight() * 0.68f);
            mPopupVideosWindowView = new CommonPopupWindow.Builder(
                    XHelper.getLanguageContext(VideoActivity.this, ShareHelper.getLanguage()))
                    .setView(R.layout.popup_device_cloud_file)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, height)
                    .setOutsideTouchable(true)
                    .create();
            mPopupVideosWindowView.setFocusable(true);
            View popupview = mPopupVideosWindowView.getContentView();
            cloud_files_title_message = popupview.findViewById(R.id.cloud_files_title_message);
            cloud_files_title_message.setText(getStringValue(R.string.popup_cloud_videos_title));
            cloud_files_title_close = popupview.findViewById(R.id.cloud_files_title_close);
            cloud_files_content_listview = popupview.findViewById(R.id.cloud_files_content_listview);
            cloud_files_content_tips_layout = popupview.findViewById(R.id.cloud_files_content_tips_layout);
            cloud_files_content_tips_image = popupview.findViewById(R.id.cloud_files_content_tips_image);
            cloud_files_content_tips_message = popupview.findViewById(R.id.cloud_files_content_tips_message);
            cloud_files_menu_layout = popupview.findViewById(R.id.cloud_files_menu_layout);
            cloud_files_selectall = popupview.findViewById(R.id.cloud_files_selectall);
            // The tag on the select-all button records what the next tap does: true selects all
            // and false deselects; onSelect keeps it in step with the adapter.
            cloud_files_selectall.setTag(true);
            cloud_files_retry = popupview.findViewById(R.id.cloud_files_retry);
            cloud_files_download = popupview.findViewById(R.id.cloud_files_download);

            cloud_files_selectall.setOnClickListener(mPopupVideosWindowViewClick);
            cloud_files_retry.setOnClickListener(mPopupVideosWindowViewClick);
            cloud_files_download.setOnClickListener(mPopupVideosWindowViewClick);
            cloud_files_title_close.setOnClickListener(mPopupVideosWindowViewClick);
        }
        getDeviceFTPVideos();
    }

    /**
     * Asks for a listing only when both services are bound and the socket is connected, then shows
     * the obtaining state; otherwise shows the disconnected state. The result comes back as a
     * CloudFileEvent.
     */
    private void getDeviceFTPVideos() {
        if (mSocketService != null && mFtpClientService != null && mSocketService.isConnect()) {
            mFtpClientService.getDeviceFiles(mSocketService.getConnectionDevice(), RAConfig.FTPType.VIDEOS);
            updatePopupVideosWindowView(CloudState.CLOUD_OBTAINING);
        } else {
            updatePopupVideosWindowView(CloudState.CLOUD_DISCONNECT);
        }
    }

    /**
     * Handles listing events for videos only: code 1 means the listing is in progress, code 2
     * means it finished, and any other code is shown as failed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudFileEvent(CloudFileEvent event) {
        if (event.type == RAConfig.FTPType.VIDEOS) {
            if (event.code == CloudFileEvent.CLOUD_GET_START) {
                updatePopupVideosWindowView(CloudState.CLOUD_OBTAINING);
            } else if (event.code == CloudFileEvent.CLOUD_GET_SUCCESS) {
                // On completion the files are read back from the FTP service, and an empty or null
                // list gets the empty state instead of a list.
                List<CloudFile> files = mFtpClientService.getFtpFiles(RAConfig.FTPType.VIDEOS);
                if (files == null || files.size() <= 0) {
                    updatePopupVideosWindowView(CloudState.CLOUD_OBTAINED_EMPTY);
                    return;
                }
                showFTPVideos();
            } else {
                updatePopupVideosWindowView(CloudState.CLOUD_OBTAINED_FAILED);
            }
        }
    }

    /**
     * Any download event refreshes the popup's file list so the progress of each file shows. Code
     * 2 also reloads the local grid so downloaded videos appear in it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoDownloadEvent(VideoDownloadEvent event) {
        if (mCloudFilesAdapter != null && mFtpClientService != null) {
            mCloudFilesAdapter.setFiles(mFtpClientService.getFtpFiles(RAConfig.FTPType.VIDEOS));
        }
        if (event.code == VideoDownloadEvent.DOWNLOAD_FILE_SUCCESS) {
            // The reloaded grid replaces an open detail view, so it is closed as back closes it.
            onInterceptBack();
            showVideos();
        }
    }

    /**
     * Switches the popup to its list state and attaches a new adapter built from the service's
     * current video files, with this activity receiving its selection callbacks.
     */
    private void showFTPVideos() {
        updatePopupVideosWindowView(CloudState.CLOUD_OBTAINED);
        mCloudFilesAdapter = new CloudFilesAdapter(
                XHelper.getLanguageContext(VideoActivity.this, ShareHelper.getLanguage()),
                mFtpClientService.getFtpFiles(RAConfig.FTPType.VIDEOS));
        mCloudFilesAdapter.setOnCloudFileCallback(this);
        cloud_files_content_listview.setAdapter(mCloudFilesAdapter);
    }

    /**
     * Called by the cloud adapter when the selection changes. Download is enabled only when at
     * least one file is selected. When everything is selected the button offers deselect (tag
     * false), otherwise select all (tag true), and canSelectAll decides whether it can be tapped
     * at all.
     */
    @Override
    public void onSelect(List<CloudFile> files, boolean selectAll, boolean canSelectAll) {
        if (files.size() <= 0) {
            cloud_files_download.setEnabled(false);
        } else {
            cloud_files_download.setEnabled(true);
        }
        if (selectAll) {
            cloud_files_selectall.setText(getStringValue(R.string.popup_cloud_menu_deselect));
            cloud_files_selectall.setTag(false);
        } else {
            cloud_files_selectall.setText(getStringValue(R.string.popup_cloud_menu_select_all));
            cloud_files_selectall.setTag(true);
        }
        cloud_files_selectall.setEnabled(canSelectAll);
    }

    /**
     * Popup display states: not connected, listing in progress, listing failed, listing shown, and
     * listing empty.
     */
    private enum CloudState {
        CLOUD_DISCONNECT, CLOUD_OBTAINING, CLOUD_OBTAINED_FAILED, CLOUD_OBTAINED, CLOUD_OBTAINED_EMPTY,
    }

    /**
     * Each call first stops any running animation on the tips image so the previous state's
     * animation does not carry over. The branches then choose between the list and the tips area
     * and set which menu buttons show.
     */
    private void updatePopupVideosWindowView(CloudState cloudState) {
        cloud_files_content_tips_image.clearAnimation();
        cloud_obtaining_animation = null;
        if (cloudState == CloudState.CLOUD_DISCONNECT) {
            cloud_files_content_listview.setVisibility(View.GONE);
            cloud_files_content_tips_layout.setVisibility(View.VISIBLE);
            cloud_files_content_tips_image.setImageResource(R.mipmap.cloud_files_disconneced);
            cloud_files_content_tips_message.setText(getStringValue(R.string.popup_cloud_disconnected));
            cloud_files_menu_layout.setVisibility(View.GONE);
        } else if (cloudState == CloudState.CLOUD_OBTAINING) {
            // The field was cleared just above, so a new animation is loaded every time the
            // obtaining state is entered.
            if (cloud_obtaining_animation == null) {
                cloud_obtaining_animation = AnimationUtils.loadAnimation(this, R.anim.anim_cloud_obtaining_anim);
            }
            cloud_files_content_listview.setVisibility(View.GONE);
            cloud_files_content_tips_layout.setVisibility(View.VISIBLE);
            cloud_files_content_tips_message.setText(getStringValue(R.string.popup_cloud_obtaining));
            cloud_files_content_tips_image.setImageResource(R.mipmap.cloud_files_obtaining);
            cloud_files_content_tips_image.startAnimation(cloud_obtaining_animation);
            cloud_files_menu_layout.setVisibility(View.GONE);
        } else if (cloudState == CloudState.CLOUD_OBTAINED_FAILED) {
            cloud_files_content_listview.setVisibility(View.GONE);
            cloud_files_content_tips_layout.setVisibility(View.VISIBLE);
            cloud_files_content_tips_image.setImageResource(R.mipmap.cloud_files_failed);
            cloud_files_content_tips_message.setText(getStringValue(R.string.popup_cloud_obtained_failed));
            // The failed and empty states show only the retry button in the menu bar; select-all
            // and download appear only when a list is shown.
            cloud_files_menu_layout.setVisibility(View.VISIBLE);
            cloud_files_retry.setVisibility(View.VISIBLE);
            cloud_files_selectall.setVisibility(View.GONE);
            cloud_files_download.setVisibility(View.GONE);
        } else if (cloudState == CloudState.CLOUD_OBTAINED) {
            cloud_files_content_listview.setVisibility(View.VISIBLE);
            cloud_files_content_tips_layout.setVisibility(View.GONE);
            cloud_files_menu_layout.setVisibility(View.VISIBLE);
            cloud_files_retry.setVisibility(View.GONE);
            cloud_files_selectall.setVisibility(View.VISIBLE);
            cloud_files_download.setVisibility(View.VISIBLE);
        } else if (cloudState == CloudState.CLOUD_OBTAINED_EMPTY) {
            cloud_files_content_listview.setVisibility(View.GONE);
            cloud_files_content_tips_layout.setVisibility(View.VISIBLE);
            cloud_files_content_tips_image.setImageResource(R.mipmap.cloud_files_empty);
            cloud_files_content_tips_message.setText(getStringValue(R.string.popup_cloud_obtained_empty));
            cloud_files_menu_layout.setVisibility(View.VISIBLE);
            cloud_files_retry.setVisibility(View.VISIBLE);
            cloud_files_selectall.setVisibility(View.GONE);
            cloud_files_download.setVisibility(View.GONE);
        }
    }

    /**
     * Shown windows are dismissed before showing again so one popup is never shown twice, and the
     * popup is placed at the bottom of the window that holds the title bar.
     */
    private void showPopupVideosWindowView() {
        makePopupVideosWindowView();
        if (mPopupVideosWindowView.isShowing()) {
            mPopupVideosWindowView.dismiss();
        }
        mPopupVideosWindowView.showAtLocation(titlebar_layout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The binder is cast to SocketServiceBinder to reach the service object directly, which needs
     * the service to run in the same process.
     */
    private ServiceConnection socket_connect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mSocketService = ((SocketService.SocketServiceBinder) iBinder).getSocketService();
            Alog.e("设备Socket服务绑定成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mSocketService = null;
        }
    };

    private ServiceConnection ftpclient_connect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFtpClientService = ((FtpClientService.FtpClientServiceBinder) service).getFtpClientService();
            Alog.e("设备Ftp服务绑定成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFtpClientService = null;
        }
    };

    /**
     * One listener for all popup buttons, told apart by view id.
     */
    private View.OnClickListener mPopupVideosWindowViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.cloud_files_selectall) {
                if (mCloudFilesAdapter != null) {
                    // The tag, set in makePopupVideosWindowView and kept up to date by onSelect,
                    // decides whether this tap selects or deselects everything.
                    if ((boolean) view.getTag()) {
                        mCloudFilesAdapter.selectAll();
                    } else {
                        mCloudFilesAdapter.deselect();
                    }
                }
            } else if (view.getId() == R.id.cloud_files_retry) {
                // Retry repeats the same connection check and listing request used when the popup
                // opens.
                getDeviceFTPVideos();
            } else if (view.getId() == R.id.cloud_files_download) {
                if (mCloudFilesAdapter != null) {
                    List<CloudFile> cloudFiles = mCloudFilesAdapter.getSelectFiles();
                    if (cloudFiles != null || cloudFiles.size() > 0) {
                        // The selected files are copied into a new list before it goes to the FTP
                        // service, and the selection is then cleared; progress comes back through
                        // VideoDownloadEvent.
                        List<CloudFile> downloadFiles = new ArrayList<>();
                        for (CloudFile file : cloudFiles) {
                            downloadFiles.add(file);
                        }
                        mFtpClientService.downloadFiles(downloadFiles, RAConfig.FTPType.VIDEOS);
                        mCloudFilesAdapter.deselect();
                    }
                }
            } else if (view.getId() == R.id.cloud_files_title_close) {
                // Close only dismisses the popup; it stays built and is reused by the next
                // showPopupVideosWindowView.
                if (mPopupVideosWindowView != null) {
                    mPopupVideosWindowView.dismiss();
                }
            }
        }
    };
}
