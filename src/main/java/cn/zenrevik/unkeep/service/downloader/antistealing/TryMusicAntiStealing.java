/*
 * Trial-playback variant of AntiStealing. makeUrl builds the request URL for a download task from
 * its rid, a list of accepted formats and a bitrate string. parse turns the JSON reply into a
 * result that adds start and stop times to url, bitrate and format. The nested delegate narrows
 * the generic result callback to this result type.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.service.downloader.BitrateInfo;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryMusicAntiStealing extends AntiStealing {

	/**
	 * Inner, not static, so each instance belongs to a TryMusicAntiStealing; parse creates them.
	 * Both times stay 0 when the reply omits start or end.
	 */
	public class TryMusicAntiStealingResult extends AntiStealingResult {
		public int startTime;
		public int stopTime;

		public TryMusicAntiStealingResult() {
			startTime = 0;
			stopTime = 0;
		}

		public int getStartTime() {
			return startTime;
		}

		public int getStopTime() {
			return stopTime;
		}

		public void setStartTime(int startTime) {
			this.startTime = startTime;
		}

		public void setStopTime(int stopTime) {
			this.stopTime = stopTime;
		}
	}

	public static abstract class TryMusicAntiStealingDelegate implements
			AntiStealingDelegate {
		@Override
		public void onAntiStealingFinished(AntiStealingResult ret,
				boolean isSuccess) {
			// Null results and results of any other type are dropped here. The typed callback is
			// never reached for them, even when isSuccess is false.
			if (ret == null || !(ret instanceof TryMusicAntiStealingResult)) {
				return;
			}
			onAntiStealingFinished(
					(TryMusicAntiStealingResult) ret, isSuccess);
		}

		public abstract void onAntiStealingFinished(
				TryMusicAntiStealingResult ret, boolean isSuccess);
	}

	public final static String TAG = "TryMusicAntiStealing";

	public TryMusicAntiStealing(TryMusicAntiStealingDelegate listener,
			String downloadID) {
		super(listener, downloadID);
	}

	@Override
	public String makeUrl(FinalDownloadTask task,
			String encryptQuery) {
		// For SONG tasks with a fixed quality, the best resource at that quality names the
		// bitrate: bitrate 320 and format "MP3" give "320kmp3". In any other case, or when the
		// resource is missing or its bitrate is not positive, BitrateInfo supplies the string.
		String br = null;
		if (task.type == DownloadProxy.TaskType.SONG) {
			if (task.quality != MusicQuality.AUTO) {
				NetResource resource = task.music.getBestResource(task.quality);
				if (resource != null && resource.bitrate > 0) {
					br = resource.bitrate + "k" + resource.format;
					br = br.toLowerCase();
				}
			}
		}

		if (br == null) {
			br = BitrateInfo.getBitrateString(task.quality, task.type);
		}

		TextUtils.isEmpty(br);

		int rid = (int) task.music.rid;
		String encryptStr = (task.type == DownloadProxy.TaskType.SONG ? "mp3|aac|flac"
				: "aac|mp3");
		return AppConfig.buildAntiStealingUrl((long) rid, encryptStr, br, encryptQuery);
	}

	@Override
	public TryMusicAntiStealingResult parse(String json) {
		TryMusicAntiStealingResult ret = null;
		try {
			JSONObject jObj = new JSONObject(json);
			String result = jObj.optString("result");
			// Any result other than "ok" (case ignored) returns null. Only the first entry of
			// songs is read. A missing songs array or entry throws, is logged, and also yields
			// null.
			if ("ok".equalsIgnoreCase(result)) {
				JSONArray jSongs = jObj.optJSONArray("songs");
				JSONObject jSong = jSongs.optJSONObject(0);

				ret = new TryMusicAntiStealingResult();
				ret.setStartTime(jSong.optInt("start"));
				ret.setStopTime(jSong.optInt("end"));
				ret.url = jSong.optString("url");
				ret.bitrate = jSong.optInt("br");
				ret.format = jSong.optString("format");
			}
		} catch (Exception e) {
			KuwoLog.error(TAG, "json: " + json);
			KuwoLog.logThrowable(TAG, e);
		}
		return ret;
	}
}
