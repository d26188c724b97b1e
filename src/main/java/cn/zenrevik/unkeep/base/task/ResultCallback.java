/*
 * Receives a load result: code 0 with data on success, otherwise a code and extra text.
 */
package cn.zenrevik.unkeep.base.task;

public interface ResultCallback<T> {
    public void onResult(int code, String message,String extra, T data);
}
