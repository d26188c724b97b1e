/*
 * Wraps an OkHttp response body so that reading it reports download progress. The constructor
 * announces the total length through onStart, and each read on the shared source adds to a running
 * byte count that is passed to onProgress.
 */
package com.priterel.kuwo.utils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class FileDownloadResponseBody extends ResponseBody {
    public final ResponseBody originalBody;
    public final ProgressListener progressListener;
    public BufferedSource bufferedSource;

    public FileDownloadResponseBody(ResponseBody originalBody, ProgressListener progressListener) {
        this.originalBody = originalBody;
        this.progressListener = progressListener;
        if (progressListener != null) {
            progressListener.onStart(contentLength());
        }
    }

    @Override
    public long contentLength() {
        return originalBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return originalBody.contentType();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            // The wrapped source is created once and cached, so repeated source() calls share one
            // byte counter.
            bufferedSource = Okio.buffer(wrapSource(originalBody.source()));
        }
        return bufferedSource;
    }

    public final Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            public long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesReadOnce = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing but sets done. For reads of 8192,
                // then 100, then -1, the listener sees 8192, 8292, and then 8292 with done true.
                bytesRead += bytesReadOnce == -1 ? 0 : bytesReadOnce;
                if (progressListener != null) {
                    progressListener.onProgress(bytesRead, bytesReadOnce == -1);
                }
                return bytesReadOnce;
            }
        };
    }

    public interface ProgressListener {
        void onStart(long totalLength);
        void onProgress(long progress, boolean done);
    }
}
