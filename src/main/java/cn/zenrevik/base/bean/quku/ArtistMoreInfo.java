/*
 * Extra details of an artist held as public fields with matching getters and setters; counts are
 * numbers here, and nothing is checked or defaulted.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 歌手的更多信息
 */
public class ArtistMoreInfo {
    public int albumNum;
    public int songNum;
    public int mvNum;
    /**
     * A long, unlike the int counts, so large like totals fit.
     */
    public long likeNum;
    public String pic;
    public String bigPic;
    public String desc;
    public String name;

    public int getAlbumNum() {
        return albumNum;
    }

    public void setAlbumNum(int albumNum) {
        this.albumNum = albumNum;
    }

    public int getSongNum() {
        return songNum;
    }

    public void setSongNum(int songNum) {
        this.songNum = songNum;
    }

    public int getMvNum() {
        return mvNum;
    }

    public void setMvNum(int mvNum) {
        this.mvNum = mvNum;
    }

    public long getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(long likeNum) {
        this.likeNum = likeNum;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getBigPic() {
        return bigPic;
    }

    public void setBigPic(String bigPic) {
        this.bigPic = bigPic;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
