/*
 * Delivers a PayTokenInfo for payment, together with request state and message.
 */
package cn.zenrevik.open;

import cn.zenrevik.base.bean.PayTokenInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 获取支付token回调
 */
public interface OnGetPayTokentListener extends KwApiListener {
	void onFetched(QukuRequestState state, String msg, PayTokenInfo info);
}
