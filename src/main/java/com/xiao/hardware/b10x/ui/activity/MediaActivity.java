/*
 * Shows the media menu screen and starts the matching screen for each entry. The local picture and
 * video entries open GalleryActivity with the media type it requires, the two download entries
 * open PictureActivity or VideoActivity with a cloud media type, and the title bar closes the
 * screen. On a configuration change the layout is inflated again and every view is looked up and
 * bound again.
 */
package com.xiao.hardware.b10x.ui.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.annotation.NonNull;

import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.base.BaseActivity;
import com.xiao.hardware.b10x.helper.RAConfig;

/**
 * 媒体界面
 */
public class MediaActivity extends BaseActivity implements View.OnClickListener {

    private View media_title_layout;
    //图片查看
    private View media_gallery_layout;
    //视频查看
    private View media_video_layout;
    //下载的图片和视频
    private View media_picture_down_layout, media_video_down_layout;


    @Override
    protected int onLayout() {
        return R.layout.activity_media;
    }

    @Override
    protected void onInitView() {
        media_title_layout = findViewById(R.id.media_title_layout);
        media_gallery_layout = findViewById(R.id.media_gallery_layout);
        media_video_layout = findViewById(R.id.media_video_layout);
        media_picture_down_layout = findViewById(R.id.media_picture_down_layout);
        media_video_down_layout = findViewById(R.id.media_video_down_layout);

        media_video_down_layout.setOnClickListener(this);

        media_title_layout.setOnClickListener(this);
        media_gallery_layout.setOnClickListener(this);
        media_video_layout.setOnClickListener(this);
        media_picture_down_layout.setOnClickListener(this);
    }

    @Override
    protected void onInitData() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(onLayout());
        onInitView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.media_title_layout:
                finish();
                break;
            case R.id.media_gallery_layout:
                startGallery(GalleryActivity.MEDIA_TYPE_PICTURE);
                break;
            case R.id.media_video_layout:
                startGallery(GalleryActivity.MEDIA_TYPE_VIDEO);
                break;
            case R.id.media_picture_down_layout:
                startPicture();
                break;
            case R.id.media_video_down_layout:
                startVideo();
                break;
        }
    }

    /**
     * GalleryActivity finishes immediately without KEY_MEDIA_TYPE, so the extra is always set
     * here.
     */
    private void startGallery(int type) {
        Intent intent = new Intent(this, GalleryActivity.class);
        intent.putExtra(GalleryActivity.KEY_MEDIA_TYPE, type);
        startActivity(intent);
    }

    private void startPicture() {
        Intent intent = new Intent(this, PictureActivity.class);
        // Downloaded pictures open PictureActivity in its cloud picture mode.
        intent.putExtra(RAConfig.PARAM_MEDIA_TYPE, RAConfig.MediaType.PICTURE_CLOUD);

        startActivity(intent);
    }

    private void startVideo() {
        Intent intent = new Intent(this, VideoActivity.class);
        // Downloaded videos open VideoActivity in its cloud video mode.
        intent.putExtra(RAConfig.PARAM_MEDIA_TYPE, RAConfig.MediaType.VIDEO_CLOUD);

        startActivity(intent);
    }


}
