/*
 * Two-layer typed configuration. Reads look first in an in-memory config filled from a server
 * response and fall back to shared preferences under a key built from group and key; writes go
 * only to preferences and may broadcast an item-changed message. As an HTTP listener it reacts
 * only to the request held in pendingRequest: a finished response is decoded, parsed, swapped into
 * configStore and cached on a pool thread, then an update-finish result is broadcast. init must
 * run before any getter, since configStore starts as null.
 */
package cn.zenrevik.base.config;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.codec.Base64Encoder;
import cn.zenrevik.base.cache.CacheCategory;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.config2.BaseConfig;
import cn.zenrevik.base.config2.PreferenceUtil;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IConfigMgrObserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@SuppressLint("DefaultLocale")
public final class ConfigMgrImpl implements HttpNotifyListener {
	/**
	 * Server-supplied values. A successful update replaces this whole object rather than changing
	 * entries, so a reader sees either the old or the new config in full.
	 */
	public BaseConfig configStore;
	public BaseConfig pendingStore;
	/**
	 * Compared by identity in the HTTP callbacks and set back to null after each outcome.
	 */
	public HttpRequest pendingRequest;

	public void init() {
		configStore = new BaseConfig();
		pendingStore = new BaseConfig();
	}

	/**
	 * A server value of "TRUE" or "1" gives true; any other non-null value, for example "yes",
	 * gives false rather than defValue.
	 */
	public boolean getBoolean(String group, String key, boolean defValue) {
		String value = configStore.getString(group, key, null);
		if (value != null) {
			value = value.toLowerCase();
			return "true".equals(value) || "1".equals(value);
		} else {
			return PreferenceUtil.getBoolean(App.getApplication()
					.getApplicationContext(), buildKey(group, key), defValue);
		}
	}

	public boolean setBoolean(String group, String key, boolean value,
			boolean notify) {
		// The write goes to preferences only, so if the server config has the same group and key,
		// later reads still return the server value.
		PreferenceUtil.putBoolean(App.getApplication()
				.getApplicationContext(), buildKey(group, key), value);
		if (notify)
			notifyItemChanged(group, key);
		return true;
	}

	public String getString(String group, String key, String defValue) {
		String value = configStore.getString(group, key, null);
		if (value != null) {
			return value;
		} else {
			return PreferenceUtil.getString(App.getApplication()
					.getApplicationContext(), buildKey(group, key), defValue);
		}
	}

	public boolean setString(String group, String key, String str, boolean notify) {
		PreferenceUtil.putString(App.getApplication()
				.getApplicationContext(), buildKey(group, key), str);
		if (notify)
			notifyItemChanged(group, key);
		return true;
	}

	/**
	 * If a server value does not parse, for example "12a", defValue is returned without checking
	 * preferences.
	 */
	public int getInt(String group, String key, int defValue) {
		String value = configStore.getString(group, key, null);
		if (value != null) {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {

			}
			return defValue;
		} else {
			return PreferenceUtil.getInt(App.getApplication()
					.getApplicationContext(), buildKey(group, key), defValue);
		}
	}

	public boolean setInt(String group, String key, int value, boolean notify) {
		PreferenceUtil.putInt(App.getApplication()
				.getApplicationContext(), buildKey(group, key), value);
		if (notify)
			notifyItemChanged(group, key);
		return true;
	}

	public long getLong(String group, String key, long defValue) {
		String value = configStore.getString(group, key, null);
		if (value != null) {
			try {
				return Long.parseLong(value);
			} catch (Exception e) {

			}
			return defValue;
		} else {
			return PreferenceUtil.getLong(App.getApplication()
					.getApplicationContext(), buildKey(group, key), defValue);
		}
	}

	public boolean setLong(String group, String key, long value, boolean notify) {
		PreferenceUtil.putLong(App.getApplication()
				.getApplicationContext(), buildKey(group, key), value);
		if (notify)
			notifyItemChanged(group, key);
		return true;
	}

	public float getFloat(String group, String key, float defValue) {
		String value = configStore.getString(group, key, null);
		if (value != null) {
			try {
				return Float.parseFloat(value);
			} catch (Exception e) {
			}
			return defValue;
		} else {
			return PreferenceUtil.getFloat(App.getApplication()
					.getApplicationContext(), buildKey(group, key), defValue);
		}
	}

	public boolean setFloat(String group, String key, float value, boolean notify) {
		PreferenceUtil.putFloat(App.getApplication()
				.getApplicationContext(), buildKey(group, key), value);
		if (notify)
			notifyItemChanged(group, key);
		return true;
	}

	@SuppressLint("DefaultLocale")
	public String buildKey(String group, String key) {
		if (TextUtils.isEmpty(group)) {
			return key;
		} else if (TextUtils.isEmpty(key)) {
			return "";
		} else {
			return group.toLowerCase() + "@kuwo@" + key.toLowerCase();
		}
	}

	/**
	 * Delivered asynchronously, so the setter returns true before any observer runs.
	 */
	private void notifyItemChanged(final String group, final String key) {
		MessageManager mgr = MessageManager.getInstance();
		mgr.asyncNotify(MessageID.OBSERVER_CONF,
				new MessageManager.Caller<IConfigMgrObserver>() {

					@Override
					public void call() {
						ob.IConfigMgrObserver_ItemChanged(group, key);
					}
				});
	}
	
	private void notifyUpdateFinish(final boolean success) {
		MessageManager mgr = MessageManager.getInstance();
		mgr.asyncNotify(MessageID.OBSERVER_CONF,
				new MessageManager.Caller<IConfigMgrObserver>() {

					@Override
					public void call() {
						ob.IConfigMgrObserver_UpdateFinish(success);
					}
				});
	}

	/**
	 * Returns true only if the response decodes, parses and is saved back to the cache; an empty
	 * input or empty decoded text returns false before configStore changes.
	 */
	private boolean analysisUpdateResult(String responseString) {
		if (TextUtils.isEmpty(responseString)) {
			KuwoLog.error("ConfigMgrImpl", "[analysisUpdateResult] emtpy param");
			return false;
		}

		ByteArrayInputStream inStream = null;
		ByteArrayOutputStream outStream = null;
		boolean ret = false;
		try {
			// The response is Base64 text whose bytes are read as GBK, then re-encoded as UTF-8
			// for the loader below.
			String str = new String(Base64Encoder.decode(responseString), "gbk");
			if (TextUtils.isEmpty(str)) {
				KuwoLog.error("ConfigMgrImpl",
						"[analysisUpdateResult] emtpy string after decode");
				return false;
			}

			inStream = new ByteArrayInputStream(str.getBytes("utf-8"));
			BaseConfig config = new BaseConfig();
			if (!config.load(inStream)) {
				KuwoLog.error("ConfigMgrImpl",
						"[analysisUpdateResult] load config failed");
				return false;
			}

			// The swap happens before the cache save, so if the save fails the new values are live
			// while the method still returns false.
			this.configStore = config;

			KuwoLog.debug("ConfigMgrImpl", String.format(
					"[analysisUpdateResult] load config success, group num = %d", config
					.getSectionCount()));

			outStream = new ByteArrayOutputStream();
			ret = config.save(outStream);
			if(ret){
				// Stored in group CONFIG_CACHE under a fixed key, with the config category's
				// one-hour expiry and type 24.
				CacheMgr.getInstance().put(
						"CONFIG_CACHE",
						CacheCategory.CATEGORY_CONFIG_TYPE.getExpireSeconds(),
						CacheCategory.CATEGORY_CONFIG_TYPE.getType(),
						"app_config_server",
						outStream.toString());
			}

			KuwoLog.debug("ConfigMgrImpl",
					"[analysisUpdateResult] save config ret = " + ret);

			return ret;
		} catch (Exception e) {
			// An exception is logged and the method falls through to return ret, which is false
			// unless the save had already succeeded.
			KuwoLog.logThrowable("ConfigMgrImpl", e);
		} finally {
			if (null != outStream) {
				try {
					outStream.close();
				} catch (Exception ignore) {

				}
			}

			if (null != inStream) {
				try {
					inStream.close();
				} catch (Exception ignore) {

				}
			}
			
			if (null != outStream) {
				try {
					outStream.close();
				} catch (Exception ignore) {

				}
			}
		}

		return ret;
	}

	@Override
	public void IHttpNotifyStart(HttpRequest req, int totalSize, HttpResponse resp) {
		// not impl

	}

	@Override
	public void IHttpNotifyProgress(HttpRequest req, int totalSize,
			int completeSize, byte[] incrementData, int incrementLength) {
		// not impl

	}

	@Override
	public void IHttpNotifyFailed(HttpRequest req, HttpResponse resp) {
		// Failures of any other request are ignored.
		if(req == pendingRequest) {
			KuwoLog.error("ConfigMgrImpl", String.format(
					"[IHttpNotifyFailed] update failed:  %s", resp.errorMessage));
			this.notifyUpdateFinish(false);
			pendingRequest = null;			
		}
	}

	@Override
	public void IHttpNotifyFinish(HttpRequest req, final HttpResponse resp) {
		if (req == pendingRequest) {
			// Decoding and parsing run on a NORMAL-priority pool thread rather than on the thread
			// that delivers the HTTP callback.
			Runnable runnable = new Runnable() {
				public void run() {
					boolean succ = false;
					if (resp.isSuccess()) {
						succ = analysisUpdateResult(resp.getContent());
					} else {
						KuwoLog.error(
								"ConfigMgrImpl",
								String.format(
										"[IHttpNotifyFinish] update finish but failed:  %s",
										resp.errorMessage));
					}
					notifyUpdateFinish(succ);
					// Cleared only after the broadcast, inside the pool task, so a response that
					// arrives meanwhile for the same request object still passes the identity
					// check.
					pendingRequest = null;
				}
			};

			ThreadPool.execute(ThreadPool.TaskPriority.NORMAL, runnable);
		}
	}
}
