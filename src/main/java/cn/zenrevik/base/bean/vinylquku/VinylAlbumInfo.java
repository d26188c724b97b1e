/*
 * Plain data holder for one album: its numeric id, name, artist, several picture fields, creation
 * and release date strings and a label. Each is a public field with a matching getter and setter,
 * and no value is checked or converted.
 */
package cn.zenrevik.base.bean.vinylquku;

public class VinylAlbumInfo extends BaseVinylItem {
	public long aid; // 专辑id
	public String mName; // 专辑名
	public String mArtist = null; // 所属歌手, 若是所有歌手，则为null
	public String mPic; // 专辑图url
	/**
	 * Kept apart from mPic; no method here fills one picture field from another.
	 */
	public String pic_60;
	public String pic_204;
	/**
	 * Dates are stored as raw strings, and nothing in this class parses or checks their format.
	 */
	public String created_at;
	public String label;
	public String releasesdate;

	public long getAid() {
		return aid;
	}

	public void setAid(long aid) {
		this.aid = aid;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmArtist() {
		return mArtist;
	}

	public void setmArtist(String mArtist) {
		this.mArtist = mArtist;
	}

	public String getmPic() {
		return mPic;
	}

	public void setmPic(String mPic) {
		this.mPic = mPic;
	}

	public String getPic_60() {
		return pic_60;
	}

	public void setPic_60(String pic_60) {
		this.pic_60 = pic_60;
	}

	public String getPic_204() {
		return pic_204;
	}

	public void setPic_204(String pic_204) {
		this.pic_204 = pic_204;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getReleasesdate() {
		return releasesdate;
	}

	public void setReleasesdate(String releasesdate) {
		this.releasesdate = releasesdate;
	}
}
