/*
 * Turns a RequestParam into a GET URL. It tests the param's runtime class in a fixed order and
 * picks a path carrying that param's own query fields. It then appends the shared channel and
 * devid pair read from AppConfig. Each path ends in '?' or '&', so the shared pair can be joined
 * directly. If one param class extends another, the first matching branch wins, so the order of
 * the instanceof tests matters.
 */
package cn.zenrevik.base.util;

import android.net.Uri;

import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.base.b.param.AlbumListParam;
import cn.zenrevik.unkeep.base.b.param.AmountParam;
import cn.zenrevik.unkeep.base.b.param.CategoryParam;
import cn.zenrevik.unkeep.base.b.param.MusicListParam;
import cn.zenrevik.unkeep.base.b.param.NamedIdParam;
import cn.zenrevik.unkeep.base.b.param.OperationParam;
import cn.zenrevik.unkeep.base.b.param.RangeParam;
import cn.zenrevik.unkeep.base.b.param.RequestParam;
import cn.zenrevik.unkeep.base.b.param.VideoArrayParam;
import cn.zenrevik.unkeep.base.b.param.VideoListParam;
import cn.zenrevik.unkeep.base.task.param.SearchParam;
import cn.zenrevik.unkeep.base.task.param.VideoPageParam;

/**
 * URLs of the video and 51Voice requests, one per request type. Every URL carries the channel
 * and device id of the video settings; the user's own requests also carry the uid. An unknown
 * type gives "".
 */
public final class UrlBuilder {
    /** Stand-in host of the video service (see AppConfig). */
    public static final String VIDEO_HOST = "http://video.kuwo-sdk.example";

    private UrlBuilder() {
    }

    public static String buildUrl(RequestParam param) {
        String path;
        if (param instanceof CategoryParam) {
            path = "/video/categories?";
        } else if (param instanceof RangeParam) {
            RangeParam p = (RangeParam) param;
            // For example, first 12 and second 30 give /video/category?id=12&count=30& before the
            // shared suffix.
            path = "/video/category?id=" + p.getFirst() + "&count=" + p.getSecond() + "&";
        } else if (param instanceof VideoArrayParam) {
            path = "/video/recommend?";
        } else if (param instanceof VideoListParam) {
            path = "/video/favorites?" + uid();
        } else if (param instanceof OperationParam) {
            OperationParam p = (OperationParam) param;
            // act takes the param's title, id its count and source its url. String values are
            // URL-encoded and numbers are appended as they are.
            path = "/video/favorite?act=" + enc(p.getTitle()) + "&id=" + p.getCount()
                    + "&source=" + enc(p.getUrl()) + "&" + uid();
        } else if (param instanceof NamedIdParam) {
            NamedIdParam p = (NamedIdParam) param;
            path = "/video/mv?id=" + p.getId() + "&quality=" + enc(p.getName()) + "&";
        } else if (param instanceof AmountParam) {
            path = "/video/info?id=" + ((AmountParam) param).getAmount() + "&";
        } else if (param instanceof AlbumListParam) {
            path = "/voice/albums?";
        } else if (param instanceof MusicListParam) {
            path = "/voice/musics?album=" + ((MusicListParam) param).getValue() + "&";
        } else if (param instanceof SearchParam) {
            SearchParam p = (SearchParam) param;
            path = "/video/search?key=" + enc(p.getKeyword()) + "&page=" + p.getPage()
                    + "&size=" + p.getPageSize() + "&order=" + p.getOrder() + "&";
        } else if (param instanceof VideoPageParam) {
            path = "/video/page?";
        } else {
            // Returns before the shared channel and devid suffix is added, so an unmatched param
            // gives exactly the empty string.
            return "";
        }
        return VIDEO_HOST + path + "channel="
                + enc(cn.zenrevik.unkeep.base.task.AppConfig.getChannel())
                + "&devid=" + enc(cn.zenrevik.unkeep.base.task.AppConfig.getDeviceId());
    }

    private static String uid() {
        // A user who is not logged on is sent as uid=0, so the query always has a uid value.
        return "uid=" + (UserInfoHelper.isUserLogon() ? UserInfoHelper.getUserInfo().getUid() : 0) + "&";
    }

    private static String enc(String value) {
        // Null becomes an empty value, so a missing field gives e.g. "quality=&" rather than the
        // text null.
        return value == null ? "" : Uri.encode(value);
    }
}
