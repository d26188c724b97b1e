package com.obrilor.sdk.api.callback;

/**
 * SDK 初始化请求回调接口
 */
public interface IFunInitCallback {

	/**
	 * 初始化请求成功
	 * @param appkey
	 */
	public void onInitSuccess(String appkey);

	/**
	 * 初始化请求失败
	 * @param errorCode
	 * @param message
	 */
	public void onInitError(int errorCode, String message);

}
