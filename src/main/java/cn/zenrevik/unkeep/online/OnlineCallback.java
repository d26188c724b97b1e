/*
 * Reports a finished music-library request: its state, the response bytes and a message.
 */
package cn.zenrevik.unkeep.online;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * QukuResponseLoader的结果回调；data只在SUCCESS时不为null
 */
public interface OnlineCallback {
    void onResult(QukuRequestState state, byte[] data, String msg);
}
