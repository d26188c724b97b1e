/*
 * Plain mutable bean for one billboard column, holding its name, two integer ids, a rank URL and a
 * map of nested columns of the same type, so columns can form a tree.
 */
package cn.zenrevik.base.bean;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 榜单详细栏目
 */
public class BillboardColumsInfo {
    public String colum;
    public int bangId;
    public int billboardId;
    public String rankUrl;
    /**
     * LinkedHashMap keeps keys in insertion order; each key maps to a list of child columns.
     */
    public LinkedHashMap<String, List<BillboardColumsInfo>> colums;

    public int getBangId() {
        return bangId;
    }

    public String getColum() {
        return colum;
    }

    public LinkedHashMap<String, List<BillboardColumsInfo>> getColums() {
        return colums;
    }

    public String getRankUrl() {
        return rankUrl;
    }

    public void setBangId(int bangId) {
        this.bangId = bangId;
    }

    public void setBillboardId(int billboardId) {
        this.billboardId = billboardId;
    }

    public void setColum(String colum) {
        this.colum = colum;
    }

    /**
     * Stores the caller's map itself, not a copy.
     */
    public void setColums(LinkedHashMap<String, List<BillboardColumsInfo>> columns) {
        this.colums = columns;
    }

    public void setRankUrl(String rankUrl) {
        this.rankUrl = rankUrl;
    }
}
