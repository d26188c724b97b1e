/*
 * Plain holder for a style entry's name and numeric id, with a getter and setter for each.
 */
package cn.zenrevik.base.bean.vinylquku;

public class VinylStyleInfo extends BaseVinylItem {
	public String mName;
	public long mSid;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public long getmSid() {
		return mSid;
	}

	public void setmSid(long mSid) {
		this.mSid = mSid;
	}

}
