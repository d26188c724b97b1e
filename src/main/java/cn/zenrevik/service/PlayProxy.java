/*
 * Forwards playback commands and queries to a remote player service reached through the
 * RemoteServiceConnection singleton. Queries and most setters call the binder interface directly
 * on the caller's thread and return 0, false, null or STOP when the call throws. Stop, pause,
 * resume, play, seek, prefetch and equalizer changes are instead wrapped in runners and queued
 * through MessageManager.asyncRun, and the boolean they return only says whether they were queued.
 * Every catch block ends in handleError, which logs the exception kind and rebinds the service at
 * most once per three-second window. getRemoteInterface also starts a bind whenever the connection
 * has no interface yet.
 */
package cn.zenrevik.service;

import android.media.AudioAttributes;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.mod.audioeffect.EqualizerItem;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.remote.AIDLRemoteInterface;
import cn.zenrevik.service.remote.kwplayer.PlayLogInfo;
import cn.zenrevik.unkeep.service.remote.RemoteServiceConnection;
import cn.zenrevik.unkeep.service.remote.playdelegate.PlayDelegateForwarder;

/**
 * 对播放服务的代理
 */
public final class PlayProxy {
	/**
	 * 播放状态
	 *
	 */
	public static enum Status {
		/**
		 * getStatus2 maps the remote int by ordinal, so this order is part of the contract: 0
		 * INIT, 1 PLAYING, 2 BUFFERING, 3 PAUSE, 4 STOP.
		 */
		INIT, PLAYING, BUFFERING, PAUSE, STOP
	}

	/**
	 * play2 returns SUCCESS when its runner was queued and TOOFAST when it was not; NOCOPYRIGHT is
	 * not produced in this class.
	 */
	public static enum PlayResult {
		SUCCESS, NOCOPYRIGHT,TOOFAST
	};

	public static final String TAG = "PlayProxy";
	/**
	 * Time in milliseconds of the last rebind started by handleError; calls within 3000 ms of it
	 * only log.
	 */
	public long lastConnectTime = 0;	//用于控制 重连 时机
	/**
	 * Only checked for presence in runIfAllowed: a null handler, or one whose getHandler() is
	 * null, makes queued commands be dropped.
	 */
	public ThreadMessageHandler handler;
	/**
	 * Set only when runIfAllowed is called with toofast true, to enforce its 500 ms spacing.
	 */
	public long lastRunTime;	//用于控制 播放需要限制频率的接口调用
	public PlayProxy(ThreadMessageHandler h) {
		handler = h;
	}

	/**
	 * Static bridge so the anonymous runners can reach the private getRemoteInterface; it can
	 * return null when not connected.
	 */
	public static AIDLRemoteInterface remoteOf(PlayProxy preRunnable) {
		return preRunnable.getRemoteInterface();
	}

	public static String getTag() {
		return TAG;
	}

	/**
	 * Returns the current binder interface or null; a null result starts a bind but is still
	 * returned, so callers then throw NullPointerException, which their catch blocks pass to
	 * handleError.
	 */
	private AIDLRemoteInterface getRemoteInterface() {
		final RemoteServiceConnection remoteServiceConnection = RemoteServiceConnection.getInstance();
		AIDLRemoteInterface remoteInterface = remoteServiceConnection.getRemoteInterface();
		if (remoteInterface == null) {
			KuwoLog.warn(TAG, "remote interface is null, try to connect remote service");
			RemoteServiceConnection.getInstance().bindToService(App.getApplication());
		}
		return remoteInterface;
	}

	/**
	 * Queued asynchronously; the result is true when the runner was accepted, not when the remote
	 * stop succeeded.
	 */
	public boolean stop2() {
		return runAsync(new MessageManager.Runner() {
			@Override
			public void call() {
				try {
					remoteOf(PlayProxy.this).stop();
				} catch (Exception e) {
					KuwoLog.logThrowable(getTag(), e);
					reportError(PlayProxy.this, e);
				}
			}
		});
	}

	public boolean pause2() {
		KuwoLog.info(TAG, "pause");
		return runAsync(new MessageManager.Runner() {
			@Override
			public void call() {
				try {
					KuwoLog.info(getTag(), "pause 2");
					remoteOf(PlayProxy.this).pause();
				} catch (Exception e) {
					KuwoLog.logThrowable(getTag(), e);
					reportError(PlayProxy.this, e);
				}
			}
		});
	}

	public boolean resume2() {
		return runAsync(new MessageManager.Runner() {
			@Override
			public void call() {
				try {
					remoteOf(PlayProxy.this).resume();
				} catch (Exception e) {
					KuwoLog.logThrowable(getTag(), e);
					reportError(PlayProxy.this, e);
				}
			}
		});
	}

	/**
	 * Runs synchronously over the binder on the calling thread.
	 */
	public PlayProxy.Status getStatus2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			int statusValue = remoteInterface.getStatus();
			// A value outside 0..4 throws ArrayIndexOutOfBoundsException, which is caught, so the
			// method then returns STOP and triggers handleError.
			return PlayProxy.Status.values()[statusValue];
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return PlayProxy.Status.STOP;
	}

	/**
	 * Same pattern as the other getters: a failed or disconnected call logs, may rebind, and
	 * yields 0.
	 */
	public int getDuration2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			int duration = remoteInterface.getDuration();
			return duration;
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return 0;
	}

	public int getCurrentPos2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			int currentPos = remoteInterface.getCurrentPos();
			return currentPos;
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return 0;
	}

	public int getBufferPos2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			return remoteInterface.getBufferPos();
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return 0;
	}

	public int getPreparingPercent2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			return remoteInterface.getPreparingPercent();
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return 0;
	}

	public int getMaxVolume2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			int maxVolume = remoteInterface.getMaxVolume();
			return maxVolume;
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return 0;
	}

	public int getVolume2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			int volume = remoteInterface.getVolume();
			return volume;
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return 0;
	}

	public boolean isMute2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			return remoteInterface.isMute();
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return false;
	}

	/**
	 * Unlike the numeric getters, failure here yields null, so callers must null-check the result.
	 */
	public PlayLogInfo getPlayLogInfo2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			return remoteInterface.getPlayLogInfo();
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return null;
	}

	public int getTryBeginTime() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			int tryBegainTime = remoteInterface.getTryBegainTime();
			return tryBegainTime;
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return 0;
	}

	public int getTryEndTime2() {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			int tryEndTime = remoteInterface.getTryEndTime();
			return tryEndTime;
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
		return 0;
	}

	public static void reportError(PlayProxy preRunnable, Throwable e) {
		preRunnable.handleError(e);
	}

	public void setVolume2(int volume) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setVolume(volume);
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
	}

	/**
	 * Catches Throwable and does not log, so even an Error only reaches handleError.
	 */
	public void setBassStrength2(int bassStrength) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setBassStrength(bassStrength);
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public void setAudioEffect2(int type) {
		try {
			// Type 4 is sent only when DeviceUtils2.hasNeon is true; otherwise the call returns
			// without contacting the service or touching error handling.
			if( type == 4) {
				if( !DeviceUtils2.hasNeon ) {
					return;
				}
			}
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setAudioEffect(type);
		} catch (Throwable e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
	}

	public void setStreamType2(int streamtype) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setStreamType(streamtype);
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public void setDelegate(PlayDelegate delegate) {
		// The delegate is stored in the forwarder before any remote call, so it is recorded even
		// when the service is not connected.
		PlayDelegateForwarder.setDelegate(delegate);
		try {
			final RemoteServiceConnection remoteServiceConnection = RemoteServiceConnection.getInstance();
			// Reads the connection directly instead of using getRemoteInterface, so a missing
			// interface here does not start a bind.
			AIDLRemoteInterface remoteInterface = remoteServiceConnection.getRemoteInterface();
			KuwoLog.error(TAG, "setDelegate remoteInterface=" + remoteInterface);
			// The forwarder, not the given delegate, is what the remote side receives.
			if (remoteInterface != null){
				remoteInterface.setDelegate(PlayDelegateForwarder.getInstance());
			}
		} catch (Exception e) {
			KuwoLog.logThrowable("PlayProxy.setDelegate", e);
			handleError(e);
		}
	}

	public void setCarEffect2(int carType) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setCarEffect(carType);
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
	}

	public void set3DSoundEnable2(boolean enable) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.set3DSoundEnable(enable);
		} catch (Throwable e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
	}

	public void set3DSoundChannel2(int mask, boolean forceUpdate) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.set3DSoundChannel(mask, forceUpdate);
		} catch (Throwable e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
	}
    public void set3DSoundParam2( String paramString ) {

    	try {
	      AIDLRemoteInterface remoteInterface = getRemoteInterface();
	      remoteInterface.set3DSoundParam(paramString);
		} catch (Throwable e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
    }

    public void setVirtualizerStrength2(int strength) {
    	try {
	      AIDLRemoteInterface remoteInterface = getRemoteInterface();
	      remoteInterface.setVirtualizerStrength(strength);
		} catch (Throwable e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
    }

    public void setPauseFailed2(boolean failed) {
    	try {
	      AIDLRemoteInterface remoteInterface = getRemoteInterface();
	      remoteInterface.setPauseFailed(failed);
		} catch (Throwable e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
    }

    /**
     * The returned result reflects only whether the runner was queued; actual play failures arrive
     * later through IPlayControlObserver_PlayFailed.
     */
    public PlayResult play2(final Music music, final boolean isRadio, final int continuePos) {
		if (music.rid == 0) {
			TextUtils.isEmpty(music.filePath);
		}
		if (UserInfoHelper.isUserLogon()) {
			music.getMusicType();
		}

		LogUtils.log("PlayProxy", "play", LogUtils.getMusic(music)+" isRadio: " + isRadio+" continuePos: "+continuePos);
		// toofast is false, so the 500 ms throttle does not apply and TOOFAST only results from a
		// missing handler.
		boolean allow = runIfAllowed(false, new MessageManager.Runner() {
			@Override
			public void call() {
				// Evaluated on the MessageManager thread, so the connection state is checked when
				// the runner executes, not when play2 is called.
				if (remoteOf(PlayProxy.this) != null) {
					try {
						// The current car effect is pushed before every play, with 0 sent when
						// none is selected.
						CarEffect effect = ModMgr.getCarEffectMgr().getCurrentEffect();
						if (effect != null) {
							setCarEffect2(effect.getId());
						}else {
							setCarEffect2(0);
						}
						LogUtils.log("PlayProxy", "getRemoteInterface", "play");
						remoteOf(PlayProxy.this).play(music,isRadio,continuePos,false);
					} catch (Exception e) {
						KuwoLog.logThrowable(getTag(), e);
						// Observers are told PLAYER_ERROR before handleError runs, so the failure
						// is reported even if the rebind is skipped within its 3000 ms window.
						MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
							@Override
							public void call() {
								ob.IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode.PLAYER_ERROR);
							}
						});
						reportError(PlayProxy.this, e);
					}
				} else {
					// A missing interface reports PLAYER_NOT_CONNECTED and skips handleError,
					// though remoteOf already started a bind.
					MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PLAYCONTROL, new MessageManager.Caller<IPlayControlObserver>() {
						@Override
						public void call() {
							ob.IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode.PLAYER_NOT_CONNECTED);
						}
					});
					KuwoLog.error("PlayDebug","getRemoteInterface = null ");
				}
			}
		});
		if(allow) {
			return PlayResult.SUCCESS;
		}
		else {
			return PlayResult.TOOFAST;
		}
	}

	/**
	 * The queued flag from runAsync is discarded, so a dropped prefetch is silent.
	 */
	public void prefetch2(final Music music) {

        runAsync(new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    AIDLRemoteInterface remoteInterface = getRemoteInterface();
                    remoteInterface.prefetch(music);
                } catch (Exception e) {
                    KuwoLog.logThrowable(getTag(), e);
                    reportError(PlayProxy.this, e);
                }
            }
		});
	}

	public void cancelPrefetch() {

		runAsync(new MessageManager.Runner() {
			@Override
			public void call() {
				try {
					AIDLRemoteInterface remoteInterface = getRemoteInterface();
					remoteInterface.canclePrefetch();
				} catch (Exception e) {
					KuwoLog.logThrowable(getTag(), e);
					reportError(PlayProxy.this, e);
				}
			}
		});
	}

	/**
	 * Returns false only when no message handler is available; position is passed to the service
	 * unchanged.
	 */
	public boolean seek2(final int position) {
		KuwoLog.info(TAG, "seek:"+position);
        return runIfAllowed(false, new MessageManager.Runner() {
            @Override
            public void call() {
                try {
                    KuwoLog.info(getTag(), "before seek:"+position);
                    remoteOf(PlayProxy.this).seek(position);
                    KuwoLog.info(getTag(), "before after:"+position);
                } catch (Exception e) {
                    KuwoLog.logThrowable(getTag(), e);
                    reportError(PlayProxy.this, e);
                }
            }
        });
	}

	public void setEqualizer(final EqualizerItem item) {
		runAsync(new MessageManager.Runner() {
			@Override
			public void call() {
				try {
					// A null interface here throws NullPointerException, caught as Throwable and
					// routed through reportError.
					AIDLRemoteInterface remoteInterface = remoteOf(PlayProxy.this);
					remoteInterface.setEqulizer(item);
				} catch (Throwable e) {
					KuwoLog.logThrowable(getTag(), e);
					reportError(PlayProxy.this, e);
				}
			}

		});
	}

	public void setMute2(boolean mute) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setMute(mute);
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
	}

	/**
	 * Queues without throttling; every asynchronous command in this class comes through here or
	 * calls runIfAllowed with false directly.
	 */
	private boolean runAsync(MessageManager.Runner runner) {
		return runIfAllowed(false, runner);
	}

	/**
	 * When toofast is true, calls less than 500 ms after the last accepted one are rejected; e.g.
	 * last at 10000 and now 10300 gives 300 < 500, so false.
	 */
	private boolean runIfAllowed( boolean toofast, MessageManager.Runner runner ) {
		if(toofast) {
			long now = System.currentTimeMillis();
	        if(now - lastRunTime < 500) {
	        	return false;
	        }
			// The timestamp is stamped before the handler check, so a call rejected for a missing
			// handler still starts a new 500 ms window.
			lastRunTime = System.currentTimeMillis();
		}
		ThreadMessageHandler threadMessageHandler = handler;

		// No runner is queued in this case and callers see false.
		if(threadMessageHandler == null || threadMessageHandler.getHandler() == null)
			return false;

		// The runner goes to MessageManager's shared queue; the handler field is not used to post
		// it.
		MessageManager.getInstance().asyncRun(runner);
		return true;
	}

	public void setPlayerVolumeRate2(final float rate) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setPlayerVolumeRate(rate);
		} catch (Throwable e) {
			handleError(e);
			KuwoLog.logThrowable(TAG, e);
		}
	}

	public void setAudioAttributes2(AudioAttributes attribute) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setAudioAttributes(attribute);
		} catch (Throwable e) {
			handleError(e);
		}
	}

	public void setVoiceBalance2(int l,int r) {
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setVoiceBalance(l, r);
		} catch (Throwable e) {
			handleError(e);
		}
	}

	/**
	 * 设置淡出的开始时间，结束时间，淡出持续时间
	 * @param fadeoutDur 淡出持续时间
	 */
	public void setAudioFadeout2(long now,long endtime ,int fadeoutDur) {
		// Times are forwarded to the service as given, without local checks.
		try {
			AIDLRemoteInterface remoteInterface = getRemoteInterface();
			remoteInterface.setAudioFadeout(now,endtime,fadeoutDur);
		} catch (Throwable e) {
			KuwoLog.logThrowable(TAG, e);
			handleError(e);
		}
	}

	/**
	 * A null throwable is accepted and treated like any other failure: logged, then subject to the
	 * rebind window.
	 */
	private void handleError(Throwable t) {

		if(t == null) {
			KuwoLog.warn(TAG, "no exception, try to connect remote service");
		}
		else
		if(t instanceof DeadObjectException) {
			KuwoLog.warn(TAG, "remote object dead, try to connect remote service");
		}
		else
		if(t instanceof RemoteException) {
			KuwoLog.warn(TAG, "remote exception： "+t.getMessage());
		}
		else {
			KuwoLog.warn(TAG, "other exception： "+t.getMessage());
		}

		final long currentTimeMillis = System.currentTimeMillis();
		// Strictly greater than 3000 ms: with a bind at 10000, a failure at 12000 only logs, at
		// 13000 still only logs, and at 13500 rebinds and sets lastConnectTime to 13500.
		if(currentTimeMillis - lastConnectTime > 3 * 1000) {
			KuwoLog.info(TAG, "do connect remote service");
			lastConnectTime = currentTimeMillis;
			RemoteServiceConnection.getInstance().bindToService( App.getApplication());
			KuwoLog.info(TAG, "do connect remote service finish");
		}
		else {
			KuwoLog.info(TAG, "last connect time: "+lastConnectTime + " now: "+currentTimeMillis);
		}
	}
}
