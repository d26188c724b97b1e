/*
 * Song list entry typed TYPE_SONGLIST: a BaseQukuItemList that adds an owner id and name, a
 * favourite count, a song count and its own info text.
 */
package cn.zenrevik.base.bean.quku;

public class SongListInfo extends BaseQukuItemList {
    public String htsPic;
    public String uid; // 用户id
    public String uname;// 用户名称
    /**
     * This hides the base info field, and getInfo and setInfo are overridden to use it, so getInfo
     * returns the field as-is (null if never set) instead of the base method's empty-string
     * fallback.
     */
    public String info;
    public int favorCnt = 0;
    public int songListCount;// 歌单的歌曲数

    public SongListInfo() {
        super(TYPE_SONGLIST);
    }

    public int getFavorCnt() {
        return favorCnt;
    }

    public String getHtsPic() {
        return htsPic;
    }

    @Override
    public String getInfo() {
        return info;
    }

    public int getSongListCount() {
        return songListCount;
    }

    public String getUid() {
        return uid;
    }

    public String getUname() {
        return uname;
    }

    public void setFavorCnt(int favorCnt) {
        this.favorCnt = favorCnt;
    }

    public void setHtsPic(String htsPic) {
        this.htsPic = htsPic;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setSongListCount(int songListCount) {
        this.songListCount = songListCount;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUname(String uname) {
        this.uname = uname;
    }

    /**
     * Lists the owner, favourite count, info and song count, but not the child items, name or id.
     */
    @Override
    public String toString() {
        return "SongListInfo{" + "uid='" + uid + '\'' + ", uname='" + uname + '\'' + ", favorCnt=" + favorCnt
                + ", info='" + info + '\'' + ", songListCount=" + songListCount + '}';
    }
}
