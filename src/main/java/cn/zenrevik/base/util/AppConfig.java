/*
 * Each address is built by plain concatenation onto one of the host constants, so every result is
 * absolute. Free-text parameters pass through enc, while other values are appended unencoded.
 * Constants ending in ? or / are prefixes that callers complete. Each debug or test-host constant
 * uses the same path as its release counterpart.
 */
package cn.zenrevik.base.util;

import android.net.Uri;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.mod.pay.OrderPayMgr;
import cn.zenrevik.mod.pay.ProductInfo;
import cn.zenrevik.unkeep.online.OnlineRequest;
import cn.zenrevik.unkeep.online.OnlineType;

/**
 * Addresses of the services the SDK talks to.
 */
public final class AppConfig {
    /** Catalogue, song resources, anti-stealing, device uid, client IP and partner check. */
    public static final String MOBI_HOST = "http://mobi.kuwo-sdk.example";
    /** Login, QR login, account binding, favourites and cloud lists. */
    public static final String USER_HOST = "http://user.kuwo-sdk.example";
    /** VIP info, song charge, cost deduction, consumption and orders. */
    public static final String VIP_HOST = "http://vip.kuwo-sdk.example";
    /** The same VIP services on the test server (App.isDebugServer()). */
    public static final String VIP_TEST_HOST = "http://vip-test.kuwo-sdk.example";
    /** Client and realtime logs. */
    public static final String LOG_HOST = "http://log.kuwo-sdk.example";

    /**
     * Ends with ?, so the caller appends the query.
     */
    public static final String qrGenerateUrl = USER_HOST + "/qrlogin/token?";
    /**
     * Ends with a slash, so the caller appends a path segment.
     */
    public static final String qrImageUrl = USER_HOST + "/qrlogin/image/";
    public static final String qrCheckUrl = USER_HOST + "/qrlogin/check/";
    public static final String CLOUD_SERVER_URL = USER_HOST + "/cloud/sync";
    /**
     * Also a query prefix for the caller to complete.
     */
    public static final String CAR_PAY_URL = VIP_HOST + "/Car_Pay/index.html?";
    public static final String COMMON_QUESTION_URL = VIP_HOST + "/Car_Pay/question.html";
    public static final String CONSUMPTION_QUERY_URL = VIP_HOST + "/vip/consumption";
    /**
     * Test-host counterpart of the line above; callers choose between the two.
     */
    public static final String CONSUMPTION_QUERY_URL_DEBUG = VIP_TEST_HOST + "/vip/consumption";
    public static final String RELEASE_URL = VIP_HOST + "/vip/deduct";
    public static final String DEBUG_URL = VIP_TEST_HOST + "/vip/deduct";
    public static final String VIP_INFO_URL = VIP_HOST + "/vip/info?";
    public static final String VIP_INFO_URL_DEBUG = VIP_TEST_HOST + "/vip/info?";
    public static final String chargeUrl = VIP_HOST + "/vip/charge";
    public static final String chargeDebugUrl = VIP_TEST_HOST + "/vip/charge";
    /**
     * Ends at q=, so the caller appends the value; nothing here encodes it.
     */
    public static final String audioResourceUrl = MOBI_HOST + "/audio/resource?q=";

    private AppConfig() {
    }

    /**
     * Null becomes an empty parameter rather than the text null; Uri.encode percent-encodes
     * reserved characters, so a b&c becomes a%20b%26c.
     */
    private static String enc(String value) {
        return value == null ? "" : Uri.encode(value);
    }

    public static String getIpDomainUrl() {
        return MOBI_HOST + "/ip/domain";
    }

    public static String partnerCheckUrl(String appId) {
        return MOBI_HOST + "/partner/check?appid=" + enc(appId);
    }

    public static String getClientLogUrl() {
        return LOG_HOST + "/log/client";
    }

    public static String getPrimaryLogUrl() {
        return LOG_HOST + "/log/realtime";
    }

    public static String getSecondaryLogUrl() {
        return LOG_HOST + "/log/realtime2";
    }

    public static String productListUrl() {
        return VIP_HOST + "/pay/products";
    }

    /**
     * product, payType and user must be non-null because their getters are called directly; only
     * the id, type and session id go through enc.
     */
    public static String orderInfoUrl(ProductInfo product, OrderPayMgr.PayType payType, UserInfo user) {
        return VIP_HOST + "/pay/order?pid=" + enc(product.getId()) + "&price=" + product.getPrice()
                + "&cnt=" + product.getCnt() + "&ptype=" + enc(product.getType())
                + "&paytype=" + payType.getPaytype() + "&uid=" + user.getUid()
                + "&sid=" + enc(user.getSessionId());
    }

    /**
     * orderId and price are encoded; payType and user must be non-null.
     */
    public static String qrCodeUrl(OrderPayMgr.PayType payType, String orderId, String price, UserInfo user) {
        return VIP_HOST + "/pay/qrcode?orderId=" + enc(orderId) + "&price=" + enc(price)
                + "&paytype=" + payType.getPaytype() + "&uid=" + user.getUid()
                + "&sid=" + enc(user.getSessionId());
    }

    public static String checkOrderUrl(String orderId) {
        return VIP_HOST + "/pay/state?orderId=" + enc(orderId);
    }

    public static String getBindUrl() {
        return USER_HOST + "/account/bind";
    }

    /**
     * debugServer only adds test=1; the host stays the same.
     */
    public static String buildTokenLoginUrl(String appId, String token, boolean debugServer) {
        return USER_HOST + "/login/token?appid=" + enc(appId) + "&token=" + enc(token)
                + (debugServer ? "&test=1" : "");
    }

    public static String buildFavoriteUrl(String op, String itemId, String uid, String sessionId) {
        return USER_HOST + "/favorite/songlist?op=" + enc(op) + "&id=" + enc(itemId)
                + "&uid=" + enc(uid) + "&sid=" + enc(sessionId);
    }

    /**
     * Numeric ids go in unencoded; only op passes through enc.
     */
    public static String buildFavoriteOperationUrl(String op, int type, int uid, long itemId) {
        return USER_HOST + "/favorite/op?op=" + enc(op) + "&type=" + type + "&uid=" + uid
                + "&id=" + itemId;
    }

    /**
     * The argument order differs from the URL order: pageSize is the second argument but the last
     * query parameter.
     */
    public static String buildFavoriteListUrl(int uid, int pageSize, int offset, int type) {
        return USER_HOST + "/favorite/list?uid=" + uid + "&type=" + type + "&offset=" + offset
                + "&size=" + pageSize;
    }

    public static String buildSongListFavoriteListUrl(int uid, int pageSize, int offset) {
        return USER_HOST + "/favorite/songlists?uid=" + uid + "&offset=" + offset
                + "&size=" + pageSize;
    }

    /**
     * options is appended raw after an ampersand, so it must already be an encoded query fragment;
     * null adds nothing, and x=1 gives ...&br=320&x=1.
     */
    public static String buildAntiStealingUrl(int rid, String formats, String bitrate, String options) {
        return MOBI_HOST + "/anti/url?rid=" + rid + "&formats=" + enc(formats) + "&br=" + enc(bitrate)
                + (options == null ? "" : "&" + options);
    }

    /**
     * Unlike the int overload, this one targets anti/try and encodes query as the q value; a null
     * query gives an empty q.
     */
    public static String buildAntiStealingUrl(long rid, String formats, String bitrate, String query) {
        return MOBI_HOST + "/anti/try?rid=" + rid + "&formats=" + enc(formats) + "&br=" + enc(bitrate)
                + "&q=" + enc(query);
    }

    /**
     * The URL's type parameter comes from apiName; a sourceId of -1 leaves sourceid out entirely.
     */
    public static String getOnlineListUrl(OnlineType type, long id, int offset, int pageSize, String uid,
                                          String ac, String apiName, int size, long sourceId) {
        return MOBI_HOST + "/quku/list?type=" + enc(apiName) + "&id=" + id + "&offset=" + offset
                + "&count=" + pageSize + "&uid=" + enc(uid) + "&ac=" + enc(ac) + "&size=" + size
                + (sourceId == -1L ? "" : "&sourceid=" + sourceId);
    }

    /**
     * type must be non-null because its API name is read; a null keyword becomes an empty key.
     */
    public static String getSearchUrl(String keyword, OnlineType type, int page, int pageSize) {
        return MOBI_HOST + "/quku/search?type=" + enc(type.getApiName()) + "&key=" + enc(keyword)
                + "&page=" + page + "&count=" + pageSize;
    }

    public static String getHotSongListUrl(int offset, int pageSize, int size) {
        return MOBI_HOST + "/quku/hotsonglist?offset=" + offset + "&count=" + pageSize + "&size=" + size;
    }

    public static String getVipSongListUrl(int page, int pageSize) {
        return MOBI_HOST + "/quku/vipsonglist?page=" + page + "&count=" + pageSize;
    }

    /**
     * Only the request's id is used from the request.
     */
    public static String getVipAlbumUrl(OnlineRequest request, int page, int pageSize) {
        return MOBI_HOST + "/quku/vipalbum?id=" + request.getId() + "&page=" + page + "&count=" + pageSize;
    }

    /**
     * type must be non-null; a null ac becomes empty.
     */
    public static String getHolidayListUrl(OnlineType type, long id, String ac) {
        return MOBI_HOST + "/quku/holiday?type=" + enc(type.getApiName()) + "&id=" + id + "&ac=" + enc(ac);
    }

    /**
     * primaryArg and secondaryArg become arg1 and arg2, in that order.
     */
    public static String getSimilarSongUrl(String apiName, long id, int primaryArg, int secondaryArg) {
        return MOBI_HOST + "/quku/similar?type=" + enc(apiName) + "&id=" + id + "&arg1=" + primaryArg
                + "&arg2=" + secondaryArg;
    }

    public static String getRecommendSectionUrl() {
        return MOBI_HOST + "/quku/recommend";
    }

    public static String getPanContentUrl() {
        return MOBI_HOST + "/quku/pancontent";
    }

    /**
     * tag is encoded, and a null tag gives an empty value.
     */
    public static String getPanContentSubListUrl(long dslid, int offset, int pageSize, String tag) {
        return MOBI_HOST + "/quku/pansublist?id=" + dslid + "&offset=" + offset + "&count=" + pageSize
                + "&tag=" + enc(tag);
    }
}
