/*
 * Reports whether a cloud sync succeeded or failed; the result enum alone decides the action name,
 * and describe is inherited unchanged from BaseEvent.
 */
package cn.zenrevik.base.stat.event;

/**
 * 云同步
 * 
 * 
 */
public class CloudSyncEvent extends BaseEvent {

    public static enum CloudSyncResult {
        Success {

            @Override
            public String getValue() {
                return "CLOUD_SYN_SUCCESS";
            }
        },
        Fail {

            @Override
            public String getValue() {
                return "CLOUD_SYN_FAIL";
            }
        };

        public abstract String getValue();
    }

    public CloudSyncResult result;

    /**
     * 获取云同步结果
     * 
     * @return
     */
    public CloudSyncResult getResult() {
        return result;
    }

    /**
     * result must be set first; a null result throws NullPointerException when the log line is
     * built.
     */
    @Override
    public String getActionName() {
        return getResult().getValue();
    }

    /**
     * 设置云同步结果
     * 
     * @param result
     */
    public void setResult(CloudSyncResult result) {
        this.result = result;
    }
}
