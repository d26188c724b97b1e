/*
 * One page of videos with a total count; the list stays null until set and is not copied.
 */
package cn.zenrevik.base.bean.video;

import java.util.List;

/**
 * 一页视频及总数
 */
public class VideoList {
	public int total;
	public List<Video> videos;

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<Video> getVideos() {
		return videos;
	}

	public void setVideos(List<Video> videos) {
		this.videos = videos;
	}
}
