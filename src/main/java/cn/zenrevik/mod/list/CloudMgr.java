/*
 * Static accessor that returns the ICloudMgr instance kept by CloudMgrImpl.
 */
package cn.zenrevik.mod.list;

import cn.zenrevik.unkeep.cloud.CloudMgrImpl;

public class CloudMgr {
    public static ICloudMgr getInstance() {
        return CloudMgrImpl.getInstance();
    }
}
