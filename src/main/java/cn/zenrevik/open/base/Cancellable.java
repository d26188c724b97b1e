/*
 * Contract of a request that can be stopped and asked whether it was.
 */
package cn.zenrevik.open.base;

/**
 * 可取消的请求
 */
public interface Cancellable {
	void cancel();

	boolean isCancelled();
}
