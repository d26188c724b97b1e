/*
 * Chart entry typed TYPE_BILLBOARD: a list item whose children are read back as TabInfo, plus
 * three name/artist pairs and a radio id.
 */
package cn.zenrevik.base.bean.quku;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 热门排行榜
 * 
 */
public class BillboardInfo extends BaseQukuItemList {
    public String mName1, mArtist1;
    public String mName2, mArtist2;
    public String mName3, mArtist3;
    public int radioId = 0;

    public BillboardInfo() {
        super(TYPE_BILLBOARD);
    }

    public int getRadioId() {
        return radioId;
    }

    /**
     * Casts each child to TabInfo in order. The first child of another type throws
     * ClassCastException, which is caught, so the result holds only the children before it: with
     * children [TabInfo, TabInfo, MusicInfo, TabInfo] it returns the first two. With no children
     * it returns the immutable Collections.emptyList.
     */
    public List<TabInfo> getTabList() {
        List<BaseQukuItem> items = getChindren();
        if (items == null || items.size() == 0) {
            return Collections.emptyList();
        }
        List<TabInfo> list = new ArrayList<TabInfo>();
        try {
            for (int i = 0; i < items.size(); i++) {
                BaseQukuItem item = items.get(i);
                list.add((TabInfo) item);
            }
        } catch (ClassCastException e) {
        }
        return list;
    }

    public String getmArtist1() {
        return mArtist1;
    }

    public String getmArtist2() {
        return mArtist2;
    }

    public String getmArtist3() {
        return mArtist3;
    }

    public String getmName1() {
        return mName1;
    }

    public String getmName2() {
        return mName2;
    }

    public String getmName3() {
        return mName3;
    }

    /**
     * A null or unparsable string is ignored, and radioId keeps its previous value, which starts
     * at 0.
     */
    public void setRadioId(String radioId) {
        try {
            this.radioId = Integer.parseInt(radioId);
        } catch (Exception e) {
        }
    }

    public void setmArtist1(String mArtist1) {
        this.mArtist1 = mArtist1;
    }

    public void setmArtist2(String mArtist2) {
        this.mArtist2 = mArtist2;
    }

    public void setmArtist3(String mArtist3) {
        this.mArtist3 = mArtist3;
    }

    public void setmName1(String mName1) {
        this.mName1 = mName1;
    }

    public void setmName2(String mName2) {
        this.mName2 = mName2;
    }

    public void setmName3(String mName3) {
        this.mName3 = mName3;
    }

}
