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


    /**
     * Loading this class creates and initialises the VIP manager; the start calls this to do so.
     */
    public static void initAccountInfo() {
        getService();
    }

    public static VipManager getService() {


        return service;

    }

}
