package cn.zenrevik.mod.userinfo.login;

/**
 * Plain holder for a status code and its prompt message, with no checks.
 */
public class LoginParser
{
	public int state;//状态码
	public String message;//提示消息
}
