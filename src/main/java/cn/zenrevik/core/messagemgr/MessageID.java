/*
 * Names the observer channels; the first constant is reserved and each later one stands for one
 * category of notifications.
 */
package cn.zenrevik.core.messagemgr;

public enum MessageID {

    OBSERVER_ID_RESERVE, // 保留
    OBSERVER_APP,
    OBSERVER_PLAYCONTROL,
    OBSERVER_DOWNLOAD,
    OBSERVER_CONF,
    OBSERVER_LOGSENDER,
    OBSERVER_USERINFO,
    OBSERVER_LIST,
    OBSERVER_CLOUD,
    OBSERVER_VIP,
    OBSERVER_WEB_JS_CALLBACK,
    OBSERVER_WEB_PAY,
    OBSERVER_PLAYER,
    OBSERVER_PARTNER_CHECK;
    
}
