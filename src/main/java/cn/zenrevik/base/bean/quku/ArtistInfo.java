/*
 * Artist record typed TYPE_ARTIST, holding counts, intro text and image links parsed from server
 * strings. Numeric setters that take a String parse it with Integer.parseInt and swallow failures,
 * storing 0, except setRadioId, which keeps its old value. No code in this class reads the TYPE_*
 * or ARTIST_TYPE_* constants.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 歌手
 */
public class ArtistInfo extends BaseQukuItem {
    public static final String TYPE_INTRO = "intro";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_ALBUM_COUNT = "albumcnt";
    public static final String TYPE_MUSIC_COUNT = "musiccnt";
    public static final String TYPE_RADIO_ID = "radio_id";
    public static final String TYPE_ARTIST_PAGE = "artist_page";
    public static final String TYPE_MV_COUNT = "mvcnt";

    /**
     * Unlike the constants above, these are not final, so any code can reassign them at run time.
     */
    public static String ARTIST_TYPE_MUSIC = "artist";
    public static String ARTIST_TYPE_ALBUM = "album";
    public static String ARTIST_TYPE_MV = "mv";

    public java.lang.String digest = null;
    public java.lang.String htsPic; // 列表图url
    public java.lang.String intro = null;
    public String artistPage = null;
    /**
     * albumCount and musicCount start at -1, while mvCount and radioId start at 0, so for the
     * first two a failed parse (stored as 0) can be told apart from the initial -1.
     */
    public int albumCount = -1;
    public int musicCount = -1;
    public int mvCount = 0;
    public int radioId = 0;

    public ArtistInfo() {
        super(TYPE_ARTIST);
    }

    public int getAlbumCount() {
        return this.albumCount;
    }

    public String getArtistPage() {
        return artistPage;
    }

    public java.lang.String getDigest() {
        return this.digest;
    }

    public String getHtsPic() {
        return this.htsPic;
    }

    public java.lang.String getIntro() {
        return this.intro;
    }

    public int getMVCount() {
        return this.mvCount;
    }

    public int getMusicCount() {
        return this.musicCount;
    }

    public int getRadioId() {
        return radioId;
    }

    public void setAlbumCount(int count) {
        this.albumCount = count;
    }

    /**
     * A null or non-numeric value such as "n/a" stores 0, replacing whatever count was there
     * before.
     */
    public void setAlbumCount(String albumCount) {
        int count = 0;
        try {
            count = Integer.parseInt(albumCount);
        } catch (Exception e) {
        }
        this.albumCount = count;
    }

    public void setArtistPage(String artistPage) {
        this.artistPage = artistPage;
    }

    public void setDigest(java.lang.String digest) {
        this.digest = digest;
    }

    public void setHtsPic(String htsPic) {
        this.htsPic = htsPic;
    }

    public void setIntro(java.lang.String intro) {
        this.intro = intro;
    }

    public void setMVCount(int count) {
        this.mvCount = count;
    }

    /**
     * Same rule as setAlbumCount: an unparsable value stores 0.
     */
    public void setMVCount(String mvCount) {
        int count = 0;
        try {
            count = Integer.parseInt(mvCount);
        } catch (Exception e) {
        }
        this.mvCount = count;
    }

    public void setMusicCount(int count) {
        this.musicCount = count;
    }

    public void setMusicCount(String musicCount) {
        int count = 0;
        try {
            count = Integer.parseInt(musicCount);
        } catch (Exception e) {
        }
        this.musicCount = count;
    }

    /**
     * Unlike the count setters, a failed parse leaves radioId unchanged: "x" keeps the old id,
     * while "42" sets 42.
     */
    public void setRadioId(String radioId) {
        try {
            this.radioId = Integer.parseInt(radioId);
        } catch (Exception e) {
        }
    }
}
