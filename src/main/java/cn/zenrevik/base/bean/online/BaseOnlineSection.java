/*
 * One section of online content: a list of catalogue items plus its attributes, kept as public
 * fields with setters and, for some, getters. Subclasses supply only the section type through
 * getOnlineSectionType. Items are appended through add and read back from the same list, so order
 * is the order of adding.
 */
package cn.zenrevik.base.bean.online;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.unkeep.base.model.section.SectionType;

import java.util.ArrayList;
import java.util.List;

/**
 * OnlineRootInfo中的一个段落：段落属性加上其中的曲库条目
 */
public abstract class BaseOnlineSection {
    /**
     * Starts empty and is never replaced here; getOnlineInfos hands out this live list, so changes
     * through it show up in the section.
     */
    public List<BaseQukuItem> onlineInfos = new ArrayList<BaseQukuItem>();
    public String type;
    public String name;
    public String label;
    public String mdigest;
    public long mid;
    /**
     * start, count and total are kept as given; nothing checks them against each other or against
     * the number of items held.
     */
    public int start;
    public int count;
    public int total;
    public String appDesc;
    public String appUrl;
    public String adText;
    public String androidUrl;
    public String action;
    public String img;
    public String arUrl;
    public String adType;
    public String hasClassfy;
    public String moreType;
    public String scenPicHor;
    public String scenPicVer;

    /**
     * Each concrete section names its own type here; this base class never decides it.
     */
    public abstract SectionType getOnlineSectionType();

    public void add(BaseQukuItem item) {
        onlineInfos.add(item);
    }

    public List<BaseQukuItem> getOnlineInfos() {
        return onlineInfos;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getMdigest() {
        return mdigest;
    }

    public void setMdigest(String mdigest) {
        this.mdigest = mdigest;
    }

    /**
     * mid has a setter but no getter; it is read through the public field.
     */
    public void setMid(long mid) {
        this.mid = mid;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public void setAndroidUrl(String androidUrl) {
        this.androidUrl = androidUrl;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setArUrl(String arUrl) {
        this.arUrl = arUrl;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setHasClassfy(String hasClassfy) {
        this.hasClassfy = hasClassfy;
    }

    public void setMoreType(String moreType) {
        this.moreType = moreType;
    }

    public void setScenPicHor(String scenPicHor) {
        this.scenPicHor = scenPicHor;
    }

    public void setScenPicVer(String scenPicVer) {
        this.scenPicVer = scenPicVer;
    }

    @Override
    public String toString() {
        // Reports the number of items actually held next to total, which can differ.
        return getClass().getSimpleName() + " [name=" + name + ", total=" + total + ", items=" + onlineInfos.size() + "]";
    }
}
