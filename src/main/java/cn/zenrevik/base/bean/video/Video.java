/*
 * One video as public fields with getters and setters, serializable as a whole. The only logic is
 * getMvQuality, which turns the rate text into MvQuality constants. toString prints just id, title
 * and source.
 */
package cn.zenrevik.base.bean.video;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频；extra是加密的播放地址，rate是以|或;分隔的清晰度名，如"MP4|MP4UL|MP4BD"
 */
public class Video implements Serializable {
	public long id;
	public String title;
	public String img;
	public String mv;
	/**
	 * Read only by getMvQuality; other code sees it unchanged as text.
	 */
	public String rate;
	public String source;
	public String userName;
	public String userHeadPic;
	public int commentCount;
	public int duration;
	public int playCount;
	public String extra;

	/**
	 * 按rate中的顺序给出清晰度，不认识的名字略过
	 */
	public List<MvQuality> getMvQuality() {
		// A new list is built on each call, so the caller owns it; null or empty rate gives an
		// empty list.
		List<MvQuality> qualities = new ArrayList<MvQuality>();
		if (!TextUtils.isEmpty(rate)) {
			// Splits on |, ; or , and trims each name, compared without case; e.g. a rate of
			// "a|b;a" where a and b name constants gives [a, b], keeping the order of rate and
			// dropping the repeat.
			for (String name : rate.split("[|;,]")) {
				for (MvQuality q : MvQuality.values()) {
					if (q.name().equalsIgnoreCase(name.trim()) && !qualities.contains(q)) {
						qualities.add(q);
					}
				}
			}
		}
		return qualities;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getMv() {
		return mv;
	}

	public void setMv(String mv) {
		this.mv = mv;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserHeadPic() {
		return userHeadPic;
	}

	public void setUserHeadPic(String userHeadPic) {
		this.userHeadPic = userHeadPic;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public String toString() {
		return "Video [id=" + id + ", title=" + title + ", source=" + source + "]";
	}
}
