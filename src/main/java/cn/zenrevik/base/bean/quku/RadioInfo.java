/*
 * A list item built with type TYPE_RADIO that adds one int id, cid, with its getter and setter.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 电台；cid是电台id(radio_id)
 */
public class RadioInfo extends BaseQukuItemList {
    public int cid;

    public RadioInfo() {
        super(TYPE_RADIO);
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }
}
