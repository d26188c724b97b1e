package com.obrilor.sdk.api.callback;

/**
 * 支付下单回调接口
 */
public interface IFunPayOrderCallback {

	/**
	 * 成功时回调方法
	 * @param key 返回内容
	 */
	public void onSuccess(String key);

	/**
	 * 错误时回调方法
	 * @param code 错误码
	 * @param desc 错误描述
	 */
	public void onError(int code, String desc);

	/**
	 * 错误时回调方法
	 * @param code 错误码
	 */
	public void onErrorCode(int code);

}
