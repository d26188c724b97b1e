/*
 * Sends logs over HTTP in two ways. Real-time lines are queued to a single LogThread with its own
 * Looper, which Base64-encodes each line and posts it to the primary or secondary URL. The client
 * log file is read (at most 5 MiB), deflated and posted from a ThreadPool NET task. Both paths
 * report their outcome with MessageManager.asyncNotify on OBSERVER_LOGSENDER: real-time sends call
 * onStateChanged(success, actTag), and file uploads call onStateChanged(success). startThread must
 * run before enqueueLog, which returns false while the thread or its handler is absent.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.codec.Base64Encoder;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.unkeep.observer.ObserverCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Deflater;

public class LogSender {

    /**
     * Created lazily by startThread and reused on later calls.
     */
    public LogThread logThread = null;

    public LogSender() {
    }

    public static boolean sendClientLog(File file) {
        return sendClientLogSync(file);
    }

    /**
     * Blocks the calling thread through the read, the compression and the HTTP post; returns false
     * for a missing or empty file, a read or compress failure, or empty compressed output.
     */
    public static boolean sendClientLogSync(File file) {
        byte[] bytes;
        byte[] buf;
        int readSize;
        Deflater deflater;
        FileInputStream fi;
        if (file.exists() && file.length() != 0) {
            // Only the head of a large file is sent: a 12,000,000-byte file gives readSize
            // 5,242,880.
            readSize = (int) Math.min((int) file.length(), 5 * 1024 * 1024L);
            KuwoLog.debug("LogSender", "[synSendClientLog] read size = " + readSize);

            deflater = new Deflater(Deflater.DEFAULT_COMPRESSION);

            fi = null;
            try {
                fi = new FileInputStream(file);
                buf = new byte[readSize];
                int off = 0;
                int n;
                // A single read may return fewer bytes than asked for, so the loop keeps reading
                // until the buffer is full or read returns no more.
                while (off < readSize && (n = fi.read(buf, off, readSize - off)) > 0) {
                    off += n;
                }

                // The whole buffer is compressed in one pass. deflate is called in 4096-byte
                // chunks until finished() reports that all output has been drained.
                deflater.setInput(buf);
                deflater.finish();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                while (!deflater.finished()) {
                    out.write(chunk, 0, deflater.deflate(chunk));
                }
                buf = out.toByteArray();
                int count = buf.length;
                KuwoLog.debug("LogSender", "[synSendClientLog] after compress = " + count);
                if (count <= 0) {
                    return false;
                }

                bytes = new byte[count];
                System.arraycopy(buf, 0, bytes, 0, count);
            } catch (Exception e) {
                KuwoLog.logException(e);
                return false;
            } finally {
                deflater.end();
                try {
                    if (fi != null) {
                        fi.close();
                    }
                } catch (IOException ignored) {
                }
            }


            String url = AppConfig.getClientLogUrl();
            KuwoLog.debug("LogSender", "[synSendClientLog] url: " + url);

            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setTimeout(10000L);
            httpRequest.setOption(true);

            // The compressed bytes are posted as the body with a 10-second timeout.
            HttpResponse response = httpRequest.post(url, bytes);
            if (!response.isOk()) {
                KuwoLog.debug("LogSender", "[synSendClientLog] send client log failed! desc = " + response.errorDescription);
            } else {
                KuwoLog.debug("LogSender", "[synSendClientLog] send client log success! data = " + response.dataToString());
            }

            return response.isOk();
        }

        return false;
    }

    public static boolean sendRealtimeLog(String data, boolean flag) {
        return sendRealtimeLogSync(data, flag);
    }

    /**
     * Returns false for empty data without any network call. flag true selects the primary URL and
     * false the secondary; LogManager always passes false.
     */
    public static boolean sendRealtimeLogSync(String data, boolean flag) {
        if (TextUtils.isEmpty(data)) {
            return false;
        }
        String url;
        if (flag) {
            url = AppConfig.getPrimaryLogUrl();
        } else {
            url = AppConfig.getSecondaryLogUrl();
        }

        String sendData = Base64Encoder.encodeWithKey(data, "utf-8", null);
        KuwoLog.debug("LogSender", "[synSendRealtimeLog] url: " + url);
        KuwoLog.debug("LogSender", "[synSendRealtimeLog] data: " + data);
        KuwoLog.debug("LogSender", "[synSendRealtimeLog] sendData: " + sendData);

        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setTimeout(10000L);
        httpRequest.setOption(true);
        // The encoded string is turned into bytes with the platform default charset.
        HttpResponse response = httpRequest.post(url, sendData.getBytes());
        if (!response.isOk()) {
            KuwoLog.debug("LogSender", "[synSendRealtimeLog] send realtime log failed! desc = " + response.errorDescription);
        } else {
            KuwoLog.debug("LogSender", "[synSendRealtimeLog] send realtime log success! date = " + response.dataToString());
        }
        return response.isOk();
    }

    /**
     * Synchronized so that concurrent callers create and start at most one thread. LogThread.start
     * returns only after its handler exists, so enqueueLog can be called right after this.
     */
    public synchronized void startThread() {
        if (logThread == null) {
            logThread = new LogThread();
        }
        if (!logThread.isAlive()) {
            logThread.start();
        }
    }

    /**
     * flag true maps to what 1 (primary URL) and false to what 2 (secondary URL). Returning true
     * means the line is queued, not sent.
     */
    public boolean enqueueLog(String log, boolean flag) {
        if (logThread == null || logThread.getHandler() == null) {
            return false;
        }
        try {
            Message message = Message.obtain();
            message.what = flag ? 1 : 2;
            message.obj = log;
            logThread.getHandler().sendMessage(message);
            return true;
        } catch (Exception e) {
            KuwoLog.logException(e);
            return false;
        }
    }

    /**
     * Always returns true at once; the upload runs on a NET pool thread, and its result is
     * delivered through the observer's one-argument callback.
     */
    public boolean sendClientLogAsync(final File file) {
        ThreadPool.execute(ThreadPool.TaskPriority.NET, new Runnable() {

            @Override
            public void run() {
                final boolean success = LogSender.sendClientLog(file);
                MessageManager.getInstance()
                        .asyncNotify(MessageID.OBSERVER_LOGSENDER, new MessageManager.Caller<ObserverCallback>() {

                            @Override
                            public void call() {
                                ob.onStateChanged(success);
                            }
                        });
            }
        });
        return true;
    }

    @SuppressLint("HandlerLeak")
    public static class LogThread extends Thread {

        /**
         * Volatile because run writes both fields on the log thread while start and enqueueLog
         * read them from other threads.
         */
        public volatile Handler handler = null;
        public volatile boolean ready = false;

        public LogThread() {
            setName("LogThread");
        }

        public Handler getHandler() {
            return handler;
        }

        @Override
        public void run() {
            Looper.prepare();
            // Looper.prepare must come first: the no-argument Handler constructor binds to the
            // current thread's Looper and throws if there is none.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Messages with any other what value are ignored.
                    if (msg.what == 1 || msg.what == 2) {
                        try {
                            final boolean success = LogSender.sendRealtimeLog((String) msg.obj, msg.what == 1);
                            // The act tag is taken from the raw line so the observer can tell
                            // which act finished.
                            final String actTag = LogHelper.extractActTag((String) msg.obj);

                            //noinspection all
                            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LOGSENDER,
                                    new MessageManager.Caller<ObserverCallback>() {
                                        @Override
                                        public void call() {
                                            ob.onStateChanged(success, actTag);
                                        }
                                    });
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                }
            };

            // ready is set only after handler is assigned, so the wait in start ends only when
            // getHandler is non-null.
            ready = true;
            Looper.loop();
        }

        @Override
        public synchronized void start() {
            super.start();
            while (!ready) {
                try {
                    Thread.sleep(0L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
