/*
 * Shows the device's pictures in a grid, either local or cloud, as chosen by the media type passed
 * in the launching intent. Tapping a cell opens a detail view with swipe paging, an info panel and
 * OpenCV rotation. The title-bar menu selects, deletes and shares pictures. For the cloud type, a
 * bottom popup asks the bound FTP service for the connected device's file list and downloads the
 * chosen files; EventBus events from that service move the popup between its states and reload the
 * grid. The current index, the detail-view flag and the adapter's selection survive a
 * configuration change, which rebuilds every view.
 */
package com.xiao.hardware.b10x.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.xiao.hardware.b10x.adapter.PicturesAdapter;
import com.xiao.hardware.b10x.base.BaseActivity;
import com.xiao.hardware.b10x.bean.CloudFile;
import com.xiao.hardware.b10x.bean.PictureDetails;
import com.xiao.hardware.b10x.bean.PictureUri;
import com.xiao.hardware.b10x.bean.eventbus.CloudFileEvent;
import com.xiao.hardware.b10x.bean.eventbus.PictureDownloadEvent;
import com.xiao.hardware.b10x.helper.Alog;
import com.xiao.hardware.b10x.helper.FileHelper;
import com.xiao.hardware.b10x.helper.GalleryHelper;
import com.xiao.hardware.b10x.helper.RAConfig;
import com.xiao.hardware.b10x.helper.ShareHelper;
import com.xiao.hardware.b10x.helper.XHelper;
import com.xiao.hardware.b10x.service.FtpClientService;
import com.xiao.hardware.b10x.service.SocketService;
import com.xiao.hardware.b10x.view.popupview.CommonPopupWindow;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.Mat;

/**
 * Implements OnCloudFileCallback so the cloud-file adapter can report selection changes back
 * through onSelect, which keeps the popup's menu buttons in step.
 */
public class PictureActivity extends BaseActivity implements View.OnClickListener , CloudFilesAdapter.OnCloudFileCallback {

    private View titlebar_layout;
    private View titlebar_back;
    private TextView titlebar_title;
    private View titlebar_menu;
    private ImageView picture_cloud;
    private GridView picture_gridview;
    private View picture_nothing;
    private TextView picture_nothing_text;
    private View picture_nothing_search;
    private View picture_detailed;
    private ImageView picture_detailed_image;
    private View picture_detailed_infoicon;
    private View picture_detailed_rotate;
    private View picture_detailed_info;
    private TextView picture_detailed_filename;
    private TextView picture_detailed_capturetime;
    private TextView picture_detailed_resolution;
    private TextView picture_detailed_filesize;
    private TextView picture_detailed_storage;

    /**
     * Position in mPictures of the picture in the detail view; it is -1 until a grid cell is
     * tapped. showPicture ignores values outside the list, and the swipe handler wraps it at both
     * ends.
     */
    private int show_picture_index = -1;
    /**
     * True while the detail view is open; onConfigurationChanged reads it to reopen the same
     * picture after the views are rebuilt, and onInterceptBack clears it.
     */
    private boolean is_show_picture = false;

    /**
     * Replaced on every showPictures call, so show_picture_index always refers to the most
     * recently loaded list.
     */
    private List<PictureUri> mPictures;
    /**
     * Selection saved from the old adapter across a configuration change; it is applied only when
     * showPictures creates a new adapter.
     */
    private List<PictureUri> selected;
    private PicturesAdapter mPicturesAdapter;

    /**
     * Rotation state of the detail image; each pictureRotate call moves it one step along ANGLE_0,
     * ANGLE_90, ANGLE_180, ANGLE_270 and back to ANGLE_0.
     */
    private RAConfig.Angle mAngle = RAConfig.Angle.ANGLE_0;
    /**
     * Starts as PICTURE_LOCAL and is replaced by the intent extra in initMediaType; it chooses the
     * list GalleryHelper returns, the title text and whether the cloud button appears.
     */
    private RAConfig.MediaType mediaType = RAConfig.MediaType.PICTURE_LOCAL;

    static  {
        // Loads the OpenCV native library once, when the class is first loaded, because Mat,
        // Core.rotate and Utils in pictureRotate need it; System.loadLibrary throws
        // UnsatisfiedLinkError if the library is missing.
        System.loadLibrary("opencv_java3");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Subscribing in onStart and unsubscribing in onStop means cloud and download events reach
        // this activity only while it is visible.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the two service bindings made in onInitData.
        this.unbindService(socket_connect);
        this.unbindService(ftpclient_connect);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(R.layout.activity_pictures);

        initView();

        if(mPicturesAdapter != null) {
            // Saves the selection only when it is non-empty; showPictures hands it to the new
            // adapter once and then drops it.
            if(mPicturesAdapter.getSelectedPictures() != null && mPicturesAdapter.getSelectedPictures().size() > 0) {
                selected = mPicturesAdapter.getSelectedPictures();
            }
        }
        // A null adapter makes showPictures build a new one and attach it to the new grid view.
        mPicturesAdapter = null;
        showPictures();
        // show_picture_index keeps its value, so the same picture reopens in the rebuilt detail
        // view.
        if(is_show_picture) {
            showPicture();
        }

        // The popup holds views and an anchor from the old layout, so it is closed and dropped;
        // the next tap on the cloud button builds it again.
        if(mPopupPicturesWindowView != null) {
            mPopupPicturesWindowView.dismiss();
            mPopupPicturesWindowView = null;
        }
    }

    @Override
    protected void onInitView() {
        // The media type must be read before initView, because initView picks the title and the
        // cloud button from it. If the extra is missing, finish() is called but initView still
        // runs with the default type.
        initMediaType();
        initView();
    }

    @Override
    protected void onInitData() {
        // Binding is asynchronous, so mFtpClientService and mSocketService stay null until their
        // onServiceConnected runs; getDeviceFTPPictures checks for this.
        this.bindService(new Intent(this, FtpClientService.class), ftpclient_connect, Context.BIND_AUTO_CREATE);
        this.bindService(new Intent(this, SocketService.class), socket_connect, Context.BIND_AUTO_CREATE);

        // First load of the grid; the services need not be connected for it.
        showPictures();
    }

    private void initMediaType() {
        Intent intent = getIntent();
        if(!intent.hasExtra(RAConfig.PARAM_MEDIA_TYPE)) {
            finish();
            return;
        }
        // The extra is expected to be a RAConfig.MediaType; another Serializable would make this
        // cast throw ClassCastException.
        mediaType = (RAConfig.MediaType)intent.getSerializableExtra(RAConfig.PARAM_MEDIA_TYPE);
    }

    /**
     * Looks up all views and attaches click and touch handlers. It sizes several views as
     * fractions of the screen size, applied once each view has layout params. It is safe to call
     * again after setContentView, as onConfigurationChanged does.
     */
    private void initView() {
        titlebar_layout = findViewById(R.id.titlebar_layout);
        // Each of these one-shot layout listeners waits until the view has layout params, removes
        // itself so it runs only once, and then sets a size from the screen size times an
        // orientation-specific weight.
        titlebar_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(titlebar_layout.getLayoutParams() == null) {
                    return;
                }
                titlebar_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams lm = titlebar_layout.getLayoutParams();
                if(XHelper.orientationLandscape(PictureActivity.this)) {
                    lm.height = (int)(XHelper.getScreenSize().getHeight() * titlebar_layout_height_weight_land);
                } else {
                    lm.height = (int)(XHelper.getScreenSize().getHeight() * titlebar_layout_height_weight_port);
                }
                titlebar_layout.setLayoutParams(lm);
            }
        });

        titlebar_back = findViewById(R.id.titlebar_back);
        titlebar_back.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(titlebar_back.getLayoutParams() == null) {
                    return;
                }
                titlebar_back.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams lm = titlebar_back.getLayoutParams();
                if(XHelper.orientationLandscape(PictureActivity.this)) {
                    lm.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_land);
                } else {
                    lm.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_port);
                }
                titlebar_back.setLayoutParams(lm);
            }
        });
        titlebar_back.setOnClickListener(PictureActivity.this);

        titlebar_title = findViewById(R.id.titlebar_title);
        picture_nothing_text = findViewById(R.id.picture_nothing_text);
        // The same title choice by media type is made again in onInterceptBack when leaving the
        // detail view.
        if(mediaType == RAConfig.MediaType.PICTURE_LOCAL) {
            titlebar_title.setText(this.getStringValue(R.string.picture_title));
        } else {
            titlebar_title.setText(this.getStringValue(R.string.popup_cloud_pictures_title));
        }
        picture_nothing_text.setText(this.getStringValue(R.string.gallery_nothing_text));

        titlebar_menu = findViewById(R.id.titlebar_menu);
        titlebar_menu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(titlebar_menu.getLayoutParams() == null) {
                    return;
                }
                titlebar_menu.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams lm = titlebar_menu.getLayoutParams();
                if(XHelper.orientationLandscape(PictureActivity.this)) {
                    lm.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_land);
                } else {
                    lm.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_port);
                }
                titlebar_menu.setLayoutParams(lm);
            }
        });
        titlebar_menu.setOnClickListener(PictureActivity.this);

        picture_gridview = findViewById(R.id.picture_gridview);
        // Column count comes from integer resources that differ for landscape and portrait.
        if(XHelper.orientationLandscape(this)) {
            picture_gridview.setNumColumns(this.getResources().getInteger(R.integer.gallery_gridview_land_numcolumns));
        } else {
            picture_gridview.setNumColumns(this.getResources().getInteger(R.integer.gallery_gridview_numcolumns));
        }

        picture_nothing = findViewById(R.id.picture_nothing);
        picture_nothing_search = findViewById(R.id.picture_nothing_search);
        picture_nothing_search.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(picture_nothing_search.getLayoutParams() == null) {
                    return;
                }
                picture_nothing_search.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams lm = picture_nothing_search.getLayoutParams();
                // Makes the search-again icon a square one quarter of the screen width; for
                // example, a 1080 px wide screen gives 270 x 270.
                lm.width = (int)(XHelper.getScreenSize().getWidth() * 0.25f);
                lm.height = lm.width;
                picture_nothing_search.setLayoutParams(lm);
            }
        });
        picture_nothing_search.setOnClickListener(PictureActivity.this);

        picture_detailed = findViewById(R.id.picture_detailed);
        picture_detailed_image = findViewById(R.id.picture_detailed_image);
        // Detail-image gestures: a horizontal move of more than 25 px between down and up pages
        // through the pictures, and anything shorter counts as a tap that hides the info panel.
        picture_detailed_image.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float upX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    upX = event.getX();
                    // For example, down at x=400 and up at x=300 is a 100 px leftward swipe, which
                    // has downX > upX and so moves to the next picture.
                    if(Math.abs(downX - upX) > 25) {
                        // With zero or one picture there is nothing to page to, so the swipe does
                        // nothing.
                        if(mPictures != null && mPictures.size() > 1) {
                            if(downX > upX) {
                                show_picture_index++;
                            } else {
                                show_picture_index--;
                            }

                            // Wraps around at both ends: with 5 pictures, swiping on to the next
                            // from index 4 gives 5, which becomes 0; swiping back from index 0
                            // gives -1, which becomes 4.
                            show_picture_index = (show_picture_index < 0)? mPictures.size() - 1 : show_picture_index;
                            show_picture_index = (show_picture_index >= mPictures.size())? 0 : show_picture_index;
                            showPicture();
                        }
                    } else {
                        picture_detailed_info.setVisibility(View.GONE);
                    }
                }
                // Consuming ACTION_DOWN is required for the view to go on receiving the matching
                // ACTION_UP.
                return true;
            }
        });
        picture_detailed_infoicon = findViewById(R.id.picture_detailed_infoicon);
        picture_detailed_infoicon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(picture_detailed_infoicon.getLayoutParams() == null) {
                    return;
                }
                picture_detailed_infoicon.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams lm = picture_detailed_infoicon.getLayoutParams();
                if(XHelper.orientationLandscape(PictureActivity.this)) {
                    lm.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_land);
                } else {
                    lm.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_port);
                }
                picture_detailed_infoicon.setLayoutParams(lm);
            }
        });
        picture_detailed_infoicon.setOnClickListener(PictureActivity.this);

        picture_detailed_rotate = findViewById(R.id.picture_detailed_rotate);
        picture_detailed_rotate.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(picture_detailed_rotate.getLayoutParams() == null) {
                    return;
                }
                picture_detailed_rotate.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams lm = picture_detailed_rotate.getLayoutParams();
                if(XHelper.orientationLandscape(PictureActivity.this)) {
                    lm.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_land);
                } else {
                    lm.width = (int) (XHelper.getScreenSize().getWidth() * titlebar_back_width_weight_port);
                }
                picture_detailed_rotate.setLayoutParams(lm);
            }
        });
        picture_cloud = findViewById(R.id.picture_cloud);
        if(mediaType == RAConfig.MediaType.PICTURE_CLOUD) {
            picture_cloud.setVisibility(View.VISIBLE);
            picture_cloud.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(picture_cloud.getLayoutParams() == null) {
                        return;
                    }
                    picture_cloud.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    ViewGroup.LayoutParams lm = picture_cloud.getLayoutParams();
                    if(XHelper.orientationLandscape(PictureActivity.this)) {
                        // The cloud button is a square one eighth of the screen height in
                        // landscape or of the width in portrait; for example, a portrait width of
                        // 1080 px gives 135 x 135.
                        lm.width = (int)((XHelper.getScreenSize().getHeight()) * 0.125f);
                    } else {
                        lm.width = (int)((XHelper.getScreenSize().getWidth()) * 0.125f);
                    }
                    lm.height = lm.width;
                    picture_cloud.setLayoutParams(lm);
                }
            });
            picture_cloud.setOnClickListener(PictureActivity.this);
        }
        // Unlike the cloud button, the rotate button gets its click handler in both media types.
        picture_detailed_rotate.setOnClickListener(PictureActivity.this);

        picture_detailed_info = findViewById(R.id.picture_detailed_info);
        picture_detailed_filename = findViewById(R.id.picture_detailed_filename);
        picture_detailed_capturetime = findViewById(R.id.picture_detailed_capturetime);
        picture_detailed_resolution = findViewById(R.id.picture_detailed_resolution);
        picture_detailed_filesize = findViewById(R.id.picture_detailed_filesize);
        picture_detailed_storage = findViewById(R.id.picture_detailed_storage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_back:
                // Back in the title bar first closes the detail view if it is open; only otherwise
                // does it finish the activity.
                if(!onInterceptBack()) {
                    finish();
                }
                break;
            case R.id.titlebar_menu:
                showMenu();
                break;
            case R.id.picture_nothing_search:
                // Reloads the list and always shows the success tip, whether or not any pictures
                // were found.
                showPictures();
                tipSuccess(R.string.gallery_search_complete);
                break;
            case R.id.picture_detailed_infoicon:
                int visibility = picture_detailed_info.getVisibility();
                // Toggles the info panel; the touch listener can also hide it with a short tap.
                picture_detailed_info.setVisibility((visibility == View.VISIBLE)?View.GONE:View.VISIBLE);
                break;
            case R.id.picture_detailed_rotate:
                pictureRotate();
                break;
            case R.id.picture_cloud:
                showPopupPicturesWindowView();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back button follows the same rule: close the detail view first, leave the
        // activity second.
        if(onInterceptBack()) {
            return;
        }
        super.onBackPressed();
    }

    private void showMenu() {
        // The bottom menu offers four actions when pictures exist; otherwise it offers only a
        // rescan. The `which` index matches the order the items are added: 0 select all, 1
        // deselect, 2 delete, 3 share.
        List<String> items = new ArrayList<>();
        if(mPictures != null && mPictures.size() > 0) {
            items.add(this.getStringValue(R.string.gallery_menu_selectall_title));
            items.add(this.getStringValue(R.string.gallery_menu_deselect_title));
            items.add(this.getStringValue(R.string.gallery_menu_delete_title));
            items.add(this.getStringValue(R.string.gallery_menu_share_title));
            BottomMenu.show(items.toArray(new String[items.size()])).setMessage(this.getStringValue(R.string.picture_title) + "\n").setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                @Override
                public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
                    switch (which) {
                        case 0:
                            if(mPicturesAdapter != null) {
                                mPicturesAdapter.selectAllPictures();
                            }
                            break;
                        case 1:
                            if(mPicturesAdapter != null) {
                                mPicturesAdapter.clearSelectedPictures();
                            }
                            break;
                        case 2:
                            onDeleteSelectedAction();
                            break;
                        case 3:
                            onShareSelectedAction();
                            break;
                    }
                    return false;
                }
            });
        } else {
            items.add(this.getStringValue(R.string.gallery_menu_searchagain_title));
            BottomMenu.show(items.toArray(new String[items.size()])).setMessage(this.getStringValue(R.string.picture_title) + "\n").setOnMenuItemClickListener(new OnMenuItemClickListener<BottomMenu>() {
                @Override
                public boolean onClick(BottomMenu dialog, CharSequence text, int which) {
                    showPictures();
                    tipSuccess(R.string.gallery_search_complete);
                    return false;
                }
            });
        }
    }

    private void onShareSelectedAction() {
        // Shares the selected pictures through the system chooser: a single picture goes as
        // ACTION_SEND with one stream Uri, several go as ACTION_SEND_MULTIPLE with an ArrayList of
        // Uris.
        if(mPicturesAdapter != null && mPicturesAdapter.getSelectedPictures().size() > 0) {
            List<PictureUri> uris = mPicturesAdapter.getSelectedPictures();
            // More than nine selections are refused with a tip; for example, 10 selected pictures
            // share nothing.
            if(uris.size() > 9) {
                tipFailed(R.string.gallery_menu_failed_sharemax);
            } else {
                Intent intent = new Intent();
                if(uris.size() == 1) {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0).picture_uri);
                    intent.setType("image/jpeg");
                } else {
                    ArrayList<Uri> mUris = new ArrayList<>();
                    for(PictureUri uri : uris) {
                        mUris.add(uri.picture_uri);
                    }
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, mUris);
                    intent.setType("image/*");
                }
                startActivity(Intent.createChooser(intent, this.getStringValue(R.string.gallery_share_picture_title)));
            }
        } else {
            tipFailed(R.string.gallery_menu_failed_noselected);
        }
    }

    private void onDeleteSelectedAction() {
        // Asks for confirmation first; the check is repeated inside the confirm handler because
        // the selection is read again when the button is pressed.
        if(mPicturesAdapter != null && mPicturesAdapter.getSelectedPictures().size() > 0) {
            show_message_dialog(
                    R.string.gallery_delete_title,
                    R.string.gallery_delete_message,
                    R.string.gallery_delete_ok,
                    new OnDialogButtonClickListener<MessageDialog>() {
                        @Override
                        public boolean onClick(MessageDialog baseDialog, View v) {
                            if(mPicturesAdapter != null && mPicturesAdapter.getSelectedPictures().size() > 0) {
                                WaitDialog.show(PictureActivity.this.getStringValue(R.string.gallery_deleta_deleting));
                                // Deletion runs off the main thread, and the grid reload is posted
                                // back to the UI thread because views may only be changed there.
                                new Thread(() -> {
                                    mPicturesAdapter.deleteSelectedPictures();
                                    WaitDialog.dismiss();
                                    picture_gridview.post(() -> {
                                        showPictures();
                                    });
                                }).start();
                            }
                            return false;
                        }
                    },
                    R.string.gallery_delete_cancle,
                    null,
                    true
            );
        } else {
            tipFailed(R.string.gallery_menu_failed_noselected);
        }
    }

    /**
     * Returns true when it has handled back by closing the detail view and restoring the grid,
     * menu, title and, for the cloud type, the cloud button; returns false when the grid is
     * already showing.
     */
    private boolean onInterceptBack() {
        if(picture_detailed.getVisibility() == View.VISIBLE) {
            picture_detailed.setVisibility(View.GONE);
            if(mediaType == RAConfig.MediaType.PICTURE_LOCAL) {
                titlebar_title.setText(this.getStringValue(R.string.picture_title));
            } else {
                titlebar_title.setText(this.getStringValue(R.string.popup_cloud_pictures_title));
            }
            picture_nothing_text.setText(this.getStringValue(R.string.gallery_nothing_text));
            titlebar_menu.setVisibility(View.VISIBLE);
            picture_gridview.setVisibility(View.VISIBLE);
            is_show_picture = false;
            if(mediaType == RAConfig.MediaType.PICTURE_CLOUD) {
                picture_cloud.setVisibility(View.VISIBLE);
            }
            return true;
        }
        return false;
    }

    /**
     * Reloads the list from GalleryHelper on every call and switches between the grid and the
     * empty view; the detail view is always hidden. The adapter and its item-click handler are
     * created only once per grid view and later calls just push the new list into it.
     */
    private void showPictures() {
        mPictures = GalleryHelper.getPictures(mediaType);
        if(mPictures == null || mPictures.size() <= 0) {
            picture_gridview.setVisibility(View.GONE);
            picture_nothing.setVisibility(View.VISIBLE);
            picture_detailed.setVisibility(View.GONE);
        } else {
            picture_gridview.setVisibility(View.VISIBLE);
            picture_nothing.setVisibility(View.GONE);
            picture_detailed.setVisibility(View.GONE);
        }
        if(mPicturesAdapter == null) {
            mPicturesAdapter = new PicturesAdapter(PictureActivity.this, mPictures);
            picture_gridview.setAdapter(mPicturesAdapter);
            picture_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    show_picture_index = position;
                    showPicture();
                }
            });
            // Restores a selection saved by onConfigurationChanged into the new adapter.
            if(selected != null && selected.size() > 0) {
                mPicturesAdapter.setSelectedPictures(selected);
                selected = null;
            }
        }
        mPicturesAdapter.setPictures(mPictures);
    }

    /**
     * Shows the picture at show_picture_index and does nothing for an empty list or an index out
     * of range. The title shows its position; for example, index 2 of 12 pictures gives "3 / 12".
     * Glide loads the image, with an error drawable if the load fails, and GalleryHelper supplies
     * the detail fields; FileHelper formats the size.
     */
    private void showPicture() {
        if(mPictures != null && mPictures.size() > 0 && show_picture_index >= 0 && show_picture_index < mPictures.size()) {
            is_show_picture = true;
            // The picture is shown unrotated, so the next rotate tap starts from 0 again.
            mAngle = RAConfig.Angle.ANGLE_0;
            titlebar_menu.setVisibility(View.GONE);
            picture_gridview.setVisibility(View.GONE);
            picture_detailed.setVisibility(View.VISIBLE);
            picture_cloud.setVisibility(View.GONE);
            titlebar_title.setText((show_picture_index + 1) + " / " + mPictures.size());
            picture_nothing_text.setText(this.getStringValue(R.string.gallery_nothing_text));
            Glide.with(this).load(mPictures.get(show_picture_index).picture_uri).error(R.mipmap.ic_picture_error).into(picture_detailed_image);
            PictureDetails details = GalleryHelper.getPictureDetails(mPictures.get(show_picture_index));
            // A picture gone from the gallery meanwhile has no details: the fields show empty.
            if (details == null) details = new PictureDetails();
            picture_detailed_filename.setText(details.picture_name);
            picture_detailed_capturetime.setText(details.picture_capturetime);
            picture_detailed_resolution.setText(details.picture_resolution);
            picture_detailed_filesize.setText(FileHelper.getFileSize(details.picture_filesize));
            picture_detailed_storage.setText(details.picture_storage);
        }
    }

    /**
     * Decodes the current picture from its content Uri again on every call and turns it by the
     * angle that matches the next state of mAngle. Each tap therefore shows the original image
     * turned by the new total angle: 90 clockwise, then 180, then 90 counter-clockwise, then
     * unrotated.
     */
    private void pictureRotate() {
        if(mPictures != null && mPictures.size() > 0 && show_picture_index >= 0) {
            Bitmap bitmap = null;
            try {
                InputStream inputStream = PictureActivity.this.getContentResolver().openInputStream(mPictures.get(show_picture_index).picture_uri);
                bitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(bitmap != null) {
                Mat mat = new Mat();
                Utils.bitmapToMat(bitmap, mat);

                Mat rotateMat = new Mat();
                switch (mAngle) {
                    case ANGLE_0:
                        Core.rotate(mat, rotateMat, Core.ROTATE_90_CLOCKWISE);
                        mAngle = RAConfig.Angle.ANGLE_90;
                        // A 90 or 270 degree turn swaps width and height, so a new bitmap with
                        // swapped sizes receives the result; for example, 4000x3000 becomes
                        // 3000x4000. The 180 case keeps the size, so it writes back into the
                        // decoded bitmap.
                        bitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(rotateMat, bitmap);
                        break;
                    case ANGLE_90:
                        Core.rotate(mat, rotateMat, Core.ROTATE_180);
                        mAngle = RAConfig.Angle.ANGLE_180;
                        Utils.matToBitmap(rotateMat, bitmap);
                        break;
                    case ANGLE_180:
                        Core.rotate(mat, rotateMat, Core.ROTATE_90_COUNTERCLOCKWISE);
                        mAngle = RAConfig.Angle.ANGLE_270;
                        bitmap = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
                        Utils.matToBitmap(rotateMat, bitmap);
                        break;
                    case ANGLE_270:
                        // No rotation is done here: the freshly decoded original is shown and the
                        // state returns to ANGLE_0.
                        mAngle = RAConfig.Angle.ANGLE_0;
                        break;
                }
                Glide.with(this).load(bitmap).error(R.mipmap.ic_picture_error).into(picture_detailed_image);
                // Mats hold native memory that the Java garbage collector does not free promptly,
                // so both are released after use.
                mat.release();
                rotateMat.release();
            }
        }
    }

    /**
     * Popup for the device's cloud files and its child views; it is built lazily by
     * makePopupPicturesWindowView and kept until a configuration change drops it.
     */
    private CommonPopupWindow mPopupPicturesWindowView;
    private View cloud_files_title_close;
    private TextView cloud_files_title_message;
    private ListView cloud_files_content_listview;
    private View cloud_files_content_tips_layout;
    private TextView cloud_files_content_tips_message;
    private ImageView cloud_files_content_tips_image;
    private View cloud_files_menu_layout;
    private TextView cloud_files_selectall;
    private View cloud_files_retry;
    private View cloud_files_download;

    /**
     * Replaced by a new adapter each time a completed file list arrives in showFTPPictures.
     */
    private CloudFilesAdapter mCloudFilesAdapter;

    /**
     * Set to null and, for the obtaining state, loaded again on every
     * updatePopupPicturesWindowView call.
     */
    private Animation cloud_obtaining_animation;
    /**
     * Display states of the cloud popup; each one matches a branch in
     * updatePopupPicturesWindowView that sets the list, tips and menu visibility.
     */
    private enum CloudState {
        CLOUD_DISCONNECT,
        CLOUD_OBTAINING,
        CLOUD_OBTAINED_FAILED,
        CLOUD_OBTAINED,
        CLOUD_OBTAINED_EMPTY,
    }

    private SocketService mSocketService;
    /**
     * Gives access to the device socket, whose connection state and connected device
     * getDeviceFTPPictures needs; the reference is null whenever the service is not bound.
     */
    private ServiceConnection socket_connect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mSocketService = ((SocketService.SocketServiceBinder)service).getSocketService();
            Alog.e("设备Socket服务绑定成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mSocketService = null;
        }
    };
    private FtpClientService mFtpClientService;
    /**
     * Gives access to the FTP service that lists and downloads device files; its results arrive
     * later as EventBus events.
     */
    private ServiceConnection ftpclient_connect = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mFtpClientService = ((FtpClientService.FtpClientServiceBinder)service).getFtpClientService();
            Alog.e("设备Ftp服务绑定成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mFtpClientService = null;
        }
    };
    /**
     * Handles the popup's buttons. For select-all, a Boolean tag of true means the next tap
     * selects all and false means it deselects; onSelect keeps the tag in step with the label.
     */
    private View.OnClickListener mPopupPicturesWindowViewClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.cloud_files_selectall) {
                if(mCloudFilesAdapter != null) {
                    if((boolean)v.getTag()) {
                        mCloudFilesAdapter.selectAll();
                    } else {
                        mCloudFilesAdapter.deselect();
                    }
                }
            } else if(v.getId() == R.id.cloud_files_retry) {
                getDeviceFTPPictures();
            } else if(v.getId() == R.id.cloud_files_download) {
                if(mCloudFilesAdapter != null) {
                    List<CloudFile> selected = mCloudFilesAdapter.getSelectFiles();
                    if(selected != null && selected.size() > 0) {
                        // The download call receives a new list of its own, independent of any
                        // change the deselect() call right after makes to the adapter.
                        List<CloudFile> files = new ArrayList<>();
                        for(CloudFile file : selected) {
                            files.add(file);
                        }
                        mFtpClientService.downloadFiles(files, RAConfig.FTPType.PICTURES);
                        mCloudFilesAdapter.deselect();
                    }
                }
            } else if(v.getId() == R.id.cloud_files_title_close) {
                if(mPopupPicturesWindowView != null) {
                    mPopupPicturesWindowView.dismiss();
                }
            }
        }
    };

    /**
     * Builds the popup only on first use, with a height of 68% of the screen height (for example
     * 2000 px gives 1360 px) and a context in the user's chosen language. Every call then starts a
     * new listing request, so opening the popup always refreshes it.
     */
    private void makePopupPicturesWindowView() {
        if(mPopupPicturesWindowView == null) {
            int popupHeight = (int)(XHelper.getScreenSize().getHeight() * 0.68f);
            mPopupPicturesWindowView = new CommonPopupWindow.Builder(XHelper.getLanguageContext(PictureActivity.this, ShareHelper.getLanguage()))
                    .setView(R.layout.popup_device_cloud_file)
                    .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, popupHeight)
                    .setOutsideTouchable(true)
                    .create();
            mPopupPicturesWindowView.setFocusable(true);
            View popupView = mPopupPicturesWindowView.getContentView();
            cloud_files_title_message = popupView.findViewById(R.id.cloud_files_title_message);
            cloud_files_title_message.setText(PictureActivity.this.getStringValue(R.string.popup_cloud_pictures_title));
            cloud_files_title_close = popupView.findViewById(R.id.cloud_files_title_close);
            cloud_files_content_listview = popupView.findViewById(R.id.cloud_files_content_listview);
            cloud_files_content_tips_layout = popupView.findViewById(R.id.cloud_files_content_tips_layout);
            cloud_files_content_tips_image = popupView.findViewById(R.id.cloud_files_content_tips_image);
            cloud_files_content_tips_message = popupView.findViewById(R.id.cloud_files_content_tips_message);
            cloud_files_menu_layout = popupView.findViewById(R.id.cloud_files_menu_layout);
            cloud_files_selectall = popupView.findViewById(R.id.cloud_files_selectall);
            // Starts in the select-all direction, matching the initial label.
            cloud_files_selectall.setTag(true);
            cloud_files_retry = popupView.findViewById(R.id.cloud_files_retry);
            cloud_files_download = popupView.findViewById(R.id.cloud_files_download);

            cloud_files_selectall.setOnClickListener(mPopupPicturesWindowViewClick);
            cloud_files_retry.setOnClickListener(mPopupPicturesWindowViewClick);
            cloud_files_download.setOnClickListener(mPopupPicturesWindowViewClick);
            cloud_files_title_close.setOnClickListener(mPopupPicturesWindowViewClick);
        }
        getDeviceFTPPictures();
    }

    /**
     * File-list progress from the FTP service, delivered on the main thread so the popup can be
     * updated directly. Only picture listings count: code 1 means in progress, code 2 means done
     * and the list is read back from the service, and any other code is a failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudFileEvent(CloudFileEvent event) {
        if(event.type == RAConfig.FTPType.PICTURES) {
            if(event.code == CloudFileEvent.CLOUD_GET_START) {
                updatePopupPicturesWindowView(CloudState.CLOUD_OBTAINING);
            } else if(event.code == CloudFileEvent.CLOUD_GET_SUCCESS) {
                List<CloudFile> files = mFtpClientService.getFtpFiles(RAConfig.FTPType.PICTURES);
                if(files != null && files.size() > 0) {
                    showFTPPictures();
                } else {
                    updatePopupPicturesWindowView(CloudState.CLOUD_OBTAINED_EMPTY);
                }
            } else {
                updatePopupPicturesWindowView(CloudState.CLOUD_OBTAINED_FAILED);
            }
        }
    }

    /**
     * After a download event, the popup list is refreshed from the service; on code 2 the local
     * grid is also reloaded from the gallery.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureDownloadEvent(PictureDownloadEvent event) {
        if(mCloudFilesAdapter != null && mFtpClientService != null) {
            mCloudFilesAdapter.setFiles(mFtpClientService.getFtpFiles(RAConfig.FTPType.PICTURES));
        }
        if(event.code == PictureDownloadEvent.DOWNLOAD_FILE_SUCCESS) {
            // The reloaded grid replaces an open detail view, so it is closed as back closes it.
            onInterceptBack();
            showPictures();
        }
    }

    /**
     * Starts a picture listing only when both services are bound and the socket is connected;
     * otherwise the popup shows the disconnected state. The result comes back later through
     * onCloudFileEvent.
     */
    private void getDeviceFTPPictures() {
        if(mSocketService == null || mFtpClientService == null || !mSocketService.isConnect()) {
            updatePopupPicturesWindowView(CloudState.CLOUD_DISCONNECT);
            return;
        }
        mFtpClientService.getDeviceFiles(mSocketService.getConnectionDevice(), RAConfig.FTPType.PICTURES);
        updatePopupPicturesWindowView(CloudState.CLOUD_OBTAINING);
    }

    /**
     * Shows the list and attaches a new adapter over the service's current picture files,
     * registering this activity as its callback so selection changes reach onSelect.
     */
    private void showFTPPictures() {
        updatePopupPicturesWindowView(CloudState.CLOUD_OBTAINED);
        mCloudFilesAdapter = new CloudFilesAdapter(XHelper.getLanguageContext(PictureActivity.this, ShareHelper.getLanguage()), mFtpClientService.getFtpFiles(RAConfig.FTPType.PICTURES));
        mCloudFilesAdapter.setOnCloudFileCallback(PictureActivity.this);
        cloud_files_content_listview.setAdapter(mCloudFilesAdapter);
    }

    /**
     * Enables download only when at least one file is selected. When everything is selected, the
     * select-all button switches to deselect mode (label and tag); `enable` sets whether that
     * button can be tapped.
     */
    @Override
    public void onSelect(List<CloudFile> files, boolean selectAll, boolean enable) {
        if(files.size() <= 0) {
            cloud_files_download.setEnabled(false);
        } else {
            cloud_files_download.setEnabled(true);
        }

        if(selectAll) {
            cloud_files_selectall.setText(PictureActivity.this.getStringValue(R.string.popup_cloud_menu_deselect));
            cloud_files_selectall.setTag(false);
        } else {
            cloud_files_selectall.setText(PictureActivity.this.getStringValue(R.string.popup_cloud_menu_select_all));
            cloud_files_selectall.setTag(true);
        }

        cloud_files_selectall.setEnabled(enable);
    }

    /**
     * Clears any running animation first, so the spinner stops when leaving the obtaining state;
     * the field is reset too, so each obtaining state loads a fresh animation. The failed and
     * empty states show only retry, the loaded state shows select-all and download, and the
     * disconnected and obtaining states hide the menu.
     */
    private void updatePopupPicturesWindowView(CloudState cloudState) {
        cloud_files_content_tips_image.clearAnimation();
        cloud_obtaining_animation = null;
        if(cloudState == CloudState.CLOUD_DISCONNECT) {
            cloud_files_content_listview.setVisibility(View.GONE);
            cloud_files_content_tips_layout.setVisibility(View.VISIBLE);
            cloud_files_content_tips_image.setImageResource(R.mipmap.cloud_files_disconneced);
            cloud_files_content_tips_message.setText(PictureActivity.this.getStringValue(R.string.popup_cloud_disconnected));
            cloud_files_menu_layout.setVisibility(View.GONE);
        } else if(cloudState == CloudState.CLOUD_OBTAINING) {
            if(cloud_obtaining_animation == null) {
                cloud_obtaining_animation = AnimationUtils.loadAnimation(this, R.anim.anim_cloud_obtaining_anim);
            }

            cloud_files_content_listview.setVisibility(View.GONE);
            cloud_files_content_tips_layout.setVisibility(View.VISIBLE);
            cloud_files_content_tips_message.setText(PictureActivity.this.getStringValue(R.string.popup_cloud_obtaining));
            cloud_files_content_tips_image.setImageResource(R.mipmap.cloud_files_obtaining);
            cloud_files_content_tips_image.startAnimation(cloud_obtaining_animation);
            cloud_files_menu_layout.setVisibility(View.GONE);
        } else if(cloudState == CloudState.CLOUD_OBTAINED_FAILED) {
            cloud_files_content_listview.setVisibility(View.GONE);
            cloud_files_content_tips_layout.setVisibility(View.VISIBLE);
            cloud_files_content_tips_image.setImageResource(R.mipmap.cloud_files_failed);
            cloud_files_content_tips_message.setText(PictureActivity.this.getStringValue(R.string.popup_cloud_obtained_failed));
            cloud_files_menu_layout.setVisibility(View.VISIBLE);
            cloud_files_retry.setVisibility(View.VISIBLE);
            cloud_files_selectall.setVisibility(View.GONE);
            cloud_files_download.setVisibility(View.GONE);
        } else if(cloudState == CloudState.CLOUD_OBTAINED) {
            cloud_files_content_listview.setVisibility(View.VISIBLE);
            cloud_files_content_tips_layout.setVisibility(View.GONE);
            cloud_files_menu_layout.setVisibility(View.VISIBLE);
            cloud_files_retry.setVisibility(View.GONE);
            cloud_files_selectall.setVisibility(View.VISIBLE);
            cloud_files_download.setVisibility(View.VISIBLE);
        } else if(cloudState == CloudState.CLOUD_OBTAINED_EMPTY) {
            cloud_files_content_listview.setVisibility(View.GONE);
            cloud_files_content_tips_layout.setVisibility(View.VISIBLE);
            cloud_files_content_tips_image.setImageResource(R.mipmap.cloud_files_empty);
            cloud_files_content_tips_message.setText(PictureActivity.this.getStringValue(R.string.popup_cloud_obtained_empty));
            cloud_files_menu_layout.setVisibility(View.VISIBLE);
            cloud_files_retry.setVisibility(View.VISIBLE);
            cloud_files_selectall.setVisibility(View.GONE);
            cloud_files_download.setVisibility(View.GONE);
        }
    }

    /**
     * Builds or refreshes the popup, closes it if it is already open, and shows it again at the
     * bottom of the window that holds the title bar.
     */
    private void showPopupPicturesWindowView() {
        makePopupPicturesWindowView();
        if(mPopupPicturesWindowView.isShowing()) {
            mPopupPicturesWindowView.dismiss();
        }
        mPopupPicturesWindowView.showAtLocation(titlebar_layout, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected int onLayout() {
        return R.layout.activity_pictures;
    }
}
