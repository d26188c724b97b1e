package com.zalmevik.hitvgame.sdk.callback;

public interface GameCommonCallBack {
    /**
     * get common result
     */
    void onCommonResult(String info, int placementId);

    /**
     * get error
     */
    void onCommonError(String errorInfo, int errorCode);
}
