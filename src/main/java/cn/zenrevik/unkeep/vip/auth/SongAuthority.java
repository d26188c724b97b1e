/*
 * Song authority for one charge level; returning true makes its detail use the last added record.
 */
package cn.zenrevik.unkeep.vip.auth;

import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeLevel;

public class SongAuthority extends AuthBase {

    public SongAuthority(ChargeLevel type) {
        super(type);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

}
