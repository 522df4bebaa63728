/*
 * SKELETON (issue 6 fills it in): plays a video file or content URI.
 */
package com.xiao.hardware.b10x.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

public class VideoPlayActivity extends AppCompatActivity {
    public static final String VIDEO_KEY = "video_key";
}
