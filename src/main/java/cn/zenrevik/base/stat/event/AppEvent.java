/*
 * Records an app lifecycle event (start, exit, show, hide, install or unknown) for the stat log. A
 * caller sets status and the timing field that matches it, then calls describe. describe takes the
 * shared pipe-separated line from BaseEvent, whose ACT field comes from getActionName here, and
 * appends only the timing field that matches the status.
 */
package cn.zenrevik.base.stat.event;

/**
 * App事件
 * 
 * 
 */
public class AppEvent extends BaseEvent {

    // 显示时长
    public long showTime;
    // 运行时长
    public long runTime;
    // 启动时的设备时间
    public long devTime;

    /**
     * 显示时长
     * 
     * @param time
     */
    public void setShowTime(long time) {
        showTime = time;
    }

    /**
     * 运行时长
     * 
     * @param time
     */
    public void setRunTime(long time) {
        runTime = time;
    }

    /**
     * 设备时间
     * 
     * @param time
     */
    public void setDevTime(long time) {
        devTime = time;
    }

    /**
     * 当前操作状态
     * 
     * 
     */
    public static enum AppStatus {
        UNKNOWN() {

            @Override
            public String getValue() {
                return "APP_UNKNOWN_STATUS";
            }

        },
        Start() {

            @Override
            public String getValue() {
                return "APP_START";
            }

        },
        /**
         * 退出
         */
        Exit() {

            @Override
            public String getValue() {
                return "APP_EXIT";
            }
        },
        /**
         * 显示
         */
        Show() {

            @Override
            public String getValue() {
                return "APP_SHOW";
            }
        },
        /**
         * 隐藏
         */
        Hide() {

            @Override
            public String getValue() {
                return "APP_HIDE";
            }
        },
        Install() {

            @Override
            public String getValue() {
                return "APP_INSTALL";
            }
        };

        /**
         * Each constant overrides this to give the fixed string written as ACT in the log line, so
         * a new constant must supply its own.
         */
        public abstract String getValue();
    }

    public AppStatus status;

    /**
     * status must be set before describe or getActionName is called; a null status throws
     * NullPointerException here.
     */
    @Override
    public String getActionName() {
        return getStatus().getValue();
    }

    @Override
    public String describe() {
        StringBuilder sb = new StringBuilder(super.describe());
        // Only Start, Exit and Hide add a field: Start adds DEVTIME, Exit adds RUNTIME and Hide
        // adds SHOWTIME, while Show, Install and UNKNOWN add nothing. For example, Hide with
        // showTime 5000 ends in "|SHOWTIME:5000".
        if (getStatus() == AppStatus.Start) {
            sb.append("|DEVTIME:").append(devTime);
        } else if (getStatus() == AppStatus.Exit) {
            sb.append("|RUNTIME:").append(runTime);
        } else if (getStatus() == AppStatus.Hide) {
            sb.append("|SHOWTIME:").append(showTime);
        }
        return sb.toString();
    }

    public AppStatus getStatus() {
        return status;
    }

    public void setStatus(AppStatus status) {
        this.status = status;
    }
}
