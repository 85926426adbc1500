// Stand-in for Vitamio's native MediaPlayer (io.vov.vitamio.MediaPlayer): the native player cannot be had here.
// It decodes nothing: it reports a prepared clip of fixed size and duration, buffering while it "plays", then completion.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

/**
 * prepareAsync() answers after 100 ms with onPrepared and then a 640x360 size change. start()
 * drops pending callbacks and posts buffering at 10%, 20% and so on every 300 ms, with completion
 * alongside the 100% update at 3000 ms. release() only cancels those callbacks.
 */
public class MediaPlayer {
	private static final long DURATION = 3000;
	private static final int WIDTH = 640, HEIGHT = 360, STEPS = 10;

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnBufferingUpdateListener bufferingListener;
	private OnCompletionListener completionListener;
	private OnPreparedListener preparedListener;
	private OnVideoSizeChangedListener sizeListener;

	public MediaPlayer(Context context) {
	}

	// 不解码任何内容：数据源、画面和缓冲大小都不被使用
	public void setDataSource(Context context, Uri uri) {
	}

	public void setDisplay(SurfaceHolder sh) {
	}

	public void setBufferSize(long bufSize) {
	}

	public void prepareAsync() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (preparedListener != null) {
					preparedListener.onPrepared(MediaPlayer.this);
				}
				if (sizeListener != null) {
					sizeListener.onVideoSizeChanged(MediaPlayer.this, WIDTH, HEIGHT);
				}
			}
		}, 100);
	}

	public void start() {
		handler.removeCallbacksAndMessages(null);
		for (int i = 1; i <= STEPS; i++) {
			final int percent = i * 100 / STEPS;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (bufferingListener != null) {
						bufferingListener.onBufferingUpdate(MediaPlayer.this, percent);
					}
					if (percent == 100 && completionListener != null) {
						completionListener.onCompletion(MediaPlayer.this);
					}
				}
			}, DURATION * i / STEPS);
		}
	}

	public long getDuration() {
		return DURATION;
	}

	public void release() {
		handler.removeCallbacksAndMessages(null);
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
		sizeListener = l;
	}
}
