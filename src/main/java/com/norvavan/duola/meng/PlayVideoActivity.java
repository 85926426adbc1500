/*
 * Plays the video named by the intent's "url" extra with Vitamio, keeping a local cache file named
 * after the url's last path segment. If that file exists and the database holds a VedioInfo row
 * for the url, the file is played directly. Otherwise the player gets a "cache:" uri that streams
 * the url and fills the file. Surface callbacks drive the player: surfaceCreated builds and
 * prepares one, and playback starts once onPrepared and a valid onVideoSizeChanged have both
 * fired, in either order. On completion the cancel and replay buttons appear and the url row is
 * saved if it was missing, while tapping the surface shows cancel for a Timer-driven countdown.
 */
package com.norvavan.duola.meng;

import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.norvavan.dolor.activity.R;
import com.norvavan.duola.meng.bean.VedioInfo;
import com.norvavan.duola.meng.utils.DuoLaApp;
import com.norvavan.duola.meng.utils.Utils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 播放视频
 */
public class PlayVideoActivity extends FormatStatusBarActivity implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        SurfaceHolder.Callback {
    private static final String TAG = "MediaPlayerDemo";
    private MediaPlayer mMediaPlayer;
    private SurfaceView mPreview;
    private SurfaceHolder holder;
    private String path;
    private Uri uri;
    /**
     * Both readiness flags must be true before startVideoPlayback runs; doCleanUp clears them when
     * the surface goes away.
     */
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    private int mVideoWidth;
    private int mVideoHeight;
    private LinearLayout vidioLoadLayout;
    private TextView vedioCancel;
    private TextView vedioReplay;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before the cancel button hides again; stopTime resets it to 5.
     */
    private int time = 5;
    private DbUtils db;
    private VedioInfo vedioInfo;
    /**
     * True only when the database already had a row for this url, which keeps onCompletion from
     * saving a duplicate row.
     */
    private boolean isExist;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        DuoLaApp.getInstance().addActiivty(this);
        // If the Vitamio check fails, the method returns before the layout, views and surface
        // callback are set up, so no player is ever created.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        setContentView(R.layout.activity_video);
        path = this.getIntent().getStringExtra("url");
        db = DbUtils.create(this);
        String cache = getPathByUrl(path);
        String cachePath = getExternalCacheDir() + "/" + cache;
        File mfile = new File(cachePath);
        vedioInfo = new VedioInfo();
        vedioInfo.setUrl(path);
        // A missing file is created empty so the player's cache uri has a file to write into.
        if (!mfile.exists()) {
            try {
                mfile.createNewFile();
                // The uri takes the form "cache:<local file>:<remote url>", which hands Vitamio
                // both the target file and the source.
                uri = Uri.parse("cache:" + cachePath + ":" + path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // the cached file is complete only if playback of this url finished once before
                VedioInfo cachedInfo = db.findFirst(Selector.from(VedioInfo.class).where("url", "=", path));
                if (cachedInfo != null) {
                    isExist = true;
                    uri = Uri.fromFile(mfile);
                } else {
                    isExist = false;
                    uri = Uri.parse("cache:" + cachePath + ":" + path);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }

        vidioLoadLayout = (LinearLayout) findViewById(R.id.vidioLoadLayout);

        mPreview = (SurfaceView) findViewById(R.id.surface);
        // Each tap shows the cancel button and restarts the countdown from 5.
        mPreview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                vedioCancel.setVisibility(View.VISIBLE);
                startTime();
            }
        });
        vedioCancel = (TextView) findViewById(R.id.vedioCancel);
        vedioCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        vedioReplay = (TextView) findViewById(R.id.vedioReplay);
        vedioReplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replay discards the finished player and builds a fresh one on the same surface
                // holder.
                mMediaPlayer.release();
                playVideo();
                vedioCancel.setVisibility(View.GONE);
                vedioReplay.setVisibility(View.GONE);
            }
        });
        // Registering the callback is what starts playback, because surfaceCreated calls
        // playVideo.
        holder = mPreview.getHolder();
        holder.addCallback(this);
        holder.setFormat(PixelFormat.RGBA_8888);
    }

    protected void startTime() {
        // Cancelling any earlier timer first means repeated taps restart the countdown instead of
        // running several at once.
        stopTime();
        timerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = new Message();
                // The task runs on the timer thread, so it only posts a message and leaves the
                // view changes to the handler. Ticks at 0, 1, 2, 3 and 4 seconds take time to 4,
                // 3, 2, 1 and 0, and only the last tick carries what=1.
                time -= 1;
                if (time == 0) {
                    msg.what = 1;
                }
                handler.sendMessage(msg);
            }
        };
        timer = new Timer();
        // The first run happens immediately, and later runs follow every 1000 ms.
        timer.schedule(timerTask, 0, 1000);
    }

    private void stopTime() {
        // Resetting time here also readies the next startTime.
        time = 5;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private String getPathByUrl(String str) {
        // The substring keeps the slash because it starts at the slash's own index.
        int index = str.lastIndexOf("/");
        if (index != -1) {
            return str.substring(index);
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private void playVideo() {
        // A new player is made on every call, so the caller must release the previous one first,
        // as surfaceDestroyed and the replay button do.
        mMediaPlayer = new MediaPlayer(this);
        try {

            Log.e("uri", uri.toString());
            mMediaPlayer.setDataSource(this, uri);
            mMediaPlayer.setDisplay(holder);
            mMediaPlayer.prepareAsync();
            // Sets a 512 KiB buffer for the player.
            mMediaPlayer.setBufferSize(512 * 1024);
            mMediaPlayer.setOnBufferingUpdateListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnVideoSizeChangedListener(this);
            Utils.LogE(mMediaPlayer.getDuration() + "");

            // Makes the hardware volume keys adjust the music stream while this screen is shown.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
    }

    public void onBufferingUpdate(MediaPlayer arg0, int percent) {
        Utils.LogE("onBufferingUpdate" + percent);

    }

    public void onCompletion(MediaPlayer arg0) {
        Utils.LogE("onCompletion");
        vedioCancel.setVisibility(View.VISIBLE);
        vedioReplay.setVisibility(View.VISIBLE);
        // Once playback of the url has finished, a saved row lets the next visit play the cached
        // file directly.
        if (!isExist) {
            try {
                db.save(vedioInfo);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Utils.LogE("onVideoSizeChanged");
        // A zero dimension is ignored, so playback never starts with a zero fixed surface size.
        if (width == 0 || height == 0) {
            Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        mIsVideoSizeKnown = true;
        mVideoWidth = width;
        mVideoHeight = height;
        // Whichever of this callback and onPrepared arrives second starts playback.
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }

    }

    public void onPrepared(MediaPlayer mediaplayer) {
        Utils.LogE("onPrepared");
        mIsVideoReadyToBePlayed = true;
        if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
            startVideoPlayback();
        }
        // The loading view hides as soon as preparation finishes, even if the size is not yet
        // known.
        vidioLoadLayout.setVisibility(View.GONE);
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Log.d(TAG, "surfaceChanged called");

    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.d(TAG, "surfaceDestroyed called");
        // surfaceCreated plays the video again with a new player
        releaseMediaPlayer();
        doCleanUp();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Utils.LogE("surfaceCreated");
        playVideo();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player is released here as well, in case the surface was not destroyed first.
        releaseMediaPlayer();
        doCleanUp();
        DuoLaApp.getInstance().finishActiivty(this);
    }

    private void releaseMediaPlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    private void startVideoPlayback() {
        Utils.LogE("startVideoPlayback");
        // Sizes the surface buffer to the video's reported dimensions before starting.
        holder.setFixedSize(mVideoWidth, mVideoHeight);
        mMediaPlayer.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity but still passes the key on to the superclass.
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The handler is built while the activity is constructed on the main thread, so handleMessage
     * runs there. Messages with what other than 1 (the per-second ticks) are ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    vedioCancel.setVisibility(View.GONE);
                    // Stopping the timer also resets time to 5 for the next tap.
                    stopTime();
                    break;
            }
        };
    };
}
