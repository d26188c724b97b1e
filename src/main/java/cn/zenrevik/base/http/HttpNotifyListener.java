/*
 * Each callback receives the originating HttpRequest, so one listener can serve several requests;
 * the progress callback carries a byte buffer plus a separate length.
 */
package cn.zenrevik.base.http;

// HTTP请求各阶段的回调
public interface HttpNotifyListener {
	void IHttpNotifyStart(HttpRequest httpRequest, int cancelEvent, HttpResponse resp);
	void IHttpNotifyProgress(HttpRequest httpRequest, int curPos, int totalSize, byte[] data, int len);
	void IHttpNotifyFinish(HttpRequest httpRequest, HttpResponse resp);
	void IHttpNotifyFailed(HttpRequest httpRequest, HttpResponse resp);
}
