/*
 * Resolves the download address for a task and reports to its delegate with a result or with
 * (null, false). request cancels any earlier lookup and stamps a fresh request version, then
 * branches on musicType. The branches are a native rid lookup answered at once, the task's own
 * source string, or a built query URL. That URL is answered from a static three-minute cache or
 * fetched over HTTP, with HTTP and TCP retries. HTTP and TCP replies arrive on the shared handler
 * thread, are parsed from key=value lines into an AntiStealingResult and are cached under the
 * query URL, and currentRequestVersion is 0 while idle.
 */
package cn.zenrevik.unkeep.service.downloader.antistealing;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.bean.NetResource;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.tv.service.remote.downloader.kw.JniManager;
import cn.zenrevik.unkeep.base.model.Range;
import cn.zenrevik.unkeep.service.downloader.BitrateInfo;
import cn.zenrevik.unkeep.service.downloader.FinalDownloadTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AntiStealing implements HttpNotifyListener,
		AntiStealingTCPProxy.OnFinishedListener {
	/**
	 * Parsed reply: url comes from the url= line, while urls is only filled through setUrl.
	 */
	public static class AntiStealingResult {
		public String format;
		public int bitrate;
		public String url;
		public String sig;
		public String quality;
		public List<String> urls;
		public int currentUrlIndex = 0;
		
		/**
		 * Advances through urls and sticks at the last entry; with two URLs the index goes from 0
		 * to 1 and then stays at 1.
		 */
		public String getNextUrl() {
			currentUrlIndex++;
			if (currentUrlIndex >= urls.size()) {
				currentUrlIndex = urls.size() - 1;
			}
			return urls.get(currentUrlIndex);
		}

		/**
		 * Splits sig into its last digit (lenY) and the digits before it (lenX) and derives a
		 * Range from them. A non-numeric or one-character sig makes parseLong throw, which gives
		 * null. For sig "123": lenY is 3 and lenX is 12, so posStart is 0*5 + 1 + 6*10 = 61 and
		 * posEnd is 1 + 61*2 = 123. Since 61 >> 31 is 0, the Range is (0, 123).
		 */
		public Range getSign() {
			if (sig == null || sig.length() <= 0) {
				return null;
			}
			try {
				long lenY = Long.parseLong(sig.substring(sig.length() - 1));
				long lenX = Long
						.parseLong(sig.substring(0, sig.length() - 1));
				long posStart = lenX % 2 * 5 + lenY / 2 + lenX / 2 * 10;
				long posEnd = lenY % 2 + (posStart & 0x7fffffff) * 2;
				return new Range((posStart >> 31), posEnd);
			} catch (NumberFormatException e) {
			}
			return null;
		}
		
		/**
		 * A non-empty url wins. Otherwise the entry at currentUrlIndex is returned, with an
		 * out-of-range index reset to 0, or an empty string when there is no list.
		 */
		public String getUrl() {
			if (url != null && !url.isEmpty()) {
				return url;
			}
			if (urls == null || urls != null && urls.isEmpty()) {
				return "";
			}
			if (currentUrlIndex < 0 || currentUrlIndex >= urls.size()) {
				currentUrlIndex = 0;
			}
			return urls.get(currentUrlIndex); 
		}

		public List<String> getUrls() {
			return urls;
		}
		
		/**
		 * Appends to urls and leaves url untouched, so getUrl still prefers a non-empty url.
		 */
		public void setUrl(String strUrl) {
			if (urls == null) {
				urls = new ArrayList<String>();
			}
			urls.add(strUrl);
		}

	}

	public interface AntiStealingDelegate {
		void onAntiStealingFinished(AntiStealingResult result, boolean success);
	}
	
	/**
	 * The low-memory observer is static and created once for all instances; it clears the shared
	 * cache on the handler thread. Attaching it is posted through asyncRun, so it may not yet be
	 * registered when the constructor returns.
	 */
	public AntiStealing(AntiStealingDelegate delegate,
			String desc) {
		if (!TextUtils.isEmpty(desc)) {
			TAG = desc + "_" + TAG;
		}
		this.delegate = delegate;
		if (appObserver == null) {
			appObserver = new AppObserver() {
				public void IAppObserver_OnLowMemory() {
					MessageManager.getInstance().asyncRunTargetHandler(
							threadHandler.getHandler(), new MessageManager.Runner() {
								public void call() {
									cacheItems.clear();
								}
							});
				}
			};
			MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
				public void call() {
					MessageManager.getInstance().attachMessage(
							MessageID.OBSERVER_APP, appObserver);
				}
			});
		}

	}

	/**
	 * Zeroing the version makes isRunning false and makes a cache runner already posted for the
	 * old version skip its callback.
	 */
	public void cancel() {
		currentRequestVersion = 0;

		if (currentHttp != null) {
			currentHttp.cancel();
			currentHttp = null;
		}

		if (currentTCP != null) {
			currentTCP.cancel();
			currentTCP = null;
		}
	}

	public boolean isRunning() {
		return currentRequestVersion != 0;
	}

	/**
	 * For a SONG with a chosen quality, the music's best resource supplies the bitrate string:
	 * bitrate 320 with format "MP3" gives "320kmp3". Otherwise, or if that resource has no
	 * positive bitrate, BitrateInfo supplies it. Songs accept mp3, aac or flac; other types accept
	 * aac or mp3.
	 */
	public String makeUrl(FinalDownloadTask task, String optionString) {
		String bitrateStr = null;
		if (task.type == DownloadProxy.TaskType.SONG
				&& task.quality != MusicQuality.AUTO) {
			NetResource source = task.music.getBestResource(task.quality);
			if (source != null && source.bitrate > 0) {
				bitrateStr = (source.bitrate + "k" + source.format)
						.toLowerCase();
			}
		}
		if (bitrateStr == null) {
			bitrateStr = BitrateInfo.getBitrateString(task.quality, task.type);
		}
		
		TextUtils.isEmpty(bitrateStr);

		final String supportedFormats = task.type == DownloadProxy.TaskType.SONG ? "mp3|aac|flac"
				: "aac|mp3";
		return AppConfig.buildAntiStealingUrl((int) task.music.rid,
				supportedFormats, bitrateStr, optionString);
	}

	public void request(FinalDownloadTask task, String optionString) {
		cancel();

		// The version counter is static, shared by all instances and starts at 100, so a fresh
		// request gets a non-zero version that differs from the idle value.
		currentRequestVersion = nextRequestVersion++;
		KuwoLog.info(TAG, "request" + currentRequestVersion);

		// Reset here so each request gets the full set of retries in onFailed.
		retryTimes = 0;
		// musicType 1 goes to the native rid lookup and sets the musicType field to 1, which
		// onFailed treats as not retryable.
		if (task.music.musicType == 1) {
			mid = (int) task.music.rid;
			musicType = 1;
			String urlStr = "music name = " + task.music.name + ",music mid = " + task.music.rid;
			sendHTTPRequest(task);
		} else if (task.music.musicType == 2) {
			urlString = task.music.source;
		} else {
			urlString = makeUrl(task, optionString);
			// A cached result younger than CACHE_TIME is delivered through a posted runner rather
			// than directly, so the callback comes after request returns. The runner compares its
			// captured version with the current one, so a cancel or a newer request in between
			// suppresses the callback.
			CacheItem cacheItem = cacheItems.get(urlString);
			if (cacheItem != null
					&& System.currentTimeMillis() - cacheItem.createTime < CACHE_TIME) {
				KuwoLog.info(TAG, "use cache" + currentRequestVersion);

				final CacheItem item = cacheItem;
				MessageManager.getInstance().asyncRunTargetHandler(
						threadHandler.getHandler(),
						new MessageManager.Runner(currentRequestVersion) {
							@Override
							public void call() {
								if (callVersion == currentRequestVersion) {
									onSuccess(item.result);
								} else {
									KuwoLog.info(TAG, "canled" + callVersion);
								}
							}
						});
			} else {
				// Marks the lookup as retryable by onFailed before the first HTTP attempt.
				musicType = 0;
				sendHTTPRequest();
			}
		}
		
		
		// Expired entries are purged on every request, whichever branch ran, so the shared cache
		// does not keep stale results.
		Iterator<Map.Entry<String, CacheItem>> itor = cacheItems.entrySet()
				.iterator();
		while (itor.hasNext()) {
			CacheItem item = itor.next().getValue();
			if (System.currentTimeMillis() - item.createTime > CACHE_TIME) {
				itor.remove();
			}
		}
	}

	public static void init(ThreadMessageHandler handler) {
		threadHandler = handler;
	}

	public static final int MAX_RETRY_TIMES = 3;
	/**
	 * Three minutes in milliseconds: 3 * 60 * 1000 = 180000.
	 */
	public static final long CACHE_TIME = 3 * 60 * 1000;
	public static ThreadMessageHandler threadHandler;
	public static int nextRequestVersion = 100;
	/**
	 * Keyed by the query URL string, shared by all instances and cleared on low memory.
	 */
	public static HashMap<String, CacheItem> cacheItems = new HashMap<String, CacheItem>();
	public static AppObserver appObserver;

	public static class CacheItem {
		public AntiStealingResult result;
		public long createTime;

		private CacheItem() {
		}
	}

	public String urlString;
	public int mid;
	public int musicType;
	public int retryTimes;
	public int currentRequestVersion;
	public HttpRequest currentHttp;
	public AntiStealingTCPProxy currentTCP;
	public AntiStealingDelegate delegate;
	public String TAG = "AntiStealing";

	/**
	 * Resolves synchronously through the native lookup of a "play2496?rid=" query. A non-null
	 * answer becomes a flac result holding that single url; null goes to onFailed, which does not
	 * retry because musicType is 1.
	 */
	private void sendHTTPRequest(FinalDownloadTask task) {
		KuwoLog.info(TAG, "sendHTTPRequest" + currentRequestVersion);
		
		int cid = (int) task.music.rid;
		String options2496 = "play2496?rid=" + Integer.toString(cid);
		String url = JniManager.kwRidToUrl(options2496);
		String req = "url2496 = " + url + ",mid = " + mid;
		if (url != null) {
			AntiStealingResult result = new AntiStealingResult();
			result.url = url;
			result.currentUrlIndex = 0;
			result.urls = null;
			result.bitrate = 0;
			result.format = "flac";
			urlString = url;
			KuwoLog.info(TAG, "sendHTTPRequest JniManager.kwRidToUrl is not null");
			onSuccess(result);
		} else {
			onFailed();
		}
	}
	
	/**
	 * The timeout is 10 seconds, and notifications are routed to the handler thread, so the HTTP
	 * callbacks below run there.
	 */
	private void sendHTTPRequest() {
		KuwoLog.info(TAG, "sendHTTPRequest" + currentRequestVersion);
		KuwoLog.error("12345", "sendHTTPRequest urlString = " +urlString);
		
		currentHttp = new HttpRequest();
		currentHttp.setTimeout(10000L);
		currentHttp.setNotifyHandler(threadHandler.getHandler());
		currentHttp.asyncGet(urlString, this);
	}

	/**
	 * The proxy uses the same handler thread and reports back through
	 * onAntiStealingTCPProxyFinished.
	 */
	private void sendTCPRequest() {
		KuwoLog.info(TAG, "sendTCPRequest" + currentRequestVersion);
		currentTCP = new AntiStealingTCPProxy(threadHandler, this);
		currentTCP.asyncGet(urlString, this);
	}

	/**
	 * Retries an HTTP or TCP lookup up to 3 times while the network is connected; a failed native
	 * lookup is not retried. The first retry uses HTTP, the second
	 * and third use TCP. After that the delegate gets (null, false) and the instance goes idle.
	 */
	private void onFailed() {
		if (musicType != 1 && NetworkStateUtil.isConnected() && retryTimes < MAX_RETRY_TIMES) {
			KuwoLog.info(TAG, "failed retry" + currentRequestVersion);
			retryTimes++;
			String onfailedString = "onfailed = " + musicType;
			if (retryTimes >= 2) {
				sendTCPRequest();
			} else {
				sendHTTPRequest();
			}
		} else {
			KuwoLog.info(TAG, "failed" + currentRequestVersion);
			delegate.onAntiStealingFinished(null, false);
			currentRequestVersion = 0;
		}
	}

	/**
	 * Resetting the version after the delegate call marks the instance idle.
	 */
	private void onSuccess(AntiStealingResult result) {
		String url = result.url;
		result.url = url;
		delegate.onAntiStealingFinished(result, true);
		currentRequestVersion = 0;
	}

	/**
	 * Stored under the current urlString, which for a fresh query is the URL made in request.
	 */
	private void addCache(AntiStealingResult result) {
		CacheItem item = new CacheItem();
		item.createTime = System.currentTimeMillis();
		item.result = result;

		cacheItems.put(urlString, item);
	}

	@Override
	public void IHttpNotifyStart(HttpRequest request, int responseCode,
			HttpResponse response) {
	}

	@Override
	public void IHttpNotifyProgress(HttpRequest request, int totalSize,
			int downloadedSize, byte[] buffer, int position) {
	}

	@Override
	public void IHttpNotifyFailed(HttpRequest request, HttpResponse response) {
		currentHttp = null;
		
		onFailed();
	}

	/**
	 * The reply body is decoded as GBK. A non-OK response, a missing body, undecodable bytes or
	 * unparsable content each go through onFailed and may retry.
	 */
	@Override
	public void IHttpNotifyFinish(HttpRequest request, HttpResponse response) {
		currentHttp = null;
		
		byte[] textByte = response.data;
		if (!response.isOk() || textByte == null) {
			onFailed();
			return;
		}

		String text = null;
		try {
			text = new String(textByte, "gbk");
		} catch (UnsupportedEncodingException e) {
			onFailed();
			return;
		}
		
		String antiStr = "防盗链返回数据 = " + response.data;

		AntiStealingResult result = parse(text);
		String resultReq = "IHttpNotifyFinish result url = " + (result == null ? null : result.url);
		if (result == null) {
			onFailed();
		} else {
			addCache(result);
			onSuccess(result);
		}
	}

	/**
	 * A TCP reply is handled like the HTTP one, minus the decoding step, since the proxy already
	 * hands over text.
	 */
	@Override
	public void onAntiStealingTCPProxyFinished(String urlString,
			boolean succeeded, String text, int statusCode, String statusLine) {
		currentTCP = null;

		if (!succeeded) {
			onFailed();
			return;
		}

		AntiStealingResult result = parse(text);
		if (result == null) {
			onFailed();
		} else {
			addCache(result);
			onSuccess(result);
		}
	}

	/**
	 * Splits on LF or CRLF and needs at least three lines; each line's value is the trimmed text
	 * after its first '='. The recognised keys are format, bitrate, url, sig and quality, and a
	 * non-numeric bitrate stays 0. A result needs non-empty url, format and sig: the lines
	 * "format=aac", "bitrate=48", "url=x", "sig=57" pass, while a reply without sig gives null.
	 */
	public AntiStealingResult parse(String text) {
		String[] keyValuePairs = text.split("\\n|\\r\\n");

		if (keyValuePairs.length < 3) {
			return null;
		}

		AntiStealingResult result = new AntiStealingResult();
		for (String pair : keyValuePairs) {
			int pos = pair.indexOf("=");
			if (pos == -1) {
				continue;
			}
			String value = pair.substring(pos + 1).trim();
			if (pair.startsWith("format=")) {
				result.format = value;
			} else if (pair.startsWith("bitrate=")) {
				try {
					result.bitrate = Integer.parseInt(value);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (pair.startsWith("url=")) {
				result.url = value;
			} else if (pair.startsWith("sig=")) {
				result.sig = value;
			} else if (pair.startsWith("quality=")) {
				result.quality = value;
			}
		}
		if (result.url == null || result.url.isEmpty() || result.format == null
				|| result.format.isEmpty() || result.sig == null
				|| result.sig.isEmpty()) {
			return null;
		}
		return result;
	}
}
