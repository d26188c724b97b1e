/*
 * Album-level authority whose detail is built from its last added charge record.
 */
package cn.zenrevik.unkeep.vip.auth;

import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeLevel;

public class AlbumAuthority extends AuthBase {

	public AlbumAuthority(ChargeLevel type) {
		super(type);
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

}
