/*
 * Every request goes through perform, which opens the connection, sets headers and any POST body,
 * checks the status, and streams the answer into memory or a file. On an I/O or runtime failure
 * perform returns an HttpResponse with code -1 instead of throwing. Blocking calls return that
 * response directly. The listener forms queue perform on a network pool thread through runAsync,
 * and every callback passes through deliver. One instance keeps its headers, notify handler,
 * cancelled flag and open connection across calls; cancel reads the connection from another thread
 * to disconnect it.
 */
package cn.zenrevik.base.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.ThreadPool;

/**
 * HTTP GET and POST over HttpURLConnection. The forms that return an HttpResponse block; the
 * forms that take an HttpNotifyListener run on a pool thread and report start, progress, finish
 * or failure, on the handler given by setHandler/setNotifyHandler or else on that thread.
 * start() downloads into a file, resuming from a given position.
 */
public class HttpRequest {
    private static final String TAG = "HttpRequest";
    /**
     * Read size per loop; each read also becomes one progress callback.
     */
    private static final int BUFFER_SIZE = 16 * 1024;

    /**
     * Used for both the connect and the read timeout, in milliseconds, cast to int when applied.
     */
    private long timeout = 15000L;
    /**
     * Insertion-ordered, so headers are set in the order given; a repeated name replaces the
     * earlier value, and all of them apply to every later request of this instance.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    /**
     * Volatile because cancel and the callbacks touch these fields from threads other than the one
     * running perform.
     */
    private volatile Handler notifyHandler;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public void setTimeout(long timeoutMs) {
        this.timeout = timeoutMs;
    }

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /** Accepted for callers; this client has no optional behaviour to switch. */
    public void setOption(boolean option) {
    }

    /** Accepted for callers; this client never holds a wake lock. */
    public void setAwake(boolean awake) {
    }

    /**
     * Writes the same field as setNotifyHandler; the last call of either wins.
     */
    public void setHandler(Handler handler) {
        this.notifyHandler = handler;
    }

    public void setNotifyHandler(Handler handler) {
        this.notifyHandler = handler;
    }

    /** Stops the transfer; no further callbacks are made. */
    public void cancel() {
        // Set before disconnecting, so the read loop and any pending callbacks see it once the
        // connection drops.
        cancelled = true;
        // Copied to a local because perform may clear the field at the same moment.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public HttpResponse get(String url) {
        // A null body selects GET in perform.
        return perform(url, null, null, null, 0);
    }

    public HttpResponse execute(String url) {
        return get(url);
    }

    public HttpResponse post(String url, byte[] data) {
        // A null body becomes an empty one, so the request is still sent as POST.
        return perform(url, data == null ? new byte[0] : data, null, null, 0);
    }

    /** The body of a GET as text in the given charset, or null on failure. */
    public String getString(String url, String charset) {
        HttpResponse response = get(url);
        // Non-2xx answers, transport errors and cancellation all yield null here.
        return response.isOk() ? response.dataToString(charset) : null;
    }

    public boolean get(String url, HttpNotifyListener listener) {
        return runAsync(url, null, listener, null, 0);
    }

    public boolean asyncGet(String url, HttpNotifyListener listener) {
        return runAsync(url, null, listener, null, 0);
    }

    public boolean execute(String url, HttpNotifyListener listener) {
        return runAsync(url, null, listener, null, 0);
    }

    public boolean executeAsync(String url, HttpNotifyListener listener) {
        return runAsync(url, null, listener, null, 0);
    }

    public boolean post(String url, HttpNotifyListener listener, byte[] data) {
        return runAsync(url, data == null ? new byte[0] : data, listener, null, 0);
    }

    public boolean asyncPost(String url, HttpNotifyListener listener, byte[] data) {
        return runAsync(url, data == null ? new byte[0] : data, listener, null, 0);
    }

    /**
     * Downloads url into savePath from byte continuePos on (the server may answer with the whole
     * file, which then replaces it). Start reports the full size; progress reports the full size
     * and the bytes now in the file.
     */
    public boolean start(String url, long continuePos, String savePath, HttpNotifyListener listener) {
        // continuePos only matters together with savePath, and only when it is above zero.
        return runAsync(url, null, listener, savePath, continuePos);
    }

    private boolean runAsync(final String url, final byte[] postData, final HttpNotifyListener listener,
                             final String savePath, final long continuePos) {
        // False only for a null url or listener; true means the task was queued, not that it
        // succeeded.
        if (url == null || listener == null) {
            return false;
        }
        // Cleared on each start, so a request after a cancel runs normally.
        cancelled = false;
        ThreadPool.execute(ThreadPool.TaskPriority.NET, new Runnable() {
            @Override
            public void run() {
                final HttpResponse response = perform(url, postData, listener, savePath, continuePos);
                // Checked after perform and again inside the posted task, because cancel can
                // arrive while the result waits in the handler queue.
                if (cancelled) {
                    return;
                }
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        if (response.isOk()) {
                            listener.IHttpNotifyFinish(HttpRequest.this, response);
                        } else {
                            listener.IHttpNotifyFailed(HttpRequest.this, response);
                        }
                    }
                });
            }
        });
        return true;
    }

    private void deliver(Runnable r) {
        // Read once into a local, so a concurrent setHandler cannot swap handlers between the
        // check and the post.
        Handler handler = notifyHandler;
        if (handler != null) {
            handler.post(r);
        } else {
            // Without a handler the callback runs synchronously on the pool thread, so a slow
            // listener slows the transfer.
            r.run();
        }
    }

    private HttpResponse perform(String url, byte[] postData, final HttpNotifyListener listener,
                                 String savePath, long continuePos) {
        final HttpResponse response = new HttpResponse();
        response.url = url;
        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Published so that cancel can disconnect it.
            connection = conn;
            if (conn instanceof HttpsURLConnection) {
                // A null factory leaves the connection's own default in place.
                SSLSocketFactory factory = DefaultSsl.createDefaultSocketFactory();
                if (factory != null) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
                }
            }
            conn.setConnectTimeout((int) timeout);
            conn.setReadTimeout((int) timeout);
            conn.setInstanceFollowRedirects(true);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            // Resume asks for the bytes from continuePos on; 1000 gives Range bytes=1000-.
            if (savePath != null && continuePos > 0) {
                conn.setRequestProperty("Range", "bytes=" + continuePos + "-");
            }
            // A non-null body, even an empty one, makes this a POST; fixed-length mode sends
            // exactly postData.length bytes without buffering them.
            if (postData != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(postData.length);
                OutputStream body = conn.getOutputStream();
                body.write(postData);
                body.close();
            }
            // getResponseCode sends the request and waits for the status, so all request setup
            // must come before it.
            int code = conn.getResponseCode();
            response.setCode(code);
            response.detail = conn.getContentType();
            // The two differ only when a redirect was followed.
            if (!url.equals(conn.getURL().toString())) {
                response.redirectUrl = conn.getURL().toString();
            }
            // Non-2xx answers return here without reading a body and without a start callback.
            if (code < 200 || code >= 300) {
                response.setError("HTTP " + code + " " + conn.getResponseMessage());
                return response;
            }
            long done = 0;
            // Only a 206 answer honours the resume; a 200 leaves done at 0, so the file is
            // rewritten from the start.
            if (savePath != null && code == 206) {
                done = continuePos;
            }
            long length = conn.getContentLength();
            // total counts the whole file: resuming from 1000 with a Content-Length of 500 gives
            // 1500, and an unknown length gives -1.
            final int total = length < 0 ? -1 : (int) (done + length);
            if (listener != null && !cancelled) {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (!cancelled) {
                            listener.IHttpNotifyStart(HttpRequest.this, total, response);
                        }
                    }
                });
            }
            in = conn.getInputStream();
            ByteArrayOutputStream memory = null;
            if (savePath != null) {
                File file = new File(savePath);
                // On a resume the file is first cut to exactly done bytes, dropping anything past
                // the resume point before appending.
                if (done > 0) {
                    RandomAccessFile raf = new RandomAccessFile(file, "rw");
                    raf.setLength(done);
                    raf.close();
                }
                // Appends when resuming; otherwise truncates the file.
                out = new FileOutputStream(file, done > 0);
            } else {
                memory = new ByteArrayOutputStream();
                out = memory;
            }
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            // Checking cancelled before each read stops the loop at the next chunk after a cancel.
            while (!cancelled && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                if (listener != null) {
                    // The chunk is copied because the next read reuses the buffer while a posted
                    // callback may still run later.
                    final byte[] chunk = new byte[n];
                    System.arraycopy(buffer, 0, chunk, 0, n);
                    // current includes the resumed part: with done starting at 1000, a first read
                    // of 16384 bytes reports 17384.
                    final int current = (int) done;
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                listener.IHttpNotifyProgress(HttpRequest.this, total, current, chunk, chunk.length);
                            }
                        }
                    });
                }
            }
            out.flush();
            // A cancelled transfer reports code -1 even after a 2xx status, so isOk is false.
            if (cancelled) {
                response.setCode(-1);
                response.setError("cancelled");
            } else if (memory != null) {
                response.setData(memory.toByteArray());
            } else {
                // For a download data stays null, and extra holds the file's byte count as text.
                response.extra = String.valueOf(done);
            }
        } catch (IOException e) {
            // Bad addresses, connection failures and timeouts end here as code -1 with the
            // exception text as the error.
            response.setCode(-1);
            response.setError(e.toString());
            KuwoLog.warn(TAG, url + ": " + e);
        } catch (RuntimeException e) {
            // Runtime exceptions, such as from a null url, become the same -1 result.
            response.setCode(-1);
            response.setError(e.toString());
            KuwoLog.warn(TAG, url + ": " + e);
        } finally {
            // Streams close and the connection disconnects on every path, including the early
            // non-2xx return.
            close(out);
            close(in);
            if (conn != null) {
                conn.disconnect();
            }
            // Cleared so that a later cancel has nothing stale to disconnect.
            connection = null;
        }
        return response;
    }

    /**
     * Close failures are ignored because the response is already settled.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
