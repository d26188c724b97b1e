/*
 * Lets a caller show or cancel a host's loading indicator.
 */
package cn.zenrevik.unkeep.vip.web;

public interface ShowLoadObserver {
    public void cancelLoad();

    public void showLoad();
}
