/*
 * Plays the audio file named by the "audioPath" intent extra and shows its "title", elapsed time,
 * total time and a seek bar. initData prepares and starts a MediaPlayer synchronously and sizes
 * the seek bar to the duration in milliseconds. It then posts progressUpdater, which refreshes the
 * position and re-posts itself every 100 ms until onDestroy removes it and releases the player.
 * The paused flag is shared by onPause and start and decides whether the next tap resumes or
 * pauses playback.
 */
package com.valsato.privatespace.view.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valsato.privatespace.R;
import com.valsato.privatespace.base.BaseActivity;

import app.media.StatusBarUtils;

import java.io.IOException;
import java.util.Locale;

public class AudioPlayerActivity extends BaseActivity {
    public String audioPath;
    public MediaPlayer mediaPlayer;
    public TextView nameView;
    public TextView startTimeView;
    public TextView endTimeView;
    public SeekBar seekBar;
    public Button playButton;
    /**
     * Formats the millisecond positions and duration as minutes and seconds, e.g. 62:05.
     */
    public String formatTime(long millis) {
        // Minutes are never wrapped into hours, and seconds are truncated rather than rounded, so
        // 59,999 ms gives 59999/60000 = 0 and 59999/1000 % 60 = 59, shown as "0:59".
        return String.format(Locale.ROOT, "%d:%02d", millis / 60000, millis / 1000 % 60);
    }
    public Handler handler = new Handler();
    public String title;
    /**
     * Runs on the main thread through handler. Each pass copies the player's current position into
     * the label and the seek bar, then schedules the next pass 100 ms later.
     */
    public Runnable progressUpdater = new Runnable() {
        public void run() {
            startTimeView.setText(formatTime(mediaPlayer.getCurrentPosition()));
            seekBar.setProgress(mediaPlayer.getCurrentPosition());

            // A new listener is set on every pass. Only drags by the user seek the player, so the
            // setProgress call above does not feed back into seekTo.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                public void onStartTrackingTouch(SeekBar seekBar) {

                }


                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        mediaPlayer.seekTo(seekBar.getProgress());
                    }

                }

            });

            handler.postDelayed(progressUpdater, 100);
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_player;
    }

    @Override
    public void initData() {

        //设置状态栏颜色
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.c_131515));
        //设置状态栏图标颜色
        StatusBarUtils.setLightStatusBar(this, true);

        audioPath = getIntent().getStringExtra("audioPath");
        title = getIntent().getStringExtra("title");

        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.c_131515));
        //设置状态栏图标颜色
        StatusBarUtils.setLightStatusBar(this, true);

        nameView = findViewById(R.id.tv_name);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeView = findViewById(R.id.tv_end_time);
        seekBar = findViewById(R.id.seek_bar);
        playButton = findViewById(R.id.bt_play);

        nameView.setText(title);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioPlayerActivity.this.finish();
            }
        });

        mediaPlayer = new MediaPlayer();
        try {
            // An IOException from setDataSource or prepare is only logged, and setup then
            // continues with the same player.
            mediaPlayer.setDataSource(audioPath);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        seekBar.setProgress(mediaPlayer.getCurrentPosition());
        // The maximum is in milliseconds, so a progress value can be passed straight to seekTo.
        seekBar.setMax(mediaPlayer.getDuration());

        endTimeView.setText(formatTime(mediaPlayer.getDuration()));

        handler.post(progressUpdater);
    }

    public boolean paused = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Callbacks are removed before release, so progressUpdater stops querying the player once
        // it is released.
        handler.removeCallbacks(progressUpdater);
        mediaPlayer.release();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen pauses playback and sets the flag, so the next call to start resumes
        // it.
        paused = true;
        mediaPlayer.pause();
        playButton.setBackgroundResource(R.drawable.icon_music_play);
    }

    /**
     * Each call flips paused: it starts or pauses the player and swaps the button icon to match.
     */
    public void start(View view) {
        if (paused) {
            paused = false;
            mediaPlayer.start();
            playButton.setBackgroundResource(R.drawable.icon_music_stop);
        } else {
            paused = true;
            mediaPlayer.pause();
            playButton.setBackgroundResource(R.drawable.icon_music_play);
        }
    }
}
