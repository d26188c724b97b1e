/*
 * Static settings: a fixed content provider URI for account data and a mutable base URL that the
 * request tasks build their endpoints from.
 */
package com.obrilor.sdk.internal;

import android.net.Uri;

/**
 * SDK 数据配置
 */
public final class ApiConfig {

	public final static Uri ACCOUNT_URI = Uri.parse("content://com.bestv.ott.contentprovider.AccountProvider/account");
	
	public  static String baseUrl = "https://tv-api.vendor.example";

}
