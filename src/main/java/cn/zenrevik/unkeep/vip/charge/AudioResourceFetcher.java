/*
 * Fetches the list of audio resources for one song and stores it on that song's Music object.
 * requestResource builds a query naming the song's rid, encrypts and Base64-encodes it, and sends
 * it as an asynchronous GET with this object as the listener. The HTTP callbacks below read the
 * music and callback fields that requestResource stored, parse the reply into the Music object and
 * report through ResourceCallback. The inFlight flag makes an instance ignore new requests until
 * the finish or failure callback clears it. fetchAudioResource builds a fresh fetcher for every
 * call.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.app.ProgressDialog;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.codec.Base64Encoder;
import cn.zenrevik.base.crypto.DataCipher;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;

/**
 * Title: AudioResourceFetcher.java Description:从服务器获取某一歌曲对应的所有音频资源名
 */
public class AudioResourceFetcher implements HttpNotifyListener {

    /**
     * Result of a request that was actually sent: finish and failure each call one of these when a
     * callback was given, and neither is called if requestResource returns without sending.
     */
    public interface ResourceCallback {
        void onSuccess();

        void onFailure();
    }

    public ProgressDialog progressDialog = null;
    public HttpRequest httpRequest = null;

    /**
     * Set just before asyncGet and cleared by both IHttpNotifyFinish and IHttpNotifyFailed, so a
     * second requestResource on the same instance is dropped while a reply is pending.
     */
    public boolean inFlight = false;

    // 传入的参数
    public Music music;
    public ResourceCallback callback;

    public static void fetchAudioResource(Music music, ResourceCallback callback) {
        AudioResourceFetcher fetcher = new AudioResourceFetcher();
        fetcher.requestResource(music, callback);
    }

    public void requestResource(Music music, ResourceCallback callback) {
        if (inFlight) {
            // 正在请求，新的请求忽略
            return;
        }

        // Only a non-null song with a positive rid is requested; otherwise nothing is sent, the
        // fields keep their old values and the callback is never called.
        if (music != null && music.rid > 0) {
            this.music = music;
            this.callback = callback;

            StringBuffer sb = new StringBuffer();
            sb.append("type=audio_res");
            sb.append("&rid=").append(music.rid);
            byte[] temp = sb.toString().getBytes();
            // The plain query, for example "type=audio_res&rid=42", is encrypted with DataCipher's
            // key and then Base64-encoded, which makes it a string that can be appended to
            // audioResourceUrl.
            final byte[] encByte = DataCipher.encrypt(temp, temp.length, DataCipher.KEY_BYTES,
                    DataCipher.KEY_LENGTH);
            String encode = new String(Base64Encoder.encodeChars(encByte, encByte.length));
            String url = AppConfig.audioResourceUrl + encode;

            inFlight = true;
            httpRequest = new HttpRequest();
            httpRequest.setTimeout(10000L);
            httpRequest.asyncGet(url, this);
        }

    }

    @Override
    public void IHttpNotifyProgress(HttpRequest req, int receiveSize, int totalSize,
            byte[] data, int dataLen) {
    }

    @Override
    public void IHttpNotifyStart(HttpRequest req, int totalSize, HttpResponse res) {

    }

    @Override
    public void IHttpNotifyFailed(HttpRequest req, HttpResponse res) {

        KuwoLog.warn("MusicQualityUtils", "http async get failed");

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        inFlight = false;

        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void IHttpNotifyFinish(HttpRequest req, HttpResponse res) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        inFlight = false;

        // A failed or empty response calls onFailure and returns here.
        if (res == null || !res.isOk() || res.dataToString() == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }

        String result = res.dataToString();

        // Parsing stores the resources on the Music object itself; the return value is how many
        // were read from this reply.
        int resourceCount = music.parseResourceStringFromQuku(result);
        int mapSize = 0;
        if (music.getResourceCollection() != null) {
            mapSize = music.getResourceCollection().size();
        }

        // 解析拿到的资源個数，如果大于0表示读取成功
        if (resourceCount > 0 || mapSize > 0) {
            if (callback != null) {
                callback.onSuccess();
            }

        } else {
            if (callback != null) {
                callback.onFailure();
            }

        }
    }

}
