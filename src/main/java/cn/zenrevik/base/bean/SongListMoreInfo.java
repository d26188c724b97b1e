/*
 * Extra details of a song list held as public text fields with matching getters and setters;
 * nothing is parsed, defaulted or checked.
 */
package cn.zenrevik.base.bean;

/**
 * 歌单的更多信息(sl_data)，字段都按字符串保存
 */
public class SongListMoreInfo {
    public String big_pic;
    public String pic;
    public String desc;
    /**
     * Counts such as total, play_num and share_num stay as text, so callers must parse them and
     * cope with null or non-numeric values.
     */
    public String total;
    public String uname;
    public String play_num;
    public String share_num;
    /**
     * Kept as the received text; no date parsing happens here.
     */
    public String ctime;
    public String tag;
    public String upic;

    public String getBig_pic() {
        return big_pic;
    }

    public void setBig_pic(String big_pic) {
        this.big_pic = big_pic;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getUname() {
        return uname;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    public String getPlay_num() {
        return play_num;
    }

    public void setPlay_num(String play_num) {
        this.play_num = play_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getUpic() {
        return upic;
    }

    public void setUpic(String upic) {
        this.upic = upic;
    }
}
