/*
 * Plays one video whose path and title come from the launching intent's "videoPath" and "title"
 * extras. Playback starts as soon as the player view is set up, and every player is released when
 * the activity pauses.
 */
package com.valsato.privatespace.view.activity;

import com.valsato.privatespace.R;
import com.valsato.privatespace.base.BaseActivity;

import app.media.StatusBarUtils;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoPlayerActivity extends BaseActivity {
    public String videoPath;
    public String videoTitle;

    @Override
    public void initData() {
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.c_131515));
        StatusBarUtils.setLightStatusBar(this,true);
        // Either extra may be null if the caller omits it; both values are passed to setUp
        // unchanged.
        videoPath = getIntent().getStringExtra("videoPath");
        videoTitle = getIntent().getStringExtra("title");

        JCVideoPlayerStandard jcVideoPlayer = findViewById(R.id.video_view);
        jcVideoPlayer.setUp(videoPath,0,videoTitle);
        jcVideoPlayer.startVideo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releasing in onPause stops playback whenever the screen leaves the foreground; only
        // initData starts it.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_player;
    }
}
