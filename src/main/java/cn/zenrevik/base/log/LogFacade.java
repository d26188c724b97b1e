/*
 * Forwards a log request unchanged to KuwoLog.sendToServer and returns its result.
 */
package cn.zenrevik.base.log;

public class LogFacade {

    public static boolean log(String act, String errorMessage, int errorCode){
        return KuwoLog.sendToServer(act, errorMessage, errorCode);
    }

}
