/*
 * Album record typed TYPE_ALBUM through BaseQukuItem. Setters for the numeric fields take raw
 * server strings and parse them, so malformed input ends in a fallback value instead of an
 * exception.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.MusicPayInfo;

/**
 * 从服务器解析下来的专辑信息
 */
public class AlbumInfo extends BaseQukuItem {
    public String artist = null; // 专辑所属人名
    public long artistID; // 专辑所属人id.
    public String htsPic; // 列表图url
    public int hot = -1; // 专辑热度
    public String company = null; // 专辑所属公司
    public String publish = null; // 专辑发行时间
    public String digest = null;
    public int musicCount = -1;
    public MusicPayInfo payInfo;
    public int chargeType;

    public AlbumInfo() {
        super(TYPE_ALBUM);
    }

    public String getArtist() {
        return artist;
    }

    public long getArtistID() {
        return artistID;
    }

    public String getCompany() {
        return company;
    }

    public String getDigest() {
        return digest;
    }

    public int getHot() {
        return hot;
    }

    public String getHtsPic() {
        return htsPic;
    }

    public int getMusicCount() {
        return musicCount;
    }

    @Override
    public String getPublish() {
        return publish;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setArtistID(long artistID) {
        this.artistID = artistID;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    /**
     * Resets hot to -1 first, so empty input or a parse failure such as "12a" leaves -1 rather
     * than the previous value, while "37" stores 37.
     */
    public void setHot(String hot) {
        this.hot = -1;
        if (TextUtils.isEmpty(hot)) {
            return;
        }
        try {
            this.hot = Integer.parseInt(hot);
        } catch (Exception e) {
        }
    }

    public void setHtsPic(String htsPic) {
        this.htsPic = htsPic;
    }

    public void setMusicCount(int musicCount) {
        this.musicCount = musicCount;
    }

    /**
     * Unlike setHot, a null or non-numeric value such as "abc" stores 0, not -1, so after this
     * call musicCount is 0 rather than its -1 default.
     */
    public void setMusicCount(String musicCount) {
        int count = 0;
        try {
            count = Integer.parseInt(musicCount);
        } catch (Exception e) {
        }
        this.musicCount = count;
    }

    /**
     * Paired with getPublish so both read and write this class's publish field, which hides the
     * base class field of the same name.
     */
    @Override
    public void setPublish(String publish) {
        this.publish = publish;
    }
}
