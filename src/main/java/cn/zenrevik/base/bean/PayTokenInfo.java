/*
 * A plain holder for a payment token reply, with public fields and matching getters and setters;
 * nothing here ties token to code or checks any value.
 */
package cn.zenrevik.base.bean;

/**
 * 支付token；只有code为200时token才有值
 */
public class PayTokenInfo {
    public int code;
    public String token;
    public long curTime;
    public String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getCurTime() {
        return curTime;
    }

    public void setCurTime(long curTime) {
        this.curTime = curTime;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
