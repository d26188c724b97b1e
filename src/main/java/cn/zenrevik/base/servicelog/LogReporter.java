/*
 * Builds statistic events for app lifecycle, music lists, login, playback, cloud sync, search and
 * free text, and stamps each one with shared user, device and network fields through
 * fillCommonInfo. Every reporter except reportText hands its event to ServiceLogger.submitLog,
 * which queues it for the background upload thread. reportText writes its CrashEvent straight to
 * OfflineLogStore, so that event is sent only when pending files are flushed. Any field a caller
 * must override is set after fillCommonInfo has run.
 */
package cn.zenrevik.base.servicelog;

import android.os.Build;
import android.os.SystemClock;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.stat.event.AppEvent;
import cn.zenrevik.base.stat.event.BaseEvent;
import cn.zenrevik.base.stat.event.CloudSyncEvent;
import cn.zenrevik.base.stat.event.CrashEvent;
import cn.zenrevik.base.stat.event.LoginEvent;
import cn.zenrevik.base.stat.event.MusicEvent;
import cn.zenrevik.base.stat.event.PlayEvent;
import cn.zenrevik.base.stat.event.SearchEvent;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.unkeep.base.utils.CopyRightState;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LogReporter {

	public static void reportAppState(AppEvent.AppStatus status) {
		// Passing -1 for both time and duration fails the > 0 checks, so the event keeps the
		// current time from fillCommonInfo and gets no show or run time.
		reportAppStateTimed(status, -1, -1);
	}

	public static void reportAppStateTimed(AppEvent.AppStatus status, long time, long duration) {
		AppEvent event = new AppEvent();
		event.setStatus(status);

		// Only the Start status records device uptime, which SystemClock.uptimeMillis gives as
		// milliseconds since boot.
		if (status == AppEvent.AppStatus.Start) {
			event.setDevTime(SystemClock.uptimeMillis());
		}
		// This must run before the time override below, because fillCommonInfo sets time to the
		// current wall clock; swapping the two would discard the caller's time.
		fillCommonInfo(event);
		if (time > 0) {
			event.setTime(time);
		}
		// A positive duration is kept only for Hide, as show time, and for Exit, as run time; any
		// other status drops it, so Start with duration 500 sets neither.
		if (duration > 0) {
			switch (status) {
				case Hide:
					event.setShowTime(duration);
					break;
				case Exit:
					event.setRunTime(duration);
					break;
			}
		}
		ServiceLogger.submitLog(event);
	}

	public static void reportMusicPlay(MusicEvent.MusicAction action, Music music, MusicList list, int requestRate) {
		// Wraps the single track in a one-element list; a null music becomes one null entry.
		List<Music> musics = new ArrayList<Music>();
		musics.add(music);
		reportMusicList(action, musics, list, requestRate);
	}

	public static void reportMusicList(MusicEvent.MusicAction action, Collection<Music> musics, MusicList musicList, int requestRate) {
		MusicEvent event = new MusicEvent();
		// Copies the collection into a new list, so later changes to the caller's collection do
		// not alter the queued event.
		event.setMusics(new ArrayList<Music>(musics));
		event.setAction(action);
		event.setMusicList(musicList);
		event.setQuality(requestRate);
		fillCommonInfo(event);
		ServiceLogger.submitLog(event);
	}

	public static void reportEvent(LoginEvent.LoginAction action, String extra) {
		LoginEvent event = new LoginEvent();
		event.setAction(action);
		event.setExtra(extra);
		fillCommonInfo(event);
		ServiceLogger.submitLog(event);
	}

	public static void reportPlayback(PlayEvent.PlayType playType, PlayEvent.EndType endType, Music music, long playLength, int quality, String listSource) {
		PlayEvent event = new PlayEvent();
		event.setPlayType(playType);
		event.setQuality(quality);
		event.setListSource(listSource);
		event.setMusic(music);
		event.setEndType(endType);
		event.setPlayLength(playLength);

		fillCommonInfo(event);
		ServiceLogger.submitLog(event);
	}

	public static void reportBehavior(CloudSyncEvent.CloudSyncResult result) {
		CloudSyncEvent event = new CloudSyncEvent();
		event.setResult(result);
		fillCommonInfo(event);
		ServiceLogger.submitLog(event);
	}

	public static void reportSearch(SearchEvent.SearchType2 type, String keyword) {
		SearchEvent event = new SearchEvent();
		event.setType(type);
		event.setKeyword(keyword);
		fillCommonInfo(event);
		ServiceLogger.submitLog(event);
	}

	public static void reportText(String msg) {
		// Free text travels in the trace field of a CrashEvent and is stored on disk instead of
		// being queued, so it is uploaded only by a later flush of pending logs.
		CrashEvent event = new CrashEvent();
		event.setTrace(msg);
		fillCommonInfo(event);
		OfflineLogStore.saveLog(event);
	}

	/**
	 * Stamps the shared fields onto any event and ignores a null event. The user id is written
	 * only when nonzero, and the time is the current wall clock. IMEI and the random id both take
	 * DeviceUtils2.getDeviceId(). The screen size is formatted as width x height, so 1920 and 1080
	 * give "1920x1080".
	 */
	public static void fillCommonInfo(final BaseEvent event) {
		if (event == null) {
			return;
		}
		int uid = UserInfoHelperProvider.getInstance().getUserId();
		if (uid != 0) {
			event.setUser(String.valueOf(uid));
		}
		event.setTime(System.currentTimeMillis());
		event.setVersion(DeviceUtils2.tvArTag);
		event.setSource(DeviceUtils2.channelName);
		event.setFrom(DeviceUtils2.tvInstallFileName);
		event.setNetType(NetworkStateUtil.getNetworkTypeName());
		event.setClientIp(CopyRightState.clientIp);

		event.setPackTime("2021-08-18");
		event.setCpu(DeviceUtils2.getCpuModel());
		event.setDevId(DeviceUtils2.getUniqueId());
		event.setDevice(Build.DEVICE);
		event.setOsVersion(Build.VERSION.RELEASE);
		event.setMacAddr(DeviceUtils2.macAddress);
		event.setImei(DeviceUtils2.getDeviceId());
		event.setRanId(DeviceUtils2.getDeviceId());
		event.setRr(DeviceUtils2.screenWidth + "x" + DeviceUtils2.screenHeight);
		event.setDevType("tv");

		event.setMemory(String.valueOf(DeviceUtils2.readTotalMemory()));

		// Sets user again from the id read inside MessageManager.syncRun; unlike the check above,
		// this writes the id even when it is 0.
		MessageManager.getInstance().syncRun(new MessageManager.Runner() {
			@Override
			public void call() {
				event.setUser(String.valueOf(UserInfoHelperProvider.getInstance().getUserId()));
			}
		});
	}
}
