/*
 * Builds real-time log lines and hands them to a LogSender's background thread, and starts the
 * once-a-day upload of the client log file. init must run first: it creates and starts the sender
 * and attaches a LogSenderObserver to OBSERVER_LOGSENDER, and logRealMsg and sendClientLog return
 * false while sender is null. logRealMsg decides whether an act is reported as an error, counting
 * errors against a 24-hour limit kept in the "appconfig" settings. buildLogMessage then formats
 * one "<...>" record with app, device and network fields, and the sender posts it.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Logger;

public final class LogManager {

    public LogSenderObserver observer = null;
    public LogSender sender = null;
    public Logger logger = null;

    /**
     * Holds the value written as the UI field of each record; the shown code leaves ui at 0.
     */
    public class UiInfo {
        public int ui = 0;

        private UiInfo() {
        }
    }

    /**
     * Returns true once the upload task is handed to the sender, not when it succeeds; the outcome
     * reaches the observer later through the one-argument onStateChanged.
     */
    public boolean sendClientLog() {
        File file;
        if (sender == null) {
            KuwoLog.debug("LogMgrImpl", "[sendClientLog] sender is null");
            return false;
        }
        // The file name is appended directly to the directory returned by PathUtil.getPath(11).
        file = new File(PathUtil.getPath(11) + "act.log.out");
        if (!file.exists() || file.length() == 0) {
            KuwoLog.debug("LogMgrImpl", "[sendClientLog] file not exists or empty");
            return false;
        }
        //每天只发送一次
        if (!LogHelper.shouldSendClientLog()) {
            KuwoLog.debug("LogMgrImpl", "[sendClientLog] has send client log in one day");
            return false;
        }
        LogHelper.markClientLogTime();
        KuwoLog.debug("LogMgrImpl", "[sendClientLog] create thread to send client log");
        return sender.sendClientLogAsync(file);
    }

    /**
     * Calling init again reuses the existing sender but replaces the observer and attaches the new
     * one.
     */
    public void init() {
        if (sender == null) {
            sender = new LogSender();
        }
        sender.startThread();

        observer = new LogSenderObserver();
        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LOGSENDER, LogManager.this.observer);
            }
        });
    }

    /**
     * Returns false for an empty act or a missing sender; otherwise the result is whether the
     * record was queued, not whether it was delivered.
     */
    public boolean logRealMsg(String act, String errorMessage, int errorCode) {
        long errorLogLimit;
        long errorLogNum;
        long errorLogLastTime;
        String logAct;
        String errorAct;
        StringBuilder builder;
        if (TextUtils.isEmpty(act)) {
            KuwoLog.warn("LogMgrImpl", "[logRealMsg] bad params");
            return false;
        }

        if (errorMessage == null) {
            errorMessage = "";
        }

        if (sender == null) {
            KuwoLog.warn("LogMgrImpl", "[logRealMsg] log sender has not been prepared");
            return false;
        }

        // The limit defaults to 30 and the running count to 0 when neither is stored yet.
        errorLogLimit = ConfigFacade.getLong("appconfig", "ERROR_LOG_COUNT", 30L);
        errorLogNum = ConfigFacade.getLong("appconfig", "error_log_num", 0L);
        logAct = act;
        // Codes 0, 2, 3, 4, 5, 101, 404 and 903 are never turned into error logs here; any other
        // code on a real-time act is. For example, code 999 on a real-time act qualifies, but code
        // 404 does not.
        if (errorCode != 0 && errorCode != 2 &&
                errorCode != 3 && errorCode != 4 &&
                errorCode != 903 &&
                errorCode != 404 && errorCode != 5 &&
                errorCode != 101 && LogHelper.isRealtimeType(act)) {
            errorLogLastTime = ConfigFacade.getLong("appconfig", "error_log_last_time", 0L);
            // Once 24 hours have passed since the stored time, the count is reset and a new window
            // starts now.
            if (System.currentTimeMillis() - errorLogLastTime >= 24 * 60 * 60 * 1000L) {
                ConfigFacade.setLong("appconfig", "error_log_num", 0L, false);
                ConfigFacade.setLong("appconfig", "error_log_last_time", System.currentTimeMillis(), false);
                errorLogNum = 0L;
            }

            // Because the test is <=, with the default limit of 30 the counts 0 through 30 pass,
            // so 31 errors per window are rerouted as ERROR_LOG.
            if (errorLogNum <= errorLogLimit) {
                logAct = LogHelper.LogType.ERROR_LOG.name();
            }
        }

        // Every error log raises the stored count by one. Code 999, which ServiceLevelLog uses for
        // timeouts, gets "TO" appended to the act.
        if (LogHelper.isErrorLog(logAct)) {
            errorAct = errorCode == 999 ? act + "TO" : act;

            ConfigFacade.setLong("appconfig", "error_log_num", errorLogNum + 1, false);
            // Past the limit, the record becomes a single EXLIMIT entry with message "LIMIT:30"
            // (default limit). The window start is also moved to now, so the 24 hours are counted
            // again from this moment.
            if (errorLogNum > errorLogLimit) {
                ConfigFacade.setLong("appconfig", "error_log_last_time", System.currentTimeMillis(), false);
                errorMessage = "LIMIT:" + errorLogLimit;
                errorAct = "EXLIMIT";
            }
        } else {
            // Acts that are not error logs are sent only when LogHelper.shouldSend allows them.
            if (!LogHelper.shouldSend(logAct)) {
                KuwoLog.debug("LogMgrImpl", "[logRealMsg] 不需要记录日志：" + logAct);
                return false;
            }

            if (logAct.equals(LogHelper.LogType.PLAY_MUSIC.name())) {
            }
            errorAct = act;
        }

        // The record is queued with flag false, which LogSender turns into message what 2 and
        // posts to the secondary URL.
        builder = buildLogMessage(logAct, errorAct, errorMessage, errorCode);
        if (builder == null) {
            KuwoLog.error("LogMgrImpl", "[logRealMsg] format error");
            return false;
        } else {
            String log = builder.toString();
            KuwoLog.debug("LogMgrImpl", "[logRealMsg] " + log);
            return sender.enqueueLog(log, false);
        }
    }

    @SuppressLint("SimpleDateFormat")
    private StringBuilder buildLogMessage(String actOriginal, String actFinal, String errorMessage, int errorCode) {
        if (!TextUtils.isEmpty(actOriginal) && !TextUtils.isEmpty(actFinal)) {
            String actNotNull = actOriginal;
            String time = "";

            long nowTime = System.currentTimeMillis();
            // If formatting throws, CT is left empty and the record is still built.
            try {
                SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z");
                time = df.format(new Date(nowTime));
            } catch (Exception ignored) {
            }

            boolean isDebug = ConfigFacade.getBoolean("ServiceLevel", "LOG_DBG", false);

            final UiInfo uiInfo = new UiInfo();
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                }
            });

            StringBuilder builder = new StringBuilder();
            // The record starts with a fixed prefix and "<", and is closed by the ">" appended at
            // the end; FROM and the braced field both carry installFileName.
            builder.append("2%09<SRC:").append(DeviceUtils2.arTag).append("|ACT:").append(actNotNull).append("|PROD:").append("kwplayerhd")
                    .append("|VER:").append(DeviceUtils2.versionName)
                    .append("|PLAT:").append("ar").append("|FROM:").append(DeviceUtils2.installFileName).append("|{")
                    .append(DeviceUtils2.installFileName).append("}");
            if (LogHelper.isErrorLog(actOriginal)) {
                builder.append("|ERR:").append(actFinal).append("|SUBERR:").append(errorCode);
            }

            // UDID and UUID are always empty. NE and NE_TYPE both carry the network type name, and
            // U and PU both carry the app uid.
            builder.append("|UI:").append(uiInfo.ui).append("|UDID:").append("").append("|DEVID:")
                    .append(DeviceUtils2.getUniqueId()).append("|U:").append(DeviceUtils2.getAppUid()).append("|IMEI:")
                    .append(DeviceUtils2.getDeviceId())
                    .append("|MACADDR:").append(DeviceUtils2.macAddress).append("|UUID:")
                    .append("").append("|DEV:").append(Build.MANUFACTURER).append(" ")
                    .append(Build.MODEL).append(" ").append(Build.DEVICE)
                    .append("|OSV:").append(Build.VERSION.RELEASE).append("|NE:")
                    .append(NetworkStateUtil.getNetworkTypeName()).append("|NE_TYPE:")
                    .append(NetworkStateUtil.getNetworkTypeName())
                    .append("|CT:").append(time).append("|CIP:")
                    .append(DeviceUtils2.extraInfo).append("|PU:")
                    .append(DeviceUtils2.getAppUid()).append("|DBG:")
                    .append(isDebug ? "1" : "0");
            // The message is appended with no key, and its own "|"-separated fields are kept.
            // Newlines and the closing ">" become "@" so the log stays a single whole line.
            if (!TextUtils.isEmpty(errorMessage)) {
                builder.append("|").append(errorMessage.replace("\n", "@").replace(">", "@"));
            }

            builder.append(">");
            return builder;
        } else {
            return null;
        }
    }

}
