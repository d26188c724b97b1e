/*
 * Serves the catalog calls of the public API along four routes that share one delivery rule. Paged
 * lists build an OnlineRequest and go through load. Single lookups run a HostRequest on
 * ThreadPool, mostly through get with a text parser and a notifier. Quality and charge calls use
 * AudioResourceFetcher and MusicChargeTask, and video albums return a RemoteLoadTask as their
 * Cancellable. Except on that last route, each call wraps its listener, returns the wrap and later
 * posts the result to the wrapped listener. The shared state is the handler, the reference mode
 * from setEnabled that each new wrap reads, and the uid stored by logEvent.
 */
package cn.zenrevik.unkeep.api;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.BillboardColumsInfo;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.PayTokenInfo;
import cn.zenrevik.base.bean.SongListMoreInfo;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.ArtistMoreInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.ImageSize;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.KwApiListener;
import cn.zenrevik.open.KwVideoListener;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnAlbumIdFetchListener;
import cn.zenrevik.open.OnBillboardInfoFetchListener;
import cn.zenrevik.open.OnCategoriesHotTagListener;
import cn.zenrevik.open.OnDailyRecommendFetchListener;
import cn.zenrevik.open.OnGetPayTokentListener;
import cn.zenrevik.open.OnHotKeywordsFetchListener;
import cn.zenrevik.open.OnImageFetchListener;
import cn.zenrevik.open.OnMoreArtistInfoListener;
import cn.zenrevik.open.OnMusicFetchListener;
import cn.zenrevik.open.OnMusicQualityFetchListener;
import cn.zenrevik.open.OnMusicsChargeListener;
import cn.zenrevik.open.OnMusicsFetchListener;
import cn.zenrevik.open.OnSearchTipsSearchListener;
import cn.zenrevik.open.OnSongListInfoFetchListener;
import cn.zenrevik.open.base.ArtistType;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.PauseSongResult;
import cn.zenrevik.open.base.PhoneCodeResult;
import cn.zenrevik.open.base.SearchType;
import cn.zenrevik.service.DownloadProxy.QualityLevel;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;
import cn.zenrevik.unkeep.base.b.param.AlbumListParam;
import cn.zenrevik.unkeep.base.b.param.MusicListParam;
import cn.zenrevik.unkeep.base.b.param.RequestParam;
import cn.zenrevik.unkeep.base.task.RemoteLoadTask;
import cn.zenrevik.unkeep.base.task.ResultCallback;
import cn.zenrevik.unkeep.base.utils.ArtistMoreInfoParser;
import cn.zenrevik.unkeep.base.utils.DailyRecommendParser;
import cn.zenrevik.unkeep.base.utils.LyricParser;
import cn.zenrevik.unkeep.base.utils.MusicInfoParser;
import cn.zenrevik.unkeep.base.utils.RelatedWordParser;
import cn.zenrevik.unkeep.online.OnlineCallback;
import cn.zenrevik.unkeep.online.OnlineRequest;
import cn.zenrevik.unkeep.online.OnlineResultParser;
import cn.zenrevik.unkeep.online.OnlineType;
import cn.zenrevik.unkeep.online.OnlineUrlBuilder;
import cn.zenrevik.unkeep.online.QukuResponseLoader;
import cn.zenrevik.unkeep.vip.charge.AudioResourceFetcher;
import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeScene;
import cn.zenrevik.unkeep.vip.charge.ChargeListener;
import cn.zenrevik.unkeep.vip.charge.ChargeRequest;
import cn.zenrevik.unkeep.vip.charge.MusicChargeTask;
import cn.zenrevik.unkeep.video.QukuFetcher;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * KwApi背后的曲库请求。列表类请求经OnlineUrlBuilder和QukuResponseLoader，由OnlineResultParser解析；
 * 其余请求直接取QUKU_HOST下的地址，由unkeep.base.utils中的解析器解析。回调在setHandler给出的
 * Handler上执行，没有Handler时在MessageManager的线程上执行。
 */
public class QukuFetcherImpl implements QukuFetcher {
    /**
     * Base of every HostRequest url. The path is appended as is, so paths here carry no leading
     * slash: "hot_keywords" gives MOBI_HOST + "/quku/hot_keywords".
     */
    public static final String QUKU_HOST = AppConfig.MOBI_HOST + "/quku/";

    /**
     * The thread that results are posted on. It is null until setHandler is called, and post then
     * falls back to MessageManager.asyncRun. remote also hands it to each RemoteLoadTask.
     */
    public Handler handler;
    /**
     * Picks the ListenerWrap kind in wrap. setEnabled writes it and isReady returns it, and a
     * change only affects wraps made after it.
     */
    public boolean useSoftReference = false;
    /**
     * Only logEvent writes these. uid is the value fetchDailyRecommend sends; before any logEvent
     * it is null and is sent as an empty value.
     */
    public String appId, appKey, uid;

    /**
     * Sends nothing and only stores the three arguments, so a later fetchDailyRecommend uses the
     * label as its user id.
     */
    @Override
    public void logEvent(String category, String action, String label) {
        appId = category;
        appKey = action;
        uid = label;
    }

    @Override
    public void setEnabled(boolean enabled) {
        useSoftReference = enabled;
    }

    @Override
    public boolean isReady() {
        return useSoftReference;
    }

    @Override
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Each listener on the wrap routes passes through here, and every delivery path calls
     * getListener and skips the call when it returns null.
     */
    public <T extends KwApiListener> ListenerWrap<T> wrap(T listener) {
        ListenerWrap<T> wrap = useSoftReference ? new ListenerWrap.SoftReferenceListenerWrap<T>()
                : new ListenerWrap.StrongReferenceListenerWrap<T>();
        wrap.setListener(listener);
        return wrap;
    }

    /**
     * Listener calls are funnelled through here so they run on the handler's thread whichever
     * worker produced the result; with no handler they go to MessageManager.asyncRun instead.
     */
    public void post(final Runnable r) {
        if (handler != null) {
            handler.post(r);
        } else {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    r.run();
                }
            });
        }
    }

    /**
     * Form-encodes a query value: null becomes "", and "a b" becomes "a+b" because URLEncoder
     * turns a space into a plus. An encoding failure also yields "".
     */
    public static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Decodes answer bytes as UTF-8 for the Parser implementations used by get.
     */
    public static String text(byte[] data) {
        return new String(data, Charset.forName("UTF-8"));
    }

    /*------------ 曲库列表：OnlineUrlBuilder + QukuResponseLoader + OnlineResultParser */

    public ListenerWrap load(final OnlineRequest request, int page, int count, KwApi.OnFetchListener listener) {
        // The wrap is made first so the same object is both returned and read by the later
        // callback. An empty url ends at once with FAILURE, still delivered through post.
        final ListenerWrap<KwApi.OnFetchListener> wrap = wrap(listener);
        String url = OnlineUrlBuilder.buildUrl(request, page, count);
        if (TextUtils.isEmpty(url)) {
            notifyFetched(wrap, QukuRequestState.FAILURE, "url为空", null);
            return wrap;
        }
        // Parsing happens inside the loader's callback; notifyFetched then moves the listener call
        // onto post's thread.
        QukuResponseLoader.loadAsync(url, request, new OnlineCallback() {
            @Override
            public void onResult(QukuRequestState state, byte[] data, String msg) {
                OnlineRootInfo root = null;
                // Only a SUCCESS answer is parsed, and a null parse result becomes
                // DATA_PARSE_ERROR, so a listener never sees SUCCESS with a null root. Other
                // states keep their own message and come with a null root.
                if (state == QukuRequestState.SUCCESS) {
                    root = OnlineResultParser.parse(request.getOnlineType(), data);
                    if (root == null) {
                        state = QukuRequestState.DATA_PARSE_ERROR;
                        msg = "数据解析错误";
                    }
                }
                notifyFetched(wrap, state, msg, root);
            }
        });
        return wrap;
    }

    public void notifyFetched(final ListenerWrap<KwApi.OnFetchListener> wrap, final QukuRequestState state,
                              final String msg, final OnlineRootInfo root) {
        post(new Runnable() {
            @Override
            public void run() {
                // The listener is read only when the posted runnable runs, so one that is gone
                // from the wrap by then is skipped.
                KwApi.OnFetchListener l = wrap.getListener();
                if (l != null) {
                    l.onFetched(state, msg, root);
                }
            }
        });
    }

    public static OnlineRequest request(OnlineType type, long id, String apiName) {
        OnlineRequest request = new OnlineRequest(type, id);
        // A null apiName keeps whatever the OnlineRequest constructor set. The list methods pass
        // names such as "bang_list" or "radio" to tell MUSIC_LIBRARY requests apart.
        if (apiName != null) {
            request.apiName = apiName;
        }
        return request;
    }

    @Override
    public ListenerWrap fetchListItems(BaseQukuItemList list, int page, int pageSize, KwApi.OnFetchListener l) {
        return load(request(OnlineType.LIBRARY_SUBLIST, list.getId(), null), page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchListItemsSince(BaseQukuItemList list, int page, int pageSize, KwApi.OnFetchListener l, long time) {
        // 榜单栏目：sourceType为126时OnlineUrlBuilder把sourceId带进url
        OnlineRequest request = request(OnlineType.LIBRARY_SUBLIST, list.getId(), null);
        request.sourceType = 126;
        // The time argument itself becomes the sourceId that the url carries.
        request.sourceId = time;
        return load(request, page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchListDetail(BaseQukuItemList list, KwApi.OnFetchListener l) {
        // No paging here: page and count are both passed as 0.
        return load(request(OnlineType.HOLIDAY_LIST, list.getId(), null), 0, 0, l);
    }

    @Override
    public ListenerWrap fetchPage(int page, int pageSize, KwApi.OnFetchListener l) {
        OnlineRequest request = request(OnlineType.LIBRARY_HOT_SONGLIST, 0, null);
        // For this type the page size is also copied into request.size, besides being passed to
        // load.
        request.size = pageSize;
        return load(request, page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchHotPage(int page, int pageSize, KwApi.OnFetchListener l) {
        return load(request(OnlineType.MUSIC_LIBRARY, 0, "new_songlist"), page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchNewPage(int page, int pageSize, KwApi.OnFetchListener l) {
        return load(request(OnlineType.VIP_ALBUM, 0, null), page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchRankPage(int page, int pageSize, KwApi.OnFetchListener l) {
        return load(request(OnlineType.VIP_SONGLIST, 0, null), page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchRecommendPage(int page, int pageSize, KwApi.OnFetchListener l) {
        return load(request(OnlineType.MUSIC_LIBRARY, 0, "new_music"), page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchArtistPage(ArtistInfo artist, int page, int pageSize, KwApi.OnFetchListener l) {
        return load(request(OnlineType.LIBRARY_ARTIST_MUSIC_LIST, artist.getId(), null), page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchArtistAlbums(ArtistInfo artist, int page, int pageSize, KwApi.OnFetchListener l) {
        return load(request(OnlineType.LIBRARY_ARTIST_ALBUM_LIST, artist.getId(), null), page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchAlbumMusics(AlbumInfo album, int page, int pageSize, KwApi.OnFetchListener l) {
        OnlineRequest request = request(OnlineType.LIBRARY_SUBLIST, album.getId(), null);
        // Albums reuse LIBRARY_SUBLIST, and ac set to TYPE_ALBUM is the only thing that separates
        // this request from fetchListItems with the same id.
        request.ac = BaseQukuItemList.TYPE_ALBUM;
        return load(request, page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchArtistsByType(ArtistType type, int page, int pageSize, KwApi.OnFetchListener l) {
        return load(request(OnlineType.MUSIC_LIBRARY, type.getId(), "artist_list"), page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchWithFlag(boolean orderByHot, int page, int pageSize, KwApi.OnFetchListener l) {
        OnlineRequest request = request(OnlineType.MUSIC_LIBRARY, 0, "artist_list");
        // orderByHot true sends ac "hot" and false sends "all". The id stays 0, whereas
        // fetchArtistsByType uses the same api name with the ArtistType id.
        request.ac = orderByHot ? "hot" : "all";
        return load(request, page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchNewest(KwApi.OnFetchListener l) {
        // A fixed first page of 100 items; fetchHot, fetchHome, fetchDefaultList and
        // fetchCategoryHotTags use the same 0 and 100.
        return load(request(OnlineType.MUSIC_LIBRARY, 0, "bang_list"), 0, 100, l);
    }

    @Override
    public ListenerWrap fetchHot(KwApi.OnFetchListener l) {
        return load(request(OnlineType.MUSIC_LIBRARY, 0, "radio"), 0, 100, l);
    }

    @Override
    public ListenerWrap fetchHome(KwApi.OnFetchListener l) {
        return load(request(OnlineType.RECOMMEND, 0, null), 0, 100, l);
    }

    @Override
    public ListenerWrap fetchDefaultList(KwApi.OnFetchListener l) {
        return load(request(OnlineType.MUSIC_LIBRARY, 0, "category"), 0, 100, l);
    }

    @Override
    public ListenerWrap searchByType(String keyword, SearchType searchType, int page, int pageSize, KwApi.OnFetchListener l) {
        // Any SearchType not matched below, null included, falls back to SEARCH_ALL.
        OnlineType type = OnlineType.SEARCH_ALL;
        if (searchType == SearchType.ARTIST) {
            type = OnlineType.SEARCH_ARTIST;
        } else if (searchType == SearchType.ALBUM) {
            type = OnlineType.SEARCH_ALBUM;
        } else if (searchType == SearchType.SONGLIST) {
            type = OnlineType.SEARCH_PLAYLIST;
        } else if (searchType == SearchType.MV) {
            type = OnlineType.SEARCH_MV;
        }
        OnlineRequest request = request(type, 0, null);
        request.keyword = keyword;
        return load(request, page, pageSize, l);
    }

    @Override
    public ListenerWrap fetchMusicRelated(Music music, int count, KwApi.OnFetchListener l) {
        OnlineRequest request = request(OnlineType.SIMILAR_SONG, music.rid, null);
        // count is used twice, as primaryArg and as the page size, with the page fixed at 0.
        request.primaryArg = count;
        return load(request, 0, count, l);
    }

    @Override
    public ListenerWrap fetchCategoryHotTags(final OnCategoriesHotTagListener listener) {
        // 热词与列表同样解析成OnlineRootInfo，再交给OnCategoriesHotTagListener
        final ListenerWrap<OnCategoriesHotTagListener> wrap = wrap(listener);
        // An inner OnFetchListener adapts the result, and load wraps that adapter in its own wrap.
        // The caller's listener is held only by the outer wrap returned here.
        load(request(OnlineType.LIBRARY_AUTO_TAG, 0, null), 0, 100, new KwApi.OnFetchListener() {
            @Override
            public void onFetched(QukuRequestState state, String msg, OnlineRootInfo result) {
                OnCategoriesHotTagListener l = wrap.getListener();
                if (l != null) {
                    l.onFetched(state, msg, result);
                }
            }
        });
        return wrap;
    }

    /*------------ 其余请求：QUKU_HOST下的地址，由各自的解析器解析 */

    /**
     * 在ThreadPool上取url，parse在工作线程解析(返回null为解析失败)，notify在回调线程通知监听者
     */
    public abstract class HostRequest<L extends KwApiListener, R> implements Runnable {
        /**
         * Fixed at construction as QUKU_HOST plus the path, which callers build with its query
         * string already in place.
         */
        public final String url;
        public final ListenerWrap<L> wrap;

        public HostRequest(String path, L listener) {
            this.url = QUKU_HOST + path;
            // Wrapping in the constructor means the wrap that start returns is the same one run
            // reads later.
            this.wrap = wrap(listener);
        }

        public abstract R parse(byte[] data) throws Exception;

        public abstract void notify(L l, QukuRequestState state, String msg, R result);

        /**
         * Queues this on ThreadPool at IMMEDIATELY priority and returns the wrap without waiting;
         * the result arrives later through post.
         */
        public ListenerWrap<L> start() {
            ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY, this);
            return wrap;
        }

        @Override
        public void run() {
            QukuRequestState state;
            String msg;
            R result = null;
            // With no network the request is skipped and the listener gets NET_UNAVAILABLE with a
            // null result.
            if (!NetworkStateUtil.isConnected()) {
                state = QukuRequestState.NET_UNAVAILABLE;
                msg = "无网络链接";
            } else {
                HttpRequest httpRequest = new HttpRequest();
                // A blocking get with a 10 second timeout, run on the pool thread.
                httpRequest.setTimeout(10 * 1000L);
                HttpResponse response = httpRequest.get(url);
                // A missing answer, a non-OK answer or one without a body all give HTTP_ERROR. The
                // message names the code and message, as in "code: 404 message: Not Found", or
                // says the result was null.
                if (response == null || !response.isOk() || response.data == null) {
                    state = QukuRequestState.HTTP_ERROR;
                    msg = response == null ? "http result 为空" : "code: " + response.code + " message: " + response.message;
                } else {
                    // An exception from parse counts the same as a null result, so the listener
                    // sees DATA_PARSE_ERROR and the worker carries on to the post.
                    try {
                        result = parse(response.data);
                    } catch (Exception e) {
                        result = null;
                    }
                    state = result != null ? QukuRequestState.SUCCESS : QukuRequestState.DATA_PARSE_ERROR;
                    msg = result != null ? "数据获取成功" : "数据解析错误";
                }
            }
            // Final copies for the posted runnable; the listener itself is fetched from the wrap
            // only when that runnable runs.
            final QukuRequestState fState = state;
            final String fMsg = msg;
            final R fResult = result;
            post(new Runnable() {
                @Override
                public void run() {
                    L l = wrap.getListener();
                    if (l != null) {
                        // HostRequest.this is required here: inside the anonymous Runnable a bare
                        // notify would resolve to the Runnable's own Object.notify(), which takes
                        // no arguments.
                        HostRequest.this.notify(l, fState, fMsg, fResult);
                    }
                }
            });
        }
    }

    /** The answer's text to a result; null when it can't be read. */
    public interface Parser<R> {
        R parse(String text) throws Exception;
    }

    /** Hands a request's outcome to its listener. */
    public interface Notifier<L, R> {
        void notify(L l, QukuRequestState state, String msg, R result);
    }

    /** A HostRequest whose answer is text for the parser and whose listener the notifier tells. */
    public <L extends KwApiListener, R> ListenerWrap<L> get(String path, L listener, final Parser<R> parser,
                                                             final Notifier<L, R> notifier) {
        // Lets each lookup be one expression. The parser gets the UTF-8 text, and the notifier
        // maps the four values onto the listener's own callback shape; fetchAlbumIdById, for
        // example, turns a null result into -1.
        return new HostRequest<L, R>(path, listener) {
            @Override
            public R parse(byte[] data) throws Exception {
                return parser.parse(text(data));
            }

            @Override
            public void notify(L l, QukuRequestState state, String msg, R result) {
                notifier.notify(l, state, msg, result);
            }
        }.start();
    }

    /**
     * Joins with commas and no spaces, so [3, 5, 8] gives "3,5,8". An empty list gives "", and a
     * null element is written as "null".
     */
    public static String ids(List<Long> ids) {
        StringBuilder sb = new StringBuilder();
        for (Long id : ids) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(id);
        }
        return sb.toString();
    }

    @Override
    public ListenerWrap fetchMusicsByIds(List<Long> ids, OnMusicsFetchListener listener) {
        // All ids go in one music_info request; fetchMusicById uses the same path with a single id
        // and the single-music parser.
        return get("music_info?ids=" + ids(ids), listener,
                MusicInfoParser::parseMusicList, OnMusicsFetchListener::onFetched);
    }

    @Override
    public ListenerWrap fetchMusicById(long id, OnMusicFetchListener listener) {
        return get("music_info?ids=" + id, listener,
                MusicInfoParser::parseSingleMusic, OnMusicFetchListener::onFetched);
    }

    @Override
    public ListenerWrap fetchSongListInfo(long id, OnSongListInfoFetchListener listener) {
        return get("songlist_info?id=" + id, listener,
                MusicInfoParser::parseSongListInfo, OnSongListInfoFetchListener::onFetched);
    }

    @Override
    public ListenerWrap fetchBillboard(BillboardInfo billboard, OnBillboardInfoFetchListener listener) {
        return get("bang_info?id=" + billboard.getId(), listener,
                MusicInfoParser::parseBillboardInfo, OnBillboardInfoFetchListener::onFetched);
    }

    @Override
    public ListenerWrap fetchArtistInfo(ArtistInfo artist, OnMoreArtistInfoListener listener) {
        return get("artist_info?id=" + artist.getId(), listener,
                ArtistMoreInfoParser::parseArtistMoreInfo, OnMoreArtistInfoListener::onFetched);
    }

    @Override
    public ListenerWrap fetchDailyRecommend(OnDailyRecommendFetchListener listener) {
        // uid is whatever logEvent last stored as its label; before any logEvent it is null and
        // goes out as an empty value.
        return get("daily_recommend?uid=" + encode(uid), listener,
                DailyRecommendParser::parseDailyRecommend, OnDailyRecommendFetchListener::onFetched);
    }

    @Override
    public ListenerWrap fetchPayToken(String clientId, String userId, OnGetPayTokentListener listener) {
        return get("pay_token?clientid=" + encode(clientId) + "&userid=" + encode(userId), listener,
                MusicInfoParser::parsePayToken, OnGetPayTokentListener::onFetched);
    }

    @Override
    public ListenerWrap fetchLyric(Music music, KwApi.OnLyricFetchListener listener) {
        // Written as a HostRequest instead of through get because LyricParser reads the raw bytes
        // as a stream, not decoded text.
        return new HostRequest<KwApi.OnLyricFetchListener, String>("lyric?rid=" + music.rid, listener) {
            @Override
            public String parse(byte[] data) {
                return LyricParser.parseLyricResponse(new ByteArrayInputStream(data));
            }

            @Override
            public void notify(KwApi.OnLyricFetchListener l, QukuRequestState state, String msg, String result) {
                // This listener takes state, then result, then message, the reverse of the other
                // callbacks, where the message comes before the result.
                l.onFetched(state, result, msg);
            }
        }.start();
    }

    @Override
    public ListenerWrap fetchSearchTips(String keyword, OnSearchTipsSearchListener listener) {
        return get("search_tips?key=" + encode(keyword), listener,
                RelatedWordParser::parseRelatedWords, OnSearchTipsSearchListener::onFetched);
    }

    @Override
    public ListenerWrap fetchHotKeywords(OnHotKeywordsFetchListener listener) {
        return get("hot_keywords", listener,
                RelatedWordParser::parseRelatedWords, OnHotKeywordsFetchListener::onFetched);
    }

    @Override
    public ListenerWrap fetchMusicImage(Music music, OnImageFetchListener listener, ImageSize size) {
        // The answer text is trimmed and becomes the result. A blank answer becomes null, so the
        // listener gets DATA_PARSE_ERROR.
        return get("pic?rid=" + music.rid + "&size=" + size.getSize(), listener,
                t -> TextUtils.isEmpty(t.trim()) ? null : t.trim(), OnImageFetchListener::onFetched);
    }

    @Override
    public ListenerWrap fetchAlbumIdById(long id, OnAlbumIdFetchListener listener) {
        // The answer must be JSON with a numeric albumid. A missing key throws, HostRequest
        // reports DATA_PARSE_ERROR, and the notifier then passes -1 as the id.
        return get("album_id?rid=" + id, listener, t -> new JSONObject(t).getLong("albumid"),
                (OnAlbumIdFetchListener l, QukuRequestState state, String msg, Long result) ->
                        l.onFetched(state, msg, result == null ? -1L : result));
    }

    @Override
    public ListenerWrap fetchPhoneCode(String phone, KwApi.OnFetchPhoneCodeListener listener) {
        return get("phone_code?phone=" + encode(phone), listener, t -> {
            JSONObject json = new JSONObject(t);
            // Success means the JSON code equals 200; tm and msg are copied as given, and
            // optString yields "" when either is absent.
            return new PhoneCodeResult(json.optInt("code") == 200, json.optString("tm"), json.optString("msg"));
        }, (KwApi.OnFetchPhoneCodeListener l, QukuRequestState state, String msg, PhoneCodeResult result) ->
                l.onFetched(result != null ? result : new PhoneCodeResult(false, null, msg)));
    }

    @Override
    public ListenerWrap fetchPauseSong(KwApi.onGetPauseSongListener listener) {
        // Reuses the music list parser of fetchMusicsByIds and packs state, message and list into
        // one PauseSongResult.
        return get("pause_song", listener, MusicInfoParser::parseMusicList,
                (KwApi.onGetPauseSongListener l, QukuRequestState state, String msg, List<Music> result) ->
                        l.onFetched(new PauseSongResult(state, msg, result)));
    }

    @Override
    public ListenerWrap fetchByKeyword(String keyword, int page, int pageSize, KwApi.OnFetchListener listener) {
        // page and pageSize go straight into pn and rn, and the keyword is sent as type. Unlike
        // the other lists, this one goes through HostRequest and
        // OnlineResultParser.parseSongLists.
        return get("children_songlist?type=" + encode(keyword) + "&pn=" + page + "&rn=" + pageSize, listener,
                OnlineResultParser::parseSongLists, KwApi.OnFetchListener::onFetched);
    }

    /*------------ 音质与计费：AudioResourceFetcher、MusicChargeTask */

    @Override
    public ListenerWrap fetchMusicQualities(final List<Music> musics, OnMusicQualityFetchListener listener) {
        final ListenerWrap<OnMusicQualityFetchListener> wrap = wrap(listener);
        // 每首歌一次回调，再加上循环结束后的一次，空列表也能收到结果
        final AtomicInteger left = new AtomicInteger(musics.size() + 1);
        final AtomicBoolean anyFetched = new AtomicBoolean(false);
        AudioResourceFetcher.ResourceCallback callback = new AudioResourceFetcher.ResourceCallback() {
            @Override
            public void onSuccess() {
                // A success only sets the flag, then counts down through the same path as a
                // failure.
                anyFetched.set(true);
                onFailure();
            }

            @Override
            public void onFailure() {
                // Only the call that brings the counter to 0 reports, so the listener is called
                // once. With two songs the counter starts at 3, and the third decrement reports
                // SUCCESS if either song succeeded.
                if (left.decrementAndGet() == 0) {
                    final QukuRequestState state = anyFetched.get() ? QukuRequestState.SUCCESS : QukuRequestState.FAILURE;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            OnMusicQualityFetchListener l = wrap.getListener();
                            if (l != null) {
                                // The result is the same list object the caller passed in.
                                l.onFetched(state, state == QukuRequestState.SUCCESS ? "数据获取成功" : "音质获取失败", musics);
                            }
                        }
                    });
                }
            }
        };
        for (Music music : musics) {
            if (music.rid > 0) {
                AudioResourceFetcher.fetchAudioResource(music, callback);
            } else {
                // AudioResourceFetcher不请求也不回调没有rid的歌曲
                callback.onFailure();
            }
        }
        // The extra count-down for the loop itself. Without it an empty list would never report,
        // and the counter could reach 0 before every song had been handed out.
        callback.onFailure();
        return wrap;
    }

    @Override
    public ListenerWrap chargeMusics(int type, int bitrate, final List<Music> musics, boolean relateToUserInfo,
                                     OnMusicsChargeListener listener) {
        final ListenerWrap<OnMusicsChargeListener> wrap = wrap(listener);
        int userId = -1;
        String sessionId = null;
        // A user who is not logged in, or whose UserInfo is null, is charged as uid -1 with no
        // session.
        if (UserInfoHelperProvider.getInstance().getLoginStatus() != UserInfo.LOGIN_STATUS_NOT_LOGIN) {
            UserInfo ui = UserInfoHelperProvider.getInstance().getUserInfo();
            if (ui != null) {
                userId = ui.getUid();
                sessionId = ui.getSessionId();
            }
        }
        // 与MusicChargeCheckImpl.checkBatch相同：1为播放，其余为下载
        QualityLevel quality = bitrate <= 128 ? QualityLevel.Q_LOW : bitrate <= 320 ? QualityLevel.Q_HIGH : QualityLevel.Q_LOSSLESS;
        // The previous line maps bitrate to quality: 128 or less is Q_LOW, up to 320 is Q_HIGH and
        // anything higher is Q_LOSSLESS, so 192 gives Q_HIGH.
        ChargeRequest request = type == 1 ? new ChargeRequest("play", ChargeScene.BATCH_LISTEN, quality, musics)
                : new ChargeRequest("download", ChargeScene.BATCH_DOWNLOAD, quality, musics);
        // The task runs on the pool. onStart is ignored, and both outcomes are posted through
        // notifyCharge.
        ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY, new MusicChargeTask(userId, sessionId, request, new ChargeListener() {
            @Override
            public void onStart(ChargeRequest request, MusicChargeTask task) {
            }

            @Override
            public void onSuccess(ChargeRequest request, List<VipUserInfo> userList) {
                notifyCharge(QukuRequestState.SUCCESS, "数据获取成功");
            }

            @Override
            public void onFailure(ChargeRequest request, PlayDelegate.ErrorCode code) {
                // The message is the error code's text, and a null code gives "null".
                notifyCharge(QukuRequestState.FAILURE, String.valueOf(code));
            }

            public void notifyCharge(final QukuRequestState state, final String msg) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        OnMusicsChargeListener l = wrap.getListener();
                        if (l != null) {
                            l.onFetched(state, msg, musics);
                        }
                    }
                });
            }
        }, relateToUserInfo));
        return wrap;
    }

    /*------------ 51Voice专辑：与视频接口相同的RemoteLoadTask */

    public <T> Cancellable remote(RequestParam param, final KwVideoListener<T> listener) {
        // Unlike the other methods there is no ListenerWrap: the listener is held directly and the
        // task itself is returned as the Cancellable.
        RemoteLoadTask<T> task = new RemoteLoadTask<T>(param);
        task.setCallback(new ResultCallback<T>() {
            @Override
            public void onResult(int code, String message, String extra, T data) {
                // The extra string of the result is dropped, and a null listener simply ignores
                // it.
                if (listener != null) {
                    listener.onFetched(code, message, data);
                }
            }
        });
        // The handler is read now, when the task starts, so a later setHandler does not change
        // this task.
        task.setHandler(handler);
        task.start();
        return task;
    }

    @Override
    public Cancellable fetchVideoAlbums(KwVideoListener<List<AlbumInfo>> listener) {
        return remote(new AlbumListParam(), listener);
    }

    @Override
    public Cancellable fetchAlbumVideos(AlbumInfo album, KwVideoListener<List<Music>> listener) {
        MusicListParam param = new MusicListParam();
        // The album id is the only value set on the music list parameter.
        param.setValue(album.getId());
        return remote(param, listener);
    }
}
