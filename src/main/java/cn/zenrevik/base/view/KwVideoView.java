/*
 * Extends VideoView with a playback state machine that resolves a stream address before playing.
 * The constructors register internal listeners with the superclass; these update state and then
 * forward to the caller's listeners, which the overridden setters only store. start() acts on
 * state: from Init, Stop or Fail it resolves a URL, prepare() sets it and moves to UrlPrepare, and
 * onPrepared moves to Playing. setVideo must come first, or start leaves the view in Fail.
 */
package cn.zenrevik.base.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.VideoView;

import cn.zenrevik.base.bean.video.MvQuality;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.crypt.UrlCipher;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.b.param.NamedIdParam;
import cn.zenrevik.unkeep.base.task.AppConfig;
import cn.zenrevik.unkeep.base.task.RemoteLoadTask;
import cn.zenrevik.unkeep.base.task.ResultCallback;

public class KwVideoView extends VideoView {
	public static final String TAG = KwVideoView.class.getSimpleName();
	public MvQuality mvQuality;
	/**
	 * Only this class's methods and internal listeners write this field, so calls such as resume()
	 * leave it unchanged.
	 */
	public State state;
	public Handler handler;
	public Video video;

	public OnCompletionListener onCompletionListener;
	public OnErrorListener onErrorListener;
	public OnInfoListener onInfoListener;
	public OnPreparedListener onPreparedListener;

	/**
	 * This listener starts the player itself once preparation finishes, so playback begins without
	 * another start() call.
	 */
	public OnPreparedListener _preparedListener = new OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			KuwoLog.info(TAG, "onPrepared");
			state = State.Playing;
			mp.start();
			if (onPreparedListener != null) {
				onPreparedListener.onPrepared(mp);
			}
		}
	};

	public OnCompletionListener _completionListener = new OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			KuwoLog.info(TAG, "onCompletion");
			state = State.Stop;
			if (onCompletionListener != null) {
				onCompletionListener.onCompletion(mp);
			}
		}
	};

	public OnErrorListener _errorListener = new OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			KuwoLog.info(TAG, "onError (" + what + "," + extra + ")");
			state = State.Fail;
			if (onErrorListener != null) {
				return onErrorListener.onError(mp, what, extra);
			}
			return false;
		}
	};

	public OnInfoListener _infoListener = new OnInfoListener() {
		@Override
		public boolean onInfo(MediaPlayer mp, int what, int extra) {
			KuwoLog.info(TAG, "onInfo (" + what + "," + extra + ")");
			if (onInfoListener != null) {
				return onInfoListener.onInfo(mp, what, extra);
			}
			return false;
		}
	};

	public enum State {
		Init, UrlPrepare, Prepare, Playing, Paused, Stop, Fail,
	}

	public State getState() {
		return this.state;
	}

	public KwVideoView(Context context) {
		super(context);
		this.mvQuality = MvQuality.MP4;
		this.state = State.Init;
		this.handler = new Handler();
		initListener();
	}

	public KwVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mvQuality = MvQuality.MP4;
		this.state = State.Init;
		this.handler = new Handler();
		initListener();
	}

	public KwVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mvQuality = MvQuality.MP4;
		this.state = State.Init;
		this.handler = new Handler();
		initListener();
	}

	private void initListener() {
		super.setOnCompletionListener(_completionListener);
		super.setOnErrorListener(_errorListener);
		super.setOnPreparedListener(_preparedListener);
		// VideoView's info-listener setter exists only from API 17, so on older devices onInfo
		// callbacks are not received.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			super.setOnInfoListener(_infoListener);
		}
	}

	public MvQuality getMvQuality() {
		return mvQuality;
	}

	public boolean setMvQuality(MvQuality mp4) {
		// MP4BD is refused unless UserInfoHelper reports a TV VIP user, and the result says
		// whether the change was kept. The quality only affects the next remote URL lookup.
		if (mp4 == MvQuality.MP4BD && !UserInfoHelper.isTvVipUser()) {
			return false;
		}
		this.mvQuality = mp4;
		return true;
	}

	/**
	 * The caller's listener is stored, not registered, because the internal listener forwards to
	 * it after updating state; the other three setters work the same way.
	 */
	@Override
	public void setOnCompletionListener(OnCompletionListener l) {
		onCompletionListener = l;
	}

	@Override
	public void setOnErrorListener(OnErrorListener l) {
		onErrorListener = l;
	}

	@Override
	public void setOnInfoListener(OnInfoListener l) {
		onInfoListener = l;
	}

	@Override
	public void setOnPreparedListener(OnPreparedListener l) {
		onPreparedListener = l;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	private void urlPrepare() {
		if (video != null) {
			// Videos with source "7" get their address from an asynchronous lookup keyed by id and
			// quality name. The callback calls prepare only for a non-empty URL, so an empty
			// result leaves state unchanged.
			if ("7".equals(video.getSource())) {
				NamedIdParam param = new NamedIdParam();
				param.setId(video.getId());
				param.setName(mvQuality.toString());
				RemoteLoadTask train = new RemoteLoadTask<>(param);
				train.setHandler(handler);
				train.setCallback(new ResultCallback<String>() {
					@Override
					public void onResult(int type, String tipinfo, String oldUrl, String newUrl) {
						if (!TextUtils.isEmpty(newUrl)) {
							prepare(newUrl);
						}
					}
				});
				train.start();
			} else {
				// Any other source is decrypted synchronously from the video's extra field, with
				// AppConfig.getFallback() as the second argument.
				String urlString = UrlCipher.decrypt(video.getExtra(), AppConfig.getFallback());
				prepare(urlString);
			}
		} else {
			state = State.Fail;
		}
	}

	private void prepare(String urlString) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
			super.setVideoURI(Uri.parse(urlString), null);
		} else {
			super.setVideoURI(Uri.parse(urlString));
		}
		// Once state is UrlPrepare, a repeated start() while preparing just calls super.start().
		state = State.UrlPrepare;
		super.start();
	}

	@Override
	public void start() {
		switch (getState()) {
		case Fail:
		case Stop:
		case Init:
			urlPrepare();
			break;
		case UrlPrepare:
			super.start();
			break;
		// Coming out of Paused, state goes straight to Playing because onPrepared does not fire
		// again.
		case Paused:
			super.start();
			this.state = State.Playing;
			break;
		case Playing:
		default:
			break;
		}
	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void pause() {
		super.pause();
		// Idle states keep their value, so a later start() still resolves the URL afresh.
		if (state != State.Init && state != State.Stop && state != State.Fail) {
			this.state = State.Paused;
		}
	}

	public void stop() {
		// The player is only paused here; it is the Stop state that makes the next start() reload
		// the URL.
		super.pause();
		this.state = State.Stop;
	}

	@Override
	public boolean isPlaying() {
		return super.isPlaying();
	}

}
