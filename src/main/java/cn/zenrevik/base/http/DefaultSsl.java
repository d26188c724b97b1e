/*
 * Builds an SSLSocketFactory from an SSLContext initialised with null key and trust managers, so
 * the platform defaults apply. If the protocol or initialisation fails, it logs the error and
 * returns null, which callers must handle.
 */
package cn.zenrevik.base.http;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import cn.zenrevik.base.log.KuwoLog;

public class DefaultSsl {
	public static final String TAG = "f";

	public static SSLSocketFactory createDefaultSocketFactory() {
		SSLSocketFactory s = null;
		try {
			SSLContext sc = SSLContext.getInstance("SSL");//$NON-NLS-1$
			// 使用系统默认的证书校验
			sc.init(null, null, new SecureRandom());
			s = sc.getSocketFactory();
		} catch (NoSuchAlgorithmException e) {
			KuwoLog.error(TAG, "算法错误: " + e);
		} catch (KeyManagementException e) {
			KuwoLog.error(TAG, "算法init错误: " + e);
		}

		return s;

	}
}
