/*
 * Serializable record of one VIP entitlement, tagged by a category string and holding begin, end
 * and buy times.
 */
package cn.zenrevik.base.bean;

import java.io.Serializable;

public class VipUserInfo implements Serializable {
	/**
	 * vip 用户分类
	 */
    public static final String CATEGRAY_VIP = "VIP";
    public static final String CATEGRAY_VIP_CAR = "CARPLAY_VIP";
    public static final String CATEGRAY_VIP_TV = "TVPLAY_VIP";
    public static final String CATEGRAY_VIP_LUXURY = "CATEGRAY_VIP_LUXURY";
    
	public String mCategray;

	public String mPid;

	public long mEndDate;

	public long mBeginDate;

	public long mBuyDate;

	/**
	 * vip用户的类型
	 */
	public String mType;

	public String mFinal;

	public int mDownCnt;
	
	public int mDownUpper;

	public int mPlayCnt;

	public int mPlayUpper;

	public int mId;

	public int mClass;

	public int mOrder = -1;

	public long systemTime;
	
	public boolean mIsOldVipUser = false;
	
	/**
	 * True only while mEndDate is strictly later than systemTime, both in one unit: end 1000 with
	 * systemTime 999 gives true, and 1000 gives false.
	 */
	public boolean isValid(){
		return mEndDate > systemTime;
	}

}
