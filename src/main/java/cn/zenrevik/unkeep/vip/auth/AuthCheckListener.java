/*
 * Reports an authorization check as passed or refused with an error code.
 */
package cn.zenrevik.unkeep.vip.auth;

import cn.zenrevik.service.PlayDelegate;

public interface AuthCheckListener {
	void onCheckPassed();

	void onCheckRefused(PlayDelegate.ErrorCode errCode);
}
