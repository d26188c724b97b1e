/*
 * Holds the outcome of sending a phone code; the constructor sets all three fields, which are read
 * through getters or directly since they are public.
 */
package cn.zenrevik.open.base;

/**
 * 发送手机验证码的结果；tm是登录时与验证码一起提交的凭证
 */
public class PhoneCodeResult {
	public boolean success;
	public String tm;
	public String msg;

	public PhoneCodeResult(boolean success, String tm, String msg) {
		this.success = success;
		this.tm = tm;
		this.msg = msg;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getTm() {
		return tm;
	}

	public String getMsg() {
		return msg;
	}
}
