/*
 * Holds the parameters of one music-library request as public, mutable fields. The constructors
 * fix the type and copy apiName from it; every other value is set by assigning the field directly.
 */
package cn.zenrevik.unkeep.online;

/**
 * 一次曲库请求的参数，OnlineUrlBuilder据此拼接url
 */
public class OnlineRequest {
    public OnlineType onlineType;
    public long id;
    /**
     * The text fields default to empty strings, not null.
     */
    public String keyword = "";
    public String ac = "";
    public String apiName;
    public int size;
    // 只有126时sourceId才会带到url里
    public int sourceType;
    /**
     * Starts at -1 rather than 0 until a caller sets it.
     */
    public long sourceId = -1L;
    public int primaryArg;
    public int secondaryArg;
    public String tag = "";

    public OnlineRequest(OnlineType onlineType) {
        this.onlineType = onlineType;
        // apiName is copied once, so assigning a new onlineType later leaves the old apiName in
        // place.
        this.apiName = onlineType.getApiName();
    }

    public OnlineRequest(OnlineType onlineType, long id) {
        this(onlineType);
        // With the one-argument constructor id stays 0.
        this.id = id;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public long getId() {
        return id;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getAc() {
        return ac;
    }

    public String getApiName() {
        return apiName;
    }

    public int getSize() {
        return size;
    }

    public int getSourceType() {
        return sourceType;
    }

    public long getSourceId() {
        return sourceId;
    }

    public int getPrimaryArg() {
        return primaryArg;
    }

    public int getSecondaryArg() {
        return secondaryArg;
    }

    public String getTag() {
        return tag;
    }
}
