/*
 * The base for one HTTP load. run cancels any earlier request and checks login, then fetches
 * getUrl by GET or POST and parses the body with createParser. It hands code, message, extra and
 * data to the ResultCallback: on the Handler's thread if one is set, otherwise on the running
 * thread. The request field doubles as the cancellation flag, and null means not started or
 * cancelled. message is always passed empty; text from the response or parser travels in extra.
 */
package cn.zenrevik.unkeep.base.task;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.open.base.Cancellable;

public abstract class LoadTask<T> implements Cancellable, Runnable {
    /**
     * volatile because cancel may run on a different thread from run, which writes this field.
     */
    private volatile HttpRequest request;
    private ResultCallback<T> callback;
    // 为 0 时发 GET 请求，否则以 getBody() 发 POST 请求
    protected int cacheMode = 0;
    /**
     * When true, run calls requiresLogin() and ends with -10003 if it returns false.
     */
    protected boolean requireLogin = false;
    private Handler handler;

    private static final String TAG = LoadTask.class.getSimpleName();

    public abstract String getUrl();

    public abstract Parser<T> createParser();

    public byte[] getBody() {
        return null;
    }

    /**
     * 返回当前是否已登录，requireLogin 为 true 且此方法返回 false 时取消请求过程
     * 默认返回 false
     *
     * @return
     */
    public boolean requiresLogin() {
        return false;
    }

    @Override
    final public void run() {
        // Re-running the task cancels the call from the previous run before a new request replaces
        // it.
        if (request != null) {
            request.cancel();
            request = null;
        }
        // run keeps its own reference, so a cancel() that clears the field meanwhile only cancels the call
        final HttpRequest request = this.request = new HttpRequest();
        //判断是否需要登录
        if (requireLogin && !requiresLogin()) {
            sendResult(-10003, "", null);
            return;
        }
        String url = getUrl();
        // Code -10001 means getUrl returned null or empty.
        if (TextUtils.isEmpty(url)) {
            sendResult(-10001, "", null);
            return;
        }
        HttpResponse httpResponse;
        if (cacheMode == 0) {
            httpResponse = request.get(url);
        } else {
            httpResponse = request.post(url, getBody());
        }

        // On success, code -10002 means createParser returned null. Cancellation is checked before
        // parsing, so a cancelled task skips the parse. Parser code 0 delivers data; any other
        // code delivers only the parser message.
        if (httpResponse.isSuccess()) {
            Parser<T> parser = createParser();
            if (parser == null) {
                sendResult(-10002, "", null);
                return;
            }
            if (isCancelled()) {
                KuwoLog.info(TAG, "user cancel");
                return;
            }
            Parser.ParseResult<T> parseResult = parser.parse(httpResponse.body);
            if (parseResult.getCode() == 0) {
                sendResult(0, "", parseResult.getMessage(), parseResult.getData());
            } else {
                sendResult(parseResult.getCode(), "", parseResult.getMessage());
            }
            return;
        }

        // On failure, the HTTP response code and message are passed through as code and extra.
        sendResult(httpResponse.code, "", httpResponse.message);

    }

    @Override
    public void cancel() {
        // The callback is cleared first, so a result racing with cancel finds no callback to
        // deliver to.
        callback = null;
        if (!isCancelled()) {
            request.cancel();
            request = null;
        }
    }

    @Override
    public boolean isCancelled() {
        // Also true before the first run, because request starts as null.
        return request == null;
    }

    public void setRequireLogin(boolean requireLogin) {
        this.requireLogin = requireLogin;
    }

    public void setCacheMode(int cacheMode) {
        this.cacheMode = cacheMode;
    }

    public void setCallback(ResultCallback<T> callback) {
        this.callback = callback;
    }

    public ResultCallback<T> getCallback() {
        return callback;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    private void sendResult(final int code, String message, String extra) {
        sendResult(code, message, extra, null);
    }

    /**
     * Results are dropped when the task is cancelled or has no callback. The posted runnable keeps
     * its captured callback, so a cancel after the post does not stop delivery.
     */
    private void sendResult(final int code, String message, String extra, final T data) {
        KuwoLog.info(TAG, "sendResult code:" + code + " message: " + message + " extra:" + extra);
        if (isCancelled()) {
            KuwoLog.info(TAG, "user cancel");
            return;
        }
        final ResultCallback<T> resultCallback = getCallback();
        if (resultCallback == null) {
            KuwoLog.debug(TAG, "callback is null，callback cancel");
            return;
        }
        if (handler == null) {
            KuwoLog.debug(TAG, "handler is null,在当前线程回调");
            resultCallback.onResult(code, message, extra, data);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    KuwoLog.debug(getTag(), "handler is " + getHandler() + "");
                    resultCallback.onResult(code, message, extra, data);
                }
            });
        }
    }

    public static String getTag() {
        return TAG;
    }

    public Handler getHandler() {
        return handler;
    }

}
