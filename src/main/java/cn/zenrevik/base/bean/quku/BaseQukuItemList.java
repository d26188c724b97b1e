package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A node holding ordered child items. Each child added through addChild points back here through
 * parent.
 */
public class BaseQukuItemList extends BaseQukuItem {
    /**
     * root类型，所有分级歌曲列表的根item MUSIC: 内部list中的Item都是歌曲 SONGLIST：内部list中的item都是歌曲列表
     */
    public static String CATEGORY_TYPE_MUSIC = "music";
    public static String CATEGORY_TYPE_SONGLIST = "songlist";

    /** 内部的所有的孩子，是一个List */
    public List<BaseQukuItem> childList = null;

    /** 分级歌曲列表根item的moretype */
    public String moreType;
    /** 网络返回的name节点信息 */
    public java.lang.String name = null;

    /** 网络返回的descript节点信息 */
    public java.lang.String descript = null;

    public java.lang.String digest = null;

    /** 网络返回的classify节点信息 */
    public java.lang.String classify = null;

    /** 收听量 */
    public int listenCnt = 0;

    /**
     * 构造方法
     * 
     * @param type
     */
    public BaseQukuItemList(String type) {
        // Both constructors create childList, so the methods here use it without a null check,
        // except getFirstChild.
        super(type);
        childList = new ArrayList<BaseQukuItem>();
    }

    public BaseQukuItemList() {
        super(TYPE_LIST);
        childList = new ArrayList<BaseQukuItem>();
    }

    /**
     * 添加一个子节点
     * 
     * @param child
     */
    public void addChild(BaseQukuItem child) {
        // Null children are dropped silently. Duplicates are kept, and the child's parent becomes
        // this list even if another list also holds it.
        if (child == null) {
            return;
        }
        child.setParent(this);
        childList.add(child);
    }

    /**
     * 添加所有子节点
     * 
     * @param childList
     */
    public void addChildren(Collection<BaseQukuItem> childList) {
        // The parameter hides the field: this iterates the argument and appends to this.childList.
        // Passing getChindren() itself makes the ArrayList iterator throw
        // ConcurrentModificationException.
        if (childList == null || childList.size() < 1) {
            return;
        }
        Iterator<BaseQukuItem> baseQukuItems = childList.iterator();
        while (baseQukuItems.hasNext()) {
            addChild(baseQukuItems.next());
        }
    }

    /**
     * 清空所有孩子。
     */
    public void clearChindren() {
        // Removed children keep their parent reference to this list.
        childList.clear();
    }

    /** 获取孩子个数 */
    public int getChildCount() {
        return childList.size();
    }

    /**
     * Live list. Adding to it directly skips the parent link that addChild sets.
     */
    public List<BaseQukuItem> getChindren() {
        return childList;
    }

    /**
     * Getter method for property <tt>classify</tt>.
     * 
     * @return property value of classify
     */
    public java.lang.String getClassify() {
        return classify;
    }

    /**
     * Getter method for property <tt>descript</tt>.
     * 
     * @return property value of descript
     */
    public java.lang.String getDescript() {
        return descript;
    }

    public java.lang.String getDigest() {
        return digest;
    }

    public BaseQukuItem getFirstChild() {
        if (childList == null || childList.size() == 0) {
            return null;
        } else {
            return childList.get(0);
        }
    }

    /**
     * @return the listenCnt
     */
    public int getListenCnt() {
        return listenCnt;
    }

    /**
     * 获取moreType更多种类
     * 
     * @return
     */
    public String getMoreType() {
        return moreType;
    }

    /**
     * 获取该group的名字
     * 
     * @return
     */
    @Override
    public String getName() {
        // Uses this class's own name field, which hides BaseQukuItem.name. getName and setName
        // here never touch the inherited field.
        return name;
    }

    /**
     * Setter method for property <tt>classify</tt>.
     * 
     * @param classify value to be assigned to property classify
     */
    public void setClassify(java.lang.String classify) {
        this.classify = classify;
    }

    /**
     * Setter method for property <tt>descript</tt>.
     * 
     * @param descript value to be assigned to property descript
     */
    public void setDescript(java.lang.String descript) {
        this.descript = descript;
    }

    public void setDigest(java.lang.String digest) {
        this.digest = digest;
    }

    /**
     * @param listenCnt the listenCnt to set
     */
    public void setListenCnt(String listenCnt) {
        // Reset to 0 first, so null, empty or non-numeric text yields 0 rather than the old count.
        this.listenCnt = 0;
        if (TextUtils.isEmpty(listenCnt)) {
            return;
        }
        try {
            this.listenCnt = Integer.valueOf(listenCnt);
        } catch (Exception e) {
        }
    }

    public void setMoreType(String moreType) {
        this.moreType = moreType;
    }

    /**
     * 设置该group的名字
     * 
     * @param name
     */
    @Override
    public void setName(String name) {
        this.name = name;
    }

}
