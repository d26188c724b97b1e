package com.obrilor.sdk.api;

import com.obrilor.sdk.api.callback.IFunInitCallback;
import com.obrilor.sdk.internal.model.response.LoginResponse;
import com.obrilor.sdk.internal.task.SdkSession;

public class FunSdkHelper$1 implements IRequestCallback<LoginResponse> {

    public IFunInitCallback initCallback;

    @Override
    public void onSuccess(LoginResponse loginResponse) {
        SdkSession.getInstance().appKey = loginResponse.data;
        IFunInitCallback callback = this.initCallback;
        if (callback != null) {
            callback.onInitSuccess(null);
        }
    }

    @Override
    public void onError(int code, String message) {
        IFunInitCallback callback = this.initCallback;
        if (callback != null) {
            callback.onInitError(code, message);
        }
    }
}
