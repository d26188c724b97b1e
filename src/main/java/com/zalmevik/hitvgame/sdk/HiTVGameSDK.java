package com.zalmevik.hitvgame.sdk;

import android.content.Intent;

import com.zalmevik.hitvgame.sdk.callback.GameCallBack;
import com.zalmevik.hitvgame.sdk.impl.HiTVGameSDKImpl;

public abstract class HiTVGameSDK {

    public static HiTVGameSDK getInstance() {
        return HiTVGameSDKImpl.getInstance();
    }


    /**
     * 
     * Game jump to SDK activity to do something. Now it can do several functions below: 
     * 1. login
     * 2. buy
     * 3. show ad
     * 4. bind phone
     * @param intent
     * @param callBack
     */
    public abstract void dispatchIntent(Intent intent, GameCallBack callBack);

    /**
     * 
     * set game call back
     * 
     * @param callBack    game call back
     */
    public abstract void setCallBack(GameCallBack callBack);
}
