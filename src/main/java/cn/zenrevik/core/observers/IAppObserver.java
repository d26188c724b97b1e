package cn.zenrevik.core.observers;

import cn.zenrevik.core.messagemgr.IObserverBase;

/**
 * 有关 Application 的消息通知
 */
public interface IAppObserver extends IObserverBase {

    /**
     * 当系统中的网络状态发生改变时被通知
     * 
     * @param isConnected: 链接或者断开
     * @param isWifi:      在链接上之后，是否是wifi
     */
    public void IAppObserver_NetworkStateChanged(boolean isConnected, boolean isWifi);

    /**
     * 初始化都初始化完了，就差GUI显示了
     */
    public void IAppObserver_InitFinished();

    /**
     * 准备退出程序
     */
    public void IAppObserver_PrepareExitApp();

    /**
     * 在清理缓存之前。更新数据库
     */
    public void IAppObserver_OnUpdateDatabase();

    /**
     * 当SD卡状态发生变化的时候被通知
     */
    public void IAppObserver_SDCardStateChanged(boolean isAvailable);

    /**
     * 当应用程序入口的Application的onLowMemory被系统调用的时候被通知
     */
    public void IAppObserver_OnLowMemory();
}
