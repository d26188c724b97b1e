/*
 * Builds the request URL for an OnlineRequest from its type, page number and page size, with
 * AppConfig doing the formatting. Paged list types turn the page into a start offset of pageNo *
 * pageSize, while search and VIP types pass pageNo unchanged, and a few types use fixed URLs. Any
 * type with no case, such as TAG_LIST, LIBRARY_MAIN or any vinyl type, yields null.
 */
package cn.zenrevik.unkeep.online;

import cn.zenrevik.base.util.AppConfig;

public class OnlineUrlBuilder {
    public static String buildUrl(OnlineRequest request, int pageNo, int pageSize) {
        String postUrl = null;
        // getOnlineType must not be null, since a switch on a null enum throws
        // NullPointerException.
        switch (request.getOnlineType()) {
            case PERSONAL_RECOMMEND:
            case RECOMMEND:
            case MUSIC_LIBRARY:
            case LIBRARY_ARTIST_ALBUM_LIST:
            case LIBRARY_ARTIST_MUSIC_LIST:
            case LIBRARY_SUBLIST:
            case LIBRARY_AUTO_TAG:
                postUrl = buildPagedUrl(request, pageNo, pageSize);
                break;
            case SEARCH_ALL:
            case SEARCH_ARTIST:
            case SEARCH_ALBUM:
            case SEARCH_MV:
            case SEARCH_PLAYLIST:
                postUrl = buildSearchUrl(request, pageNo, pageSize);
                break;
            case PANCONTENT:
                postUrl = AppConfig.getPanContentUrl();
                break;
            case PANCONTENT_SUBLIST:
                postUrl = buildSubListUrl(request, pageNo, pageSize);
                break;
            // LIBRARY_TEMPLATE_AREA has its own case but takes the same paged path as the list
            // group above.
            case LIBRARY_TEMPLATE_AREA:
                postUrl = buildPagedUrl(request, pageNo, pageSize);
                break;
            case SIMILAR_SONG:
                postUrl = AppConfig.getSimilarSongUrl(request.getOnlineType().getApiName(), request.getId(), request.getPrimaryArg(), request.getSecondaryArg());
                break;
            case RECOMMEND_SECTION:
                postUrl = AppConfig.getRecommendSectionUrl();
                break;
            case LIBRARY_HOT_SONGLIST:
                // The offset is pageNo * pageSize; for example, page 2 with size 30 starts at 60.
                // request.getSize() goes along as a third value.
                postUrl = AppConfig.getHotSongListUrl(pageNo * pageSize, pageSize, request.getSize());
                break;
            case VIP_SONGLIST:
                // VIP song lists and albums receive the page number itself, not an offset.
                postUrl = AppConfig.getVipSongListUrl(pageNo, pageSize);
                break;
            case VIP_ALBUM:
                postUrl = AppConfig.getVipAlbumUrl(request, pageNo, pageSize);
                break;
            case HOLIDAY_LIST:
                postUrl = buildHolidayUrl(request);
                break;
            default:
                break;
        }
        return postUrl;
    }

    public static String buildHolidayUrl(OnlineRequest request) {
        long id = request.getId();
        request.getKeyword();
        String ac = request.getAc();
        return AppConfig.getHolidayListUrl(request.getOnlineType(), id, ac);
    }

    public static String buildPagedUrl(OnlineRequest request, int pageNo, int pageSize) {
        long userId = request.getId();
        String uid = request.getKeyword();
        String ac = request.getAc();
        OnlineType type = request.getOnlineType();
        String apiName = request.getApiName();
        int size = request.getSize();
        String postUrl = null;
        // Source type 126 adds the request's source id as the last argument, and every other
        // source passes -1L there.
        if (request.getSourceType() == 126) {
            long id = request.getSourceId();
            // The id carries the request's getId value, and uid carries its keyword. The offset is
            // again pageNo * pageSize, so page 0 starts at 0.
            String sRequest = AppConfig.getOnlineListUrl(type, userId, pageNo * pageSize, pageSize, uid, ac, apiName, size, id);
            postUrl = sRequest;
        } else {
            postUrl = AppConfig.getOnlineListUrl(type, userId, pageNo * pageSize, pageSize, uid, ac, apiName, size, -1L);
        }
        return postUrl;
    }

    public static String buildSearchUrl(OnlineRequest request, int pageNo, int pageSize) {
        String keyword = request.getKeyword();
        OnlineType type = request.getOnlineType();
        // Unlike the paged builders, search passes pageNo directly, so the first page reaches
        // AppConfig as 0 with no offset applied.
        String postUrl = AppConfig.getSearchUrl(keyword, type, pageNo, pageSize);
        return postUrl;
    }

    public static String buildSubListUrl(OnlineRequest request, int pageNo, int pageSize) {
        long dslid = request.getId();
        String postUrl = null;
        // Sub-list paging uses the same pageNo * pageSize offset, together with the request's tag.
        postUrl = AppConfig.getPanContentSubListUrl(dslid, pageNo * pageSize, pageSize, request.getTag());
        return postUrl;
    }
}
