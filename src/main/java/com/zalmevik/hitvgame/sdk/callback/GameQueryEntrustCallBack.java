package com.zalmevik.hitvgame.sdk.callback;

import com.zalmevik.hitvganme.sdk.net.entrustbean.EntrustResponse;

public interface GameQueryEntrustCallBack {

    /**
     * get entrust response
     *
     */
    void onEntrustResult(EntrustResponse result);

    /**
     * get error
     *
     * @param errorInfo
     */
    void onEntrustError(String errorInfo);
}
