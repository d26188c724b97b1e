/*
 * Cloud sync contract: synchronize() reports success as a boolean, and getStatue() reports idle,
 * requesting or processing a response.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.unkeep.init.Initializer;

public interface ICloudMgr extends Initializer {

    public enum CloudStatus {
        CLOUD_IDLE,
        CLOUD_REQUEST,
        CLOUD_PROCESS_RESPONSE
    }

    CloudStatus getStatue();

    boolean synchronize();
}
