/*
 * Result callback: a success bundle, or a failure message with a code.
 */
package com.zalmevik.hitvgame.sdk.callback;

import android.os.Bundle;

public interface GameCallBack {
    void onSuccess(Bundle info);
    void onFailure(String errorInfo, int errorCode);
}
