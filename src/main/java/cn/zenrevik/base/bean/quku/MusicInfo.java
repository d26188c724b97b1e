/*
 * Describes one track from catalogue data, typed TYPE_MUSIC unless another type is passed to the
 * constructor. String setters turn raw server values into flags and numbers, each with its own
 * fallback for empty or bad input. getMusic then copies these fields, and a few derived values,
 * into a Music object for the rest of the program.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.c.Md5Utils;

/**
 * 音频最简单的封装。
 */
public class MusicInfo extends BaseQukuItem {
    public static final int ERROR_STATE_PLAY = 1;// 播放失败
    public static final int ERROR_STATE_NETWORK = 2;// 网络失败时。

    // 好声音的标记
    public static final String HSY_MARK = "\u597d\u58f0\u97f3->";

    /**
     * Starts at -1, so getMusic passes -1 to Music.rid when setRid was never called.
     */
    public long rid = -1L; // 音乐的唯一ID标识

    public java.lang.String path; // 音乐的资源地址

    public java.lang.String imageURL; // 音乐的图片地址。

    public java.lang.String picPath; // 图片路径

    /**
     * This hides BaseQukuItem.name, and getName and setName are overridden so both use this field
     * rather than the base one.
     */
    public java.lang.String name;// 音乐的名称.音乐列表中字段包含name的就使用这个变量。

    public java.lang.String album;// 音乐所属的专辑

    public int albumId;

    public java.lang.String artist; // 音乐歌手

    public java.lang.String format; // 存放音乐格式信息

    /**
     * 专辑图片
     */
    public String htsPic;

    public int hot = -1; // 音乐热度

    public int duration; // 音乐的时间长度

    public int kmark; // kalaok标识

    public String tag = null; // 标记

    public String source; // 音乐的来源

    public boolean hasMv = false; // 是否有其对应MV
    public int quality = 0;

    public String minfo = null;

    /**
     * These start as "" rather than null, but their setters store whatever is passed, including
     * null.
     */
    public String uploader = ""; // 音乐上传者
    public String uptime = ""; // 音乐上传时间
    public String mvQuality = ""; // mv 清晰度

    public String navi = "";
    public int musictype;

    // 标记音乐的趋势
    public String trend = "";

    // 音乐的失效状态，默认false
    public boolean disable = false;

    public String oversea_copyright;
    public int oversea_pay = 0;

    public String floatAdId;

    public Music music;
    public String audioid;
    public int chargeType;
    public int payVersion;

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * @return the audioid
     */
    public String getAudioid() {
        return audioid;
    }

    public int getChargeType() {
        return chargeType;
    }

    public int getDuration() {
        return this.duration;
    }

    public String getFloatAdId() {
        return floatAdId;
    }

    public String getFormat() {
        return format;
    }

    public int getHot() {
        return this.hot;
    }

    public String getHtsPic() {
        return htsPic;
    }

    public int getKmark() {
        return kmark;
    }

    public String getMinfo() {
        return minfo;
    }

    public Music getMusic() {
        // The Music object is created once and then reused, and each call overwrites its fields,
        // so a caller holding an earlier result sees later changes too.
        if (this.music == null) {
            this.music = new Music();
        }
        music.name = name;
        music.album = album;
        music.artist = artist;
        music.duration = duration;
        music.hasKalaok = kmark;
        music.hasMv = hasMv;
        music.hot = hot;
        music.rid = rid;
        music.source = source;
        music.ext1 = disable;
        music.mvQuality = mvQuality;
        // mvIconUrl comes from the base imageUrl through getImageUrl, not from this class's
        // imageURL field.
        music.mvIconUrl = getImageUrl();
        music.payVersion = getPayVersion();
        // This only ever sets ext3 to true. Because the instance is reused, a later call with
        // payVersion 0 leaves an earlier true in place.
        if (music.payVersion != 0) music.ext3 = true;
        music.oversea_copyright = getOversea_copyright();
        music.oversea_pay = getOversea_pay();
        music.musicType = getMusicType();
        music.parseResourceStringFromQuku(minfo);
        music.audioId = this.audioid;
        music.floatAdId = this.floatAdId;
        music.setChargeType(this.chargeType);
        // ext receives the result of Md5Utils.md5 for a fixed prefix followed by chargeType's
        // decimal text; chargeType 3, for example, hashes the prefix plus "3". It is recomputed on
        // every call.
        String encrypt = Md5Utils.md5("kuwo" + this.chargeType);
        music.setExt(encrypt);
        return music;
    }

    public int getMusicType() {
        return musictype;
    }

    public String getMvQuality() {
        return mvQuality;
    }

    /**
     * Getter method for property <tt>name</tt>.
     * 
     * @return property value of name
     */
    @Override
    public java.lang.String getName() {
        return name;
    }

    public String getNavi() {
        return navi;
    }

    public String getOversea_copyright() {
        return oversea_copyright;
    }

    public int getOversea_pay() {
        return oversea_pay;
    }

    public String getPath() {
        return path;
    }

    public int getPayVersion() {
        return payVersion;
    }

    public String getPicPath() {
        return picPath;
    }

    public int getQuality() {
        return quality;
    }

    public String getRes() {
        return source;
    }

    public long getRid() {
        return this.rid;
    }

    public String getTag() {
        return tag;
    }

    public String getTrend() {
        return trend;
    }

    public String getUploader() {
        return uploader;
    }

    public String getUptime() {
        return uptime;
    }

    public boolean isDisable() {
        return this.disable;
    }

    public boolean isHasMv() {
        return hasMv;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    /**
     * @param audioid the audioid to set
     */
    public void setAudioid(String audioid) {
        this.audioid = audioid;
    }

    /**
     * @param chargeType the chargeType to set
     */
    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    /**
     * Only a case-insensitive "true" sets the flag, so "TRUE" gives true, while null, "", "1" or
     * "yes" give false.
     */
    public void setDisable(String disable) {
        if (!TextUtils.isEmpty(disable) && "true".equalsIgnoreCase(disable)) {
            this.disable = true;
        } else {
            this.disable = false;
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFloatAdId(String floatAdId) {
        this.floatAdId = floatAdId;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Only the exact text "1" counts as having an MV; null, "", "0" or "true" give false.
     */
    public void setHasMv(String hasMv) {
        this.hasMv = !TextUtils.isEmpty(hasMv) && "1".equalsIgnoreCase(hasMv);
    }

    /**
     * Resets hot to -1 first, so empty input or a parse failure such as "9k" stores -1 instead of
     * keeping the previous value, while "120" stores 120.
     */
    public void setHot(String hot) {
        this.hot = -1;
        try {
            if (TextUtils.isEmpty(hot)) {
                return;
            }
            this.hot = Integer.parseInt(hot);
        } catch (Exception e) {
        }
    }

    public void setHtsPic(String htsPic) {
        this.htsPic = htsPic;
    }

    /**
     * Setter method for property <tt>kmark</tt>.
     * 
     * @param kmark value to be assigned to property kmark
     */
    public void setKmark(String kmark) {
        // Follows the same scheme as setHot: empty or unparsable input gives -1, otherwise the
        // parsed int. The field starts at 0, so it reads 0 before any call and -1 after a bad one.
        this.kmark = -1;
        try {
            if (TextUtils.isEmpty(kmark)) {
                return;
            }
            this.kmark = Integer.parseInt(kmark);
        } catch (Exception e) {
        }
    }

    public void setMinfo(String minfo) {
        this.minfo = minfo;
    }

    public void setMusicType(int musictype) {
        this.musictype = musictype;
    }

    /**
     * Rewrites every "|" to ";" (the regex escapes the pipe), so "HD|SD" becomes "HD;SD"; a null
     * argument is stored as null, replacing the "" default.
     */
    public void setMvQuality(String mvQuality) {
        if (mvQuality != null) {
            mvQuality = mvQuality.replaceAll("\\|", ";");
        }
        this.mvQuality = mvQuality;
    }

    /**
     * Setter method for property <tt>name</tt>.
     * 
     * @param name value to be assigned to property name
     */
    @Override
    public void setName(java.lang.String name) {
        this.name = name;
    }

    public void setNavi(String navi) {
        this.navi = navi;
    }

    public void setOversea_copyright(String oversea_copyright) {
        this.oversea_copyright = oversea_copyright;
    }

    public void setOversea_pay(int oversea_pay) {
        this.oversea_pay = oversea_pay;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPayVersion(int payVersion) {
        this.payVersion = payVersion;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * Stores into source, so getRes and setRes are the accessors for that field, and its value
     * reaches Music.source in getMusic.
     */
    public void setRes(String res) {
        this.source = res;

    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Null becomes "", which keeps trend non-null like its initial value.
     */
    public void setTrend(String trend) {
        if (trend == null) {
            this.trend = "";
        } else {
            this.trend = trend;
        }
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setUptime(String uptime) {
        this.uptime = uptime;
    }

    public MusicInfo() {
        super(TYPE_MUSIC);
    }

    /**
     * Lets the caller choose a type other than TYPE_MUSIC while keeping all the same fields.
     */
    public MusicInfo(String type) {
        super(type);
    }
}
