/*
 * Logs login, logout, failed login and forced logout events. The chosen LoginAction supplies the
 * ACT name through getActionName, and describe appends one free-form EXT field after the shared
 * BaseEvent line.
 */
package cn.zenrevik.base.stat.event;

/**
 * 登录事件
 * 
 * 
 */
public class LoginEvent extends BaseEvent {

    public static enum LoginAction {
        /**
         * 登录
         */
        Login {
            @Override
            public String getValue() {
                return "LOGIN";
            }
        },
        /**
         * 登出
         */
        Logout {
            @Override
            public String getValue() {
                return "LOGOUT";
            }
        },
        /**
         * 登录失败
         */
        LoginFail {
            @Override
            public String getValue() {
                return "LOGIN_FAIL";
            }
        },
        /**
         * 强制登出
         */
        ForceLogout {
            @Override
            public String getValue() {
                return "FORCE_LOGOUT";
            };
        };

        public abstract String getValue();
    }

    public LoginAction loginAction;

    /**
     * 获取登录动作
     * 
     * @return
     */
    public LoginAction getAction() {
        return loginAction;
    }

    /**
     * loginAction must be set through setAction before the event is described; a null action
     * throws NullPointerException.
     */
    @Override
    public String getActionName() {
        return getAction().getValue();
    }

    /**
     * 设置登录动作
     * 
     * @param loginAction
     */
    public void setAction(LoginAction loginAction) {
        this.loginAction = loginAction;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String extra;

    @Override
    public String describe() {
        // An unset extra is concatenated as the text "null", so the field is always present, as in
        // "|EXT:null".
        return super.describe() + "|EXT:" + extra;
    }
}
