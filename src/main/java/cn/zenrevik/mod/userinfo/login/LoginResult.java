package cn.zenrevik.mod.userinfo.login;

/**
 * Plain holder for a status code and its prompt message, with no checks. The QR login poll
 * returns it: state 1 logged in, 2 waiting, 3 code expired, 4 error.
 */
public class LoginResult
{
	public int state;//状态码
	public String message;//提示消息

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
