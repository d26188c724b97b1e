/*
 * Flat summary built by AuthBase.computeDetail, or directly as FREE by MusicAuthInfo, with
 * separate song, album and vip groups.
 */
package cn.zenrevik.unkeep.vip.auth;

import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeType;

import java.io.Serializable;

public class AuthDetail implements Serializable
{
    /**
     * 付费类型
     */
    public ChargeType chargeType;

    public int songRank;
    /**
     * Counts and discounts start at -1 so an unfilled group is distinguishable from a real zero.
     */
    public int songCount = -1;
    public String songItemId;
    public double songDiscount = -1.0;
    public String songItemKey;

    public int albumRank;
    public int albumCount = -1;
    public String albumItemId;
    public double albumDiscount = -1.0;
    public long albumValidTime;
    public String albumItemKey;

    public int vipRank;
    public int vipCount = -1;
    public String vipItemId;
    public double vipDiscount = -1.0;
    public double vipPrice;
    public String vipItemKey;
}
