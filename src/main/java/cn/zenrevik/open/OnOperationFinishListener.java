/*
 * Receives only an outcome and a message, with no result object.
 */
package cn.zenrevik.open;

import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 收藏等操作完成的回调
 */
public interface OnOperationFinishListener extends KwApiListener {
    void onOperationFinish(QukuRequestState state, String msg);
}
