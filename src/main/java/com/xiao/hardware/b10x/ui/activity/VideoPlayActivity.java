/*
 * Plays one video in the Jzvd player of activity_play. The VIDEO_KEY extra holds either a file path
 * (from GalleryActivity) or a content URI string (from VideoActivity): a path goes to Jzvd's own
 * MediaPlayer interface as it is, a content URI goes through UriMediaSystem, which hands the URI to
 * MediaPlayer together with the app's context so that the content resolver opens it. The title
 * shows the file name. Back first leaves Jzvd's full screen, then releases the player and closes
 * the screen, and the player is also released whenever the screen is paused.
 */
package com.xiao.hardware.b10x.ui.activity;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.xiao.hardware.b10x.R;
import com.xiao.hardware.b10x.base.BaseActivity;
import com.xiao.hardware.b10x.helper.GalleryHelper;

import java.io.File;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

/**
 * 视频播放界面
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 传递要播放的视频：文件路径或者媒体库的content Uri
     */
    public static final String VIDEO_KEY = "video_key";

    private View titlebar_back;
    private TextView titlebar_title;
    //播放器
    private JzvdStd video_jzvd;

    @Override
    protected int onLayout() {
        return R.layout.activity_play;
    }

    @Override
    protected void onInitView() {
        titlebar_back = findViewById(R.id.titlebar_back);
        titlebar_title = findViewById(R.id.titlebar_title);
        video_jzvd = findViewById(R.id.video_jzvd);

        titlebar_back.setOnClickListener(this);
    }

    @Override
    protected void onInitData() {
        String video = getIntent().getStringExtra(VIDEO_KEY);
        // Nothing to play without the extra, so the screen closes straight away.
        if (TextUtils.isEmpty(video)) {
            finish();
            return;
        }
        String title;
        Uri uri = Uri.parse(video);
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            //媒体库中的视频，名称从媒体库读取
            title = GalleryHelper.getVideoName(ContentUris.parseId(uri));
            video_jzvd.setUp(video, title, Jzvd.SCREEN_NORMAL, UriMediaSystem.class);
        } else {
            title = new File(video).getName();
            video_jzvd.setUp(video, title);
        }
        titlebar_title.setText(title);
        video_jzvd.startVideo();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.titlebar_back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when it only left its full screen.
        if (Jzvd.backPress()) {
            return;
        }
        Jzvd.releaseAllVideos();
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.releaseAllVideos();
    }

    /**
     * Jzvd's MediaPlayer interface for content URIs: JZMediaSystem passes the URL to
     * MediaPlayer.setDataSource(String, Map), which opens only files and network addresses, so this
     * one prepares the player the same way but with setDataSource(Context, Uri).
     */
    public static class UriMediaSystem extends JZMediaSystem {

        public UriMediaSystem(Jzvd jzvd) {
            super(jzvd);
        }

        @Override
        public void prepare() {
            release();
            mMediaHandlerThread = new HandlerThread("JZVD");
            mMediaHandlerThread.start();
            mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
            handler = new Handler();
            mMediaHandler.post(() -> {
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setLooping(jzvd.jzDataSource.looping);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnBufferingUpdateListener(this);
                    mediaPlayer.setScreenOnWhilePlaying(true);
                    mediaPlayer.setOnSeekCompleteListener(this);
                    mediaPlayer.setOnErrorListener(this);
                    mediaPlayer.setOnInfoListener(this);
                    mediaPlayer.setOnVideoSizeChangedListener(this);
                    mediaPlayer.setDataSource(jzvd.getContext().getApplicationContext(), Uri.parse(jzvd.jzDataSource.getCurrentUrl().toString()));
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setSurface(new Surface(SAVED_SURFACE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }
}
