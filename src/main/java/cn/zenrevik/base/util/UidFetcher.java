package cn.zenrevik.base.util;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;

public class UidFetcher {

	public static String appUid = "";
	public static String getAppUid() {
		return appUid;
	}
	public static String setAppUid(String uid) {
		UidFetcher.appUid = uid;
		return uid;
	}
	public static void fetchAppUid(String aparNetApi) {
		if (!TextUtils.isEmpty(aparNetApi) 
				&& !aparNetApi.equals("0")) {
			long lastFetchTime = ConfigFacade.getLong("appconfig", "appuid_lastget", 0L);
			if (System.currentTimeMillis() - lastFetchTime < 1000 * 60 * 60 * 24) {
				KuwoLog.debug("UidFetcher", "appUid last fetch less a day");
				return;
			}
		}
		appUid = null;
		String url = UrlUtils.getAppUidUrl(aparNetApi);
		HttpRequest request = new HttpRequest();
		request.setTimeout(10000L);
		request.execute(url, new HttpNotifyListener() {

			@Override
			public void IHttpNotifyStart(HttpRequest request, int length, HttpResponse data1) {

			}

			@Override
			public void IHttpNotifyProgress(HttpRequest request, int current, int total,
					byte[] data, int length) {
			}

			@Override
			public void IHttpNotifyFinish(HttpRequest request, HttpResponse res) {
				if (res.isSuccess()) {
					ConfigFacade.setLong("appconfig", "appuid_lastget", System.currentTimeMillis(),
							false);
					String result = res.getBody();

					if (result.toUpperCase().indexOf("ID=") == 0) {
						UidFetcher.setAppUid(result.replaceAll("ID=", ""));
						KuwoLog.debug("UidFetcher", "mUid=" + UidFetcher.getAppUid());
						ConfigFacade.setString("appconfig", "appuid", UidFetcher.getAppUid(),
								false);

					} else {
						UidFetcher.setAppUid("");
						KuwoLog.debug("UidFetcher", "result=" + result);
					}
				}

			}

			@Override
			public void IHttpNotifyFailed(HttpRequest request, HttpResponse data1) {
			}
		});

	}
}
