/*
 * Handles the bid-server reply for the video ad slot. It parses the JSON with the shared Gson from
 * GetAD, takes the first bid of the first seat, and reports to the CallBackListener held in
 * listener. A reply of the literal "failure", a parse error, or markup without "mp4" each end in
 * onStatus(204). Success calls onAdMarkup, onDuration and onStatus(200) in that order, then
 * requests each well-formed URL in the bid's ext.pm list with a fire-and-forget GET on its own
 * thread.
 */
package com.priterel.kuwo.utils;

import android.util.Patterns;
import android.webkit.URLUtil;

import com.priterel.kuwo.model.ADResponseModel;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdResponseListener implements OKUtils.FuncAD {

    /**
     * Must be assigned before onResponse runs; GetAD.requestAd sets it right after construction.
     */
    public GetAD.CallBackListener listener;

    @Override
    public void onResponse(String str) {
        if (!str.equals("failure")) {
            try {
                ADResponseModel model = GetAD.getGson().fromJson(str, ADResponseModel.class);
                ADResponseModel.bidObj bid = model.seatbid.get(0).bid.get(0);
                String adm = bid.adm;
                int duration = bid.duration;
                // Only markup that mentions mp4 counts as a playable ad; anything else is reported
                // as no content, and none of the other callbacks fire.
                if (!adm.contains("mp4")){
                    listener.onStatus(204);
                    return;
                }
                listener.onAdMarkup(adm);
                listener.onDuration(duration);
                listener.onStatus(200);
                // A URL is requested if either the Android web-URL pattern or URLUtil accepts it;
                // null entries are skipped.
                if (bid.ext != null && bid.ext.pm != null) for (final String url : bid.ext.pm) {
                    if (url != null)
                        if (Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url))
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        HttpGet get = new HttpGet(url);
                                        HttpClient client = new DefaultHttpClient();
                                        try {
                                            // The reply is never read, and the connection manager
                                            // is shut down even when execute throws.
                                            client.execute(get);
                                        } finally {
                                            client.getConnectionManager().shutdown();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                }
            } catch (Exception e) {
                // Covers malformed JSON and a missing or empty seatbid or bid list, which makes
                // get(0) throw.
                listener.onStatus(204);
                e.printStackTrace();
            }
        } else {
            listener.onStatus(204);
        }
    }
}
