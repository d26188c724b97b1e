/*
 * A top-level video category with its id, name, sort value and sub-categories, as public fields
 * with getters and setters.
 */
package cn.zenrevik.base.bean.video;

import java.util.List;

/**
 * 视频一级分类及其子分类
 */
public class VideoCategory {
	public long id;
	public String name;
	public int sort;
	/**
	 * Null until set; nothing here creates or copies the list.
	 */
	public List<SubVideoCategory> subVideoCategoryList;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public List<SubVideoCategory> getSubVideoCategoryList() {
		return subVideoCategoryList;
	}

	public void setSubVideoCategoryList(List<SubVideoCategory> subVideoCategoryList) {
		this.subVideoCategoryList = subVideoCategoryList;
	}
}
