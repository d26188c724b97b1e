/*
 * Id and name of one sub-category, as public fields with getters and setters and no checks.
 */
package cn.zenrevik.base.bean.video;

/**
 * 视频二级分类
 */
public class SubVideoCategory {
	public long id;
	public String name;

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
}
