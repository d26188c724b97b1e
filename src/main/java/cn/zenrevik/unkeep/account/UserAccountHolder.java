package cn.zenrevik.unkeep.account;

import cn.zenrevik.unkeep.vip.mgr.VipManager;
import cn.zenrevik.unkeep.vip.mgr.VipMgrImpl;

public class UserAccountHolder {

    /**
     * Created and initialized once when this class loads. getService always returns this same
     * instance.
     */
    public static final VipManager service = new VipMgrImpl();

    static {

        service.init();

    }


    public static VipManager getService() {


        return service;

    }

}
