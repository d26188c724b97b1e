package com.zalmevik.hitvgame.sdk.impl;

import com.jamdeo.tv.IManagerStateListener;

/**
 * Declares no members and only carries the IManagerStateListener type.
 */
public class HiTVGameSDKImpl$1 implements IManagerStateListener {
}
