package com.zalmevik.hitvgame.sdk.impl;

import com.zalmevik.hitvgame.sdk.service.BackTask;

/**
 * Refreshes the poll policy off the main thread and discards the returned interval.
 */
public class HiTVGameSDKImpl$16 extends BackTask {
    public HiTVGameSDKImpl impl;

    @Override // com.zalmevik.hitvgame.sdk.service.BackTask
    public void doInBackground() {
        HiTVGameSDKImpl.getPollInterval(impl);
    }
}
