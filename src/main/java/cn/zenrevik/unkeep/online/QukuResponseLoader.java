/*
 * Fetches online data on a pool thread and reports the outcome through an OnlineCallback,
 * unpacking compressed bodies on the way. loadAsync wraps the URL, request and callback in a
 * QukuLoadTask and queues it at immediate priority. run checks the network, fetches with a 10
 * second timeout, and routes the body by the type's isCacheable and isSpecial flags. decodeBody
 * strips a sig= header line, reads two 4-byte length fields, inflates the payload and drops
 * everything before the first "<?". Every notification reaches the callback through
 * MessageManager.syncRun, and run ends by clearing running and the callback.
 */
package cn.zenrevik.unkeep.online;

import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.log.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.Inflater;

public class QukuResponseLoader {

    public static byte[] decode(HttpResponse response) {
        byte[] rets = decodeBody(response);
        return rets;
    }

    /**
     * 解压数据
     */
    public static byte[] decodeBody(HttpResponse response) {
        // Expected layout: a first line starting with sig= and ending in CRLF, then a 4-byte
        // compressed length, a 4-byte raw length, then compressLength bytes of zlib data. For
        // example, a 20-byte sig line plus CRLF puts the lengths at offsets 22 and 26 and the data
        // at 30.
        int COMPRESS_LENTHS_BYTELEN = 4;
        int RAW_LENTHS_BYTELEN = 4;
        byte[] rawBytes = response.data;
        if (rawBytes != null && rawBytes.length > 6) {
            // 压缩过程的多了一些字段需要去掉
            String[] retBody0 = response.dataToString().split("\r\n");

            // The header offset is computed from the trimmed line, so the sig line must carry no
            // surrounding whitespace for the length fields to be read at the right position.
            String firstLine = retBody0[0].trim();
            if (!firstLine.startsWith("sig=")) {
                // A TP=None first line becomes the marker TP=none, which run reports as empty data
                // rather than a decode failure.
                if (firstLine.equals("TP=None")) {
                    byte[] noneBytes = "TP=none".getBytes();
                    return noneBytes;
                }
                KuwoLog.error("devuser", "firstLine not starsWith sig");
                return null;// 说明有问题
            }
            byte[] firstLineBytes = firstLine.getBytes();
            byte[] eotpcrlfBytes = "\r\n".getBytes();

            int compressRawlength = firstLineBytes.length
                    + eotpcrlfBytes.length;

            if (rawBytes.length - compressRawlength < COMPRESS_LENTHS_BYTELEN + RAW_LENTHS_BYTELEN) {
                // 数据长度不足以包含长度字段，说明服务器出错
                return null;
            }

            byte[] compressLengthT = new byte[4];
            compressLengthT[0] = rawBytes[compressRawlength + 0];
            compressLengthT[1] = rawBytes[compressRawlength + 1];
            compressLengthT[2] = rawBytes[compressRawlength + 2];
            compressLengthT[3] = rawBytes[compressRawlength + 3];

            // Both length fields go through bytesToInt with the same false flag, so they share one
            // byte order.
            int compressLength = IoUtils.bytesToInt(compressLengthT, false);

            // This bound keeps setInput inside the array. With 100 bytes in total and a 22-byte
            // header, compressLength may be at most 100 - 22 - 8 = 70.
            if (compressLength < 0 || compressLength > rawBytes.length - compressRawlength
                    - COMPRESS_LENTHS_BYTELEN - RAW_LENTHS_BYTELEN) {
                // 压缩长度超出实际数据，说明服务器出错
                return null;
            }

            byte[] rawLengthT = new byte[4];
            rawLengthT[0] = rawBytes[compressRawlength + 4];
            rawLengthT[1] = rawBytes[compressRawlength + 5];
            rawLengthT[2] = rawBytes[compressRawlength + 6];
            rawLengthT[3] = rawBytes[compressRawlength + 7];

            int rawLength = IoUtils.bytesToInt(rawLengthT, false);

            // rawLength sizes the output buffer directly, so a very large value can fail with
            // OutOfMemoryError, which is handled below.
            if (rawLength < 0) {
                // 解压长度无效，说明服务器出错
                return null;
            }

            // end() releases the Inflater's native memory and is called on every path after this
            // point: in the OOM handler and in the finally block.
            Inflater decompressor = new Inflater();
            decompressor.setInput(rawBytes, compressRawlength
                            + COMPRESS_LENTHS_BYTELEN + RAW_LENTHS_BYTELEN,
                    compressLength);

            byte[] decompress_byte_buff = null;
            try {
                decompress_byte_buff = new byte[rawLength];
            } catch (OutOfMemoryError e) {
                KuwoLog.error("devuser", "ys:handleQukuResult|oom");
                decompressor.end();
                return null;
            }

            try {
                // A single inflate call fills at most rawLength bytes. Corrupt data throws
                // DataFormatException, which is caught here, and a shorter stream leaves zero
                // bytes at the end of the buffer.
                decompressor.inflate(decompress_byte_buff);
            } catch (Exception e) {
                KuwoLog.error("devuser", "ys:handleQukuResult|数据解压失败");
                return null;
            } finally {
                decompressor.end();
            }
            String str = null;
            try {
                str = new String(decompress_byte_buff);
                // Every CR and LF is removed before the search for the XML start.
                str = str.replaceAll("\r", "").replaceAll("\n", "");

            } catch (OutOfMemoryError e) {
                KuwoLog.error("devuser", "ys:handleQukuResult|replace oom");
                return null;
            }
            byte[] fullbytes;
            try {
                fullbytes = str.getBytes();
            } catch (OutOfMemoryError e) {
                // If re-encoding runs out of memory, the inflated bytes are used as they are, with
                // line breaks still included.
                fullbytes = decompress_byte_buff;
            }

            byte[] matches = {'<', '?'};
            int index = IoUtils.indexOf(fullbytes, 0, matches);//找到解析数据中xml内容的index节点（排除数据前面非xml文件内容）
            // No "<?" anywhere means the payload is not XML, and it is treated as a server error.
            if (index == -1) {
                KuwoLog.error("devuser", "ys:handleQukuResult|数据格式错误");
                return null;// 服务器端错误
            }
            byte[] realbody;
            // Bytes before the marker are dropped; for example, index 3 in a 50-byte array leaves
            // 47 bytes.
            if (index != 0) {
                try {
                    realbody = new byte[fullbytes.length - index];
                } catch (OutOfMemoryError e) {
                    KuwoLog.error("devuser", "ys:handleQukuResult|oom");
                    return null;
                }
                System.arraycopy(fullbytes, index, realbody, 0,
                        realbody.length);

            } else {
                realbody = fullbytes;
            }
            return realbody;
        } else {
            // Covers null data and bodies of 6 bytes or fewer.
            LogUtils.log("OnlineTask", "run", "rawBytes is null or length <= 6");
            KuwoLog.error("devuser", "rawBytes is null or length <= 6");
            return null;
        }
    }

    /**
     * Returns at once; the callback fires later, from the task.
     */
    public static void loadAsync(String postUrl, OnlineRequest request, OnlineCallback callback) {
        //异步调用，请求数据
        QukuLoadTask task = new QukuLoadTask(postUrl, request, callback);
        ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY, task);
    }

    /**
     * Public fields hold the request; running is true from construction until run finishes.
     */
    public static final class QukuLoadTask implements Runnable {
        public String url;
        public OnlineCallback callback;
        public final AtomicBoolean running;
        public OnlineRequest request;
        public int offset;
        public int count;

        public QukuLoadTask(String requestUrl, OnlineRequest request, OnlineCallback callback) {
            this.url = requestUrl;
            this.offset = offset;
            this.count = count;
            this.request = request;
            this.callback = callback;
            running = new AtomicBoolean();
            running.set(true);
        }

        /**
         * The anonymous Runner in dispatch calls this, so the callback field is read when the
         * runner executes, not when it is created.
         */
        public static OnlineCallback getCallback(QukuLoadTask loadTask) {
            return loadTask.callback;
        }

        @Override
        public void run() {
            // Without a network, the body cached under this URL is replayed as LOADING then
            // SUCCESS, and NET_UNAVAILABLE is reported only when nothing is cached.
            if (NetworkStateUtil.isConnected()) {//当前有网络访问，即进行下列操作
                notifyState(QukuRequestState.LOADING, "正在加载");

                //先移除缓存
                CacheMgr.getInstance().remove("QUKU_CACHE", url);

                HttpRequest httpRequest = new HttpRequest();
                httpRequest.setTimeout(10 * 1000L);//超时
                HttpResponse result = httpRequest.get(url);//向url发送请求
                // Success needs a non-null response, isOk and non-null text; anything else is
                // reported as HTTP_ERROR, with the code and message when a response exists.
                if (result != null && result.isOk() && (result.dataToString() != null)) {
                    if (request.getOnlineType().isCacheable()) {
                        //解析处理压缩的数据
                        byte[] bytes = QukuResponseLoader.decode(result);  // 这里解压
                        // A null from decode covers every decodeBody failure: a bad header, bad
                        // lengths, OOM, an inflate error or a missing XML start.
                        if (bytes == null) {
                            LogUtils.log("OnlineTask", "run", "bytes is null");
                            KuwoLog.error("OnlineTask", "OnlineThread [run] decode xml error");
                            notifyState(QukuRequestState.DATA_PARSE_ERROR, "数据解析错误");
                        } else {
                            String data = new String(bytes);
                            // This matches the marker that decodeBody returns for a TP=None first
                            // line.
                            if (data.equals("TP=none")) {
                                KuwoLog.error("OnlineTask", "OnlineThread [run] decode xml error TP=one");
                                notifyState(QukuRequestState.DATA_PARSE_ERROR, "数据为空");
                            } else {
                                // 将结果回调出去
                                dispatch(QukuRequestState.SUCCESS, bytes, "数据获取成功");
                            }
                        }
                    } else {
                        // Special types are dispatched raw; for the rest, notifyResult reports
                        // UNSUPPORTED_PARSER only when the body is null.
                        if (request.getOnlineType().isSpecial()) {
                            // Holiday bodies are dispatched but never written to the cache.
                            if (request.getOnlineType() == OnlineType.HOLIDAY_LIST) {
                                //节日歌单不缓存
                                try {
                                    dispatch(QukuRequestState.SUCCESS, result.data, "数据获取成功");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // The body is dispatched first, then stored in QUKU_CACHE under
                                // this URL for 3600 seconds with the type's cache type.
                                byte[] returnData = result.data;
                                // 将结果回调出去
                                dispatch(QukuRequestState.SUCCESS, returnData, "数据获取成功");
                                // 加入缓存
                                CacheMgr.getInstance().put("QUKU_CACHE",
                                        3600, request.getOnlineType().getCacheType(), url, returnData);
                            }
                        } else {
                            //没有解析器
                            notifyResult(result.data, QukuRequestState.UNSUPPORTED_PARSER, "数据解析器不支持");
                        }
                    }
                } else {
                    // A null response gets its own message, because no code or message exists to
                    // report.
                    if (result == null) {
                        notifyState(QukuRequestState.HTTP_ERROR, "http result 为空");
                        KuwoLog.error("OnlineTask", "OnlineThread [run] result is null");
                    } else {
                        KuwoLog.error("OnlineTask", "OnlineThread [run] code:" + result.code);
                        notifyState(QukuRequestState.HTTP_ERROR, "code: " + result.code
                                + " message: "
                                + result.message);
                    }
                }
            } else {
                // 无网络时读取缓存
                notifyResult(CacheMgr.getInstance().get("QUKU_CACHE", url), QukuRequestState.NET_UNAVAILABLE, "无网络链接");
            }
            // This runs after the last dispatch call of every branch above.
            running.set(false);
            callback = null;//释放；
            KuwoLog.info("OnlineTask", "thread finish");
        }

        /**
         * Used on both the offline path and the unsupported-parser path. With data it reports
         * LOADING then SUCCESS carrying that data, so the given state is sent only when data is
         * null. For example, offline with a cached body gives LOADING then SUCCESS, while offline
         * with nothing cached gives NET_UNAVAILABLE.
         */
        private void notifyResult(byte[] data, QukuRequestState state, String message) {
            if (data == null) {
                notifyState(state, message);
            } else {
                // 有缓存数据时，先提示正在加载
                notifyState(QukuRequestState.LOADING, "正在加载");
                dispatch(QukuRequestState.SUCCESS, data, "数据获取成功");
            }
        }

        private void notifyState(final QukuRequestState state, String message) {
            // Reports a state with no payload: data is always null here.
            dispatch(state, null, message);
        }

        private void dispatch(final QukuRequestState state, final byte[] data, String message) {
            // Each notification is posted through MessageManager.syncRun, and the runner looks up
            // the callback through getCallback when it executes.
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {

                @Override
                public void call() {
                    getCallback(QukuLoadTask.this).onResult(state, data, message);
                }
            });
        }

    }

}
