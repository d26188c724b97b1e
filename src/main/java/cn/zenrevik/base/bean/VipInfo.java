/*
 * Plain mutable record of a user's VIP state: expiry, type and level, remaining balances and
 * counts already used for each media format, the last sync time and the next available date, each
 * held in a public field with a getter and setter pair.
 */
package cn.zenrevik.base.bean;

public class VipInfo {

	public static final int CACHE_NO_LIMIT = 10000;
	public static final int EXPIRE_LIMIT = 15000;
	
	/**
	 * Values for vipType; VIPTYPE_NO is -1, so the default field value 0 reads as VIPTYPE_PRESENT
	 * rather than as no VIP until vipType is set.
	 */
	public static final int VIPTYPE_NO = -1;
	public static final int VIPTYPE_PRESENT = 0;
	public static final int VIPTYPE_NORMAL = 1;
	public static final int VIPTYPE_HIGH = 2;
	/**
	 *  用户VIP有效期
	 */
	public int vipExpire;
	/**
	 * VIP类型
	 */
	public int vipType;
	/**
	 * VIP等级
	 */
	public int vipLevel;
	/**
	 * Remaining allowances per format, separate from the matching Count fields below; no setter
	 * keeps a balance and its count in step, so callers update both themselves.
	 */
	public int mp3Balance;
	public int mkvBalance;
	public int apeBalance;
	public int mvBalance;
	/**
	 * Zero until setLastSyncTime is called.
	 */
	public long lastSyncTime;

	//已使用的次数：mp3count  mkvcount apecount  mvcount
	public int mp3Count;
	public int apeCount;
	public int mvCount;
	public int mkvCount;
	//下次可到日期
	public String nextAvailDate;
	
	public int getVipExpire() {
		return vipExpire;
	}
	public void setVipExpire(int vipExpire) {
		this.vipExpire = vipExpire;
	}
	public int getVipType() {
		return vipType;
	}
	public void setVipType(int vipType) {
		this.vipType = vipType;
	}
	public int getVipLevel() {
		return vipLevel;
	}
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	public int getMp3Balance() {
		return mp3Balance;
	}
	public void setMp3Balance(int mp3Balance) {
		this.mp3Balance = mp3Balance;
	}
	public int getMkvBalance() {
		return mkvBalance;
	}
	public void setMkvBalance(int mkvBalance) {
		this.mkvBalance = mkvBalance;
	}
	public int getApeBalance() {
		return apeBalance;
	}
	public void setApeBalance(int apeBalance) {
		this.apeBalance = apeBalance;
	}
	public int getMvBalance() {
		return mvBalance;
	}
	public void setMvBalance(int mvBalance) {
		this.mvBalance = mvBalance;
	}
	public long getLastSyncTime() {
		return lastSyncTime;
	}
	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
	public int getMp3Count() {
		return mp3Count;
	}
	public void setMp3Count(int mp3Count) {
		this.mp3Count = mp3Count;
	}
	public int getApeCount() {
		return apeCount;
	}
	public void setApeCount(int apeCount) {
		this.apeCount = apeCount;
	}
	public int getMvCount() {
		return mvCount;
	}
	public void setMvCount(int mvCount) {
		this.mvCount = mvCount;
	}
	public int getMkvCount() {
		return mkvCount;
	}
	public void setMkvCount(int mkvCount) {
		this.mkvCount = mkvCount;
	}	
	public String getNextAvailDate() {
		return nextAvailDate;
	}
	public void setNextAvailDate(String nextAvailDate) {
		this.nextAvailDate = nextAvailDate;
	}	

}
