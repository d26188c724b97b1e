/*
 * Holds a shared context and app key in one lazily created instance; getInstance creates it on the
 * first call and returns that same object afterwards.
 */
package com.obrilor.sdk.internal.task;

import android.content.Context;

public final class SdkSession {
	public Context context;
	public String appKey;

    public static SdkSession instance;

    public static SdkSession getInstance(){
        if(null == instance){
            instance = new SdkSession();
        }

        return instance;
    }
}
