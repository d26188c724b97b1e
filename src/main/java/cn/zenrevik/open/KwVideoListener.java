/*
 * Generic video callback carrying a status number, a message and a typed result.
 */
package cn.zenrevik.open;

/**
 * 视频接口回调；what为0时成功，否则为错误码
 */
public interface KwVideoListener<T> {
	void onFetched(int what, String msg, T result);
}
