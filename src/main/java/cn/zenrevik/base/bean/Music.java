/*
 * A song that moves between three forms: catalogue text, a kwhd_music row and a parcel.
 * parseResourceStringFromQuku fills the quality-keyed resource map, getResourceString writes it
 * back in the same key:value form for the resource column, and getInfoFromDatabase clears the map
 * and parses that column again, so the writer and the parser must keep the same format.
 * getMusicContentValues and getInfoFromDatabase are a matched pair over the same column names,
 * with payflag joining the charge type and ext around MusicPermissionUtils.separator. equalsEx and
 * hashCodeEx decide identity by catalogue id, or by path when neither side has one.
 */
package cn.zenrevik.base.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Locale;

import cn.zenrevik.base.util.DateTime;
import cn.zenrevik.base.util.MusicPermissionUtils;
import cn.zenrevik.unkeep.vip.auth.MusicAuthInfo;

/**
 * A song: online fields from the catalogue, the local file once cached or downloaded, charge
 * flags, and its row in table kwhd_music. Crosses the binder as a serialized Parcelable.
 */
public class Music implements Serializable, Cloneable, Parcelable {
    /**
     * Fixed at 1 so serialized copies, including those made by writeToParcel, still read after
     * compatible field changes; changing it makes earlier serialized forms fail to read.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every new song starts at NOT_CHECK; nothing in this class moves it to another state.
     */
    public enum LocalFileState {
        NOT_CHECK, EXIST, NOT_EXIST
    }

    /** Orders songs by name, as the locale collates them. */
    public static final Comparator<Music> nameComparator = new Comparator<Music>() {
        private final Collator collator = Collator.getInstance(Locale.CHINA);

        @Override
        public int compare(Music a, Music b) {
            // A null name compares as the empty string, so unnamed songs sort ahead of named ones.
            return collator.compare(a.name == null ? "" : a.name, b.name == null ? "" : b.name);
        }
    };

    /**
     * Catalogue id; zero or below marks a file found on the device, which isLocalFile, equalsEx
     * and hashCodeEx all rely on.
     */
    public long rid;
    public String name = "";
    public String artist = "";
    public long artistId;
    public String album = "";
    public int albumId;
    public int duration;
    public int hot;
    public String source = "";
    public boolean hasMv;
    public String mvQuality = "";
    public String mvIconUrl;
    public String imageUrl;
    public int hasKalaok;
    public long downSize;
    public MusicQuality downQuality = MusicQuality.AUTO;
    public String filePath = "";
    public String fileFormat = "";
    public long fileSize;
    /**
     * Defaults to the moment of construction; getInfoFromDatabase replaces it with the stored
     * createtime when there is one.
     */
    public DateTime createDate = new DateTime();
    /** Song disabled for copyright reasons. */
    public boolean ext1;
    /**
     * Set only by getInfoFromDatabase, to true when the tpay column is non-zero.
     */
    public boolean ext3;
    public int payVersion;
    public int oversea_pay;
    public String oversea_copyright = "";
    public int musicType;
    public int encryptType;
    public int tryStartTime;
    public int tryStopTime;
    public String audioId;
    public String floatAdId;
    public boolean isNewPay;
    public MusicAuthInfo musicAuthInfo;
    public LocalFileState localFileState = LocalFileState.NOT_CHECK;

    /**
     * Row id from column id; getMusicContentValues leaves it out of the row it builds.
     */
    private long storageId;
    /**
     * Low four bits hold the play charge, the next four the download charge; stored in payflag
     * before the separator.
     */
    private int chargeType;
    private String ext;
    private String policy;
    /**
     * At most one resource per quality, in the order first inserted; clone gives the copy its own
     * map.
     */
    private LinkedHashMap<MusicQuality, NetResource> resources =
            new LinkedHashMap<MusicQuality, NetResource>();

    public Music() {
    }

    public int getChargeType() {
        return chargeType;
    }

    public void setChargeType(int chargeType) {
        this.chargeType = chargeType;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public int getMusicType() {
        return musicType;
    }

    public long getStorageId() {
        return storageId;
    }

    public void setStorageId(long storageId) {
        this.storageId = storageId;
    }

    /** A song that may be played: not disabled for copyright. */
    public boolean vaild() {
        return !ext1;
    }

    /** A file found on the device, with no catalogue id. */
    public boolean isLocalFile() {
        // For example rid 0 with filePath "/sdcard/a.mp3" is local, and so counts as free to play
        // and to download.
        return rid <= 0 && !TextUtils.isEmpty(filePath);
    }

    /** No play-charge bit (low four bits of the charge type) is set. */
    public boolean isPlayFree() {
        return isLocalFile() || (chargeType & 0xF) == 0;
    }

    /** No download-charge bit (bits four to seven of the charge type) is set. */
    public boolean isDownloadFree() {
        // Example: chargeType 0x10 gives 0x10 & 0xF = 0, so free to play, but (0x10 >> 4) & 0xF =
        // 1, so not free to download.
        return isLocalFile() || ((chargeType >> 4) & 0xF) == 0;
    }

    /**
     * A live view of the map, not a copy: later parses show through it, and removing from it
     * removes the resource.
     */
    public Collection<NetResource> getResourceCollection() {
        return resources.values();
    }

    /**
     * The best resource not above the given quality; for AUTO, or when all are above it, the
     * best one there is. Null without resources.
     */
    public NetResource getBestResource(MusicQuality quality) {
        NetResource best = null;
        NetResource lowest = null;
        for (NetResource res : resources.values()) {
            if (lowest == null || res.quality.ordinal() < lowest.quality.ordinal()) {
                lowest = res;
            }
            // A null quality is treated like AUTO.
            boolean allowed = quality == null || quality == MusicQuality.AUTO
                    || res.quality.ordinal() <= quality.ordinal();
            if (allowed && (best == null || res.quality.ordinal() > best.quality.ordinal())) {
                best = res;
            }
        }
        // With no allowed resource the fallback is the lowest quality present; e.g. only PERFECT
        // held and FLUENT asked for returns PERFECT, while FLUENT, PERFECT and LOSSLESS held with
        // HIGHQUALITY asked for returns FLUENT.
        return best != null ? best : lowest;
    }

    /**
     * Reads the resource list of the catalogue: entries split by ';', each of "key:value" pairs
     * split by ',' with keys bitrate (kbps), format and size (bytes, or with a kb/mb suffix), e.g.
     * "bitrate:128,format:mp3,size:3.2mb;bitrate:2000,format:flac,size:30mb". The quality
     * follows from the bitrate; the best entry of a quality is kept. Returns the entries read.
     */
    public int parseResourceStringFromQuku(String text) {
        // Empty text leaves the existing resources untouched.
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        int count = 0;
        for (String entry : text.split(";")) {
            int bitrate = 0;
            int size = 0;
            MusicFormat format = MusicFormat.UNKNOWN;
            for (String pair : entry.split(",")) {
                int colon = pair.indexOf(':');
                // A pair with no colon, or with nothing before it, is skipped.
                if (colon <= 0) {
                    continue;
                }
                String key = pair.substring(0, colon).trim().toLowerCase(Locale.US);
                String value = pair.substring(colon + 1).trim();
                if ("bitrate".equals(key)) {
                    bitrate = parseInt(value);
                } else if ("format".equals(key)) {
                    format = MusicFormat.fromName(value);
                } else if ("size".equals(key)) {
                    size = parseSize(value);
                }
            }
            // An entry with a missing, zero or non-numeric bitrate is skipped and not counted.
            if (bitrate <= 0) {
                continue;
            }
            MusicQuality quality = MusicQuality.getQualityFromBitrate(bitrate);
            NetResource old = resources.get(quality);
            // Entries are merged into what the map already holds: bitrates 128 and 96 both map to
            // HIGHQUALITY, so the 128 entry stays whichever comes first, yet both are counted.
            if (old == null || old.bitrate < bitrate) {
                resources.put(quality, new NetResource(quality, bitrate, format, size));
            }
            count++;
        }
        return count;
    }

    /**
     * Writes sizes as plain byte counts and formats as lower-case names, which parseSize and
     * MusicFormat.fromName read back unchanged.
     */
    private String getResourceString() {
        StringBuilder sb = new StringBuilder();
        for (NetResource res : resources.values()) {
            if (sb.length() > 0) {
                sb.append(';');
            }
            sb.append("bitrate:").append(res.bitrate).append(",format:")
                    .append(res.format.name().toLowerCase(Locale.US)).append(",size:").append(res.size);
        }
        return sb.toString();
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Example: "3.2mb" gives 3.2 × 1048576 = 3355443.2, truncated to 3355443; "512kb" gives
     * 524288. A product beyond the int range is clamped by the cast to Integer.MAX_VALUE.
     */
    private static int parseSize(String value) {
        String v = value.toLowerCase(Locale.US).trim();
        double factor = 1;
        if (v.endsWith("mb")) {
            factor = 1024 * 1024;
            v = v.substring(0, v.length() - 2);
        } else if (v.endsWith("kb")) {
            factor = 1024;
            v = v.substring(0, v.length() - 2);
        }
        try {
            return (int) (Double.parseDouble(v.trim()) * factor);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Same song: same catalogue id, or for local files the same path. */
    public boolean equalsEx(Music other) {
        if (other == null) {
            return false;
        }
        // If either side has a catalogue id, both ids must match, so a catalogue song never equals
        // a local file even at the same path.
        if (rid > 0 || other.rid > 0) {
            return rid == other.rid;
        }
        return equalsPath(other);
    }

    public boolean equalsPath(Music other) {
        // A null path never equals anything.
        return other != null && filePath != null && filePath.equals(other.filePath);
    }

    /** Hash that agrees with equalsEx. */
    public int hashCodeEx() {
        if (rid > 0) {
            // Folds the long id into an int the way Long.hashCode does, so songs equal by id hash
            // alike.
            return (int) (rid ^ (rid >>> 32));
        }
        return filePath == null ? 0 : filePath.hashCode();
    }

    @Override
    public Music clone() {
        try {
            Music m = (Music) super.clone();
            // super.clone is shallow; the map is copied so parsing into the clone leaves the
            // original alone, but the NetResource objects, createDate and musicAuthInfo are still
            // shared.
            m.resources = new LinkedHashMap<MusicQuality, NetResource>(resources);
            return m;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable.
            throw new AssertionError(e);
        }
    }

    /** The row of table kwhd_music for this song in the given list. */
    public ContentValues getMusicContentValues(long listId) {
        ContentValues cv = new ContentValues();
        cv.put("listid", listId);
        cv.put("rid", rid);
        // Text columns get "" in place of null; only imageurl is put as it is and may be null.
        cv.put("name", nonNull(name));
        cv.put("artist", nonNull(artist));
        cv.put("artistid", artistId);
        cv.put("album", nonNull(album));
        cv.put("duration", duration);
        cv.put("hot", hot);
        cv.put("source", nonNull(source));
        cv.put("resource", getResourceString());
        cv.put("hasmv", hasMv ? 1 : 0);
        cv.put("mvquality", nonNull(mvQuality));
        cv.put("haskalaok", hasKalaok);
        cv.put("downsize", downSize);
        // A null quality is stored as AUTO, which valueOf reads back when the row is loaded.
        cv.put("downquality", (downQuality == null ? MusicQuality.AUTO : downQuality).name());
        cv.put("filepath", nonNull(filePath));
        cv.put("fileformat", nonNull(fileFormat));
        cv.put("filesize", fileSize);
        cv.put("createtime", (createDate == null ? new DateTime() : createDate).formatDateTime());
        // For example chargeType 17 with ext "x" stores "17", the separator, then "x";
        // getInfoFromDatabase splits at the first separator.
        cv.put("payflag", chargeType + MusicPermissionUtils.separator + nonNull(ext));
        cv.put("ext1", ext1 ? 1 : 0);
        cv.put("oversea_pay", oversea_pay);
        cv.put("oversea_copyright", nonNull(oversea_copyright));
        cv.put("musictype", musicType);
        cv.put("albumid", albumId);
        cv.put("imageurl", imageUrl);
        cv.put("tpay", payVersion);
        return cv;
    }

    /** Fills this song from a kwhd_music row; false for a row without a name. */
    public boolean getInfoFromDatabase(Cursor cursor) {
        // Any runtime exception turns into false, leaving whatever fields were already assigned.
        try {
            storageId = getLong(cursor, "id");
            rid = getLong(cursor, "rid");
            name = getString(cursor, "name");
            // Returns false with storageId and rid already overwritten.
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            artist = getString(cursor, "artist");
            artistId = getLong(cursor, "artistid");
            album = getString(cursor, "album");
            duration = (int) getLong(cursor, "duration");
            hot = (int) getLong(cursor, "hot");
            source = getString(cursor, "source");
            // Cleared first because the parser merges into the map instead of replacing it.
            resources.clear();
            parseResourceStringFromQuku(getString(cursor, "resource"));
            hasMv = getLong(cursor, "hasmv") != 0;
            mvQuality = getString(cursor, "mvquality");
            hasKalaok = (int) getLong(cursor, "haskalaok");
            downSize = getLong(cursor, "downsize");
            try {
                // An empty or unknown name throws IllegalArgumentException from valueOf and falls
                // back to AUTO.
                downQuality = MusicQuality.valueOf(getString(cursor, "downquality"));
            } catch (IllegalArgumentException e) {
                downQuality = MusicQuality.AUTO;
            }
            filePath = getString(cursor, "filepath");
            fileFormat = getString(cursor, "fileformat");
            fileSize = getLong(cursor, "filesize");
            String created = getString(cursor, "createtime");
            createDate = TextUtils.isEmpty(created) ? new DateTime() : new DateTime(created);
            String payflag = getString(cursor, "payflag");
            int at = payflag.indexOf(MusicPermissionUtils.separator);
            // A payflag with no separator, or one starting with it, leaves chargeType and ext as
            // they were.
            if (at > 0) {
                chargeType = parseInt(payflag.substring(0, at));
                ext = payflag.substring(at + 1);
            }
            ext1 = getLong(cursor, "ext1") != 0;
            oversea_pay = (int) getLong(cursor, "oversea_pay");
            oversea_copyright = getString(cursor, "oversea_copyright");
            musicType = (int) getLong(cursor, "musictype");
            albumId = (int) getLong(cursor, "albumid");
            imageUrl = getString(cursor, "imageurl");
            payVersion = (int) getLong(cursor, "tpay");
            ext3 = payVersion != 0;
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * A missing column or SQL NULL reads as "" here and as 0 in getLong, so absent data never
     * throws.
     */
    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return "";
        }
        return cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        return cursor.getLong(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes through Java serialization, so every field it holds must itself be
        // serializable.
        dest.writeSerializable(this);
    }

    public static final Parcelable.Creator<Music> CREATOR = new Parcelable.Creator<Music>() {
        @Override
        public Music createFromParcel(Parcel source) {
            // Yields a new object rebuilt by deserialization, not the instance that was written.
            return (Music) source.readSerializable();
        }

        @Override
        public Music[] newArray(int size) {
            return new Music[size];
        }
    };
}
