/*
 * Declares the catalogue-fetching contract for music, albums, artists, song lists, billboards,
 * lyrics, images, keyword search, hot and recommended lists, and a few phone-code and pay-token
 * requests. Nearly every fetch takes its inputs plus a listener and returns a ListenerWrap rather
 * than the fetched data itself. The two video-album methods are different: they return a
 * Cancellable and report through a typed KwVideoListener, the same shape that VideoFetcher uses.
 * setHandler, setEnabled, isReady and logEvent take no listener, and they control or log instead
 * of fetching.
 */
package cn.zenrevik.unkeep.video;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.open.ImageSize;
import cn.zenrevik.open.KwApi;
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
import cn.zenrevik.open.base.SearchType;

import java.util.List;

public interface QukuFetcher {

    /**
     * type and channelId are plain ints whose range this interface does not fix, so
     * implementations decide which values they accept.
     */
    ListenerWrap fetchPage(int type, int channelId, KwApi.OnFetchListener onFetchListener);

    /**
     * count is a separate int from musics, so nothing here ties it to musics.size(); flag is
     * passed through as given.
     */
    ListenerWrap chargeMusics(int type, int count, List<Music> musics, boolean flag, OnMusicsChargeListener onMusicsChargeListener);

    ListenerWrap fetchAlbumIdById(long id, OnAlbumIdFetchListener onAlbumIdFetchListener);

    ListenerWrap fetchMusicById(long id, OnMusicFetchListener onMusicFetchListener);

    ListenerWrap fetchSongListInfo(long id, OnSongListInfoFetchListener onSongListInfoFetchListener);

    /**
     * count is the only size limit offered here; unlike the paged methods, there is no page
     * parameter.
     */
    ListenerWrap fetchMusicRelated(Music music, int count, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchLyric(Music music, KwApi.OnLyricFetchListener onLyricFetchListener);

    /**
     * ImageSize comes after the listener here; this is one of two methods whose listener is not
     * the last parameter.
     */
    ListenerWrap fetchMusicImage(Music music, OnImageFetchListener onImageFetchListener, ImageSize imageSize);

    /**
     * Paged fetches like this one take page and pageSize as separate ints, and the interface fixes
     * neither a first-page index nor a size limit.
     */
    ListenerWrap fetchAlbumMusics(AlbumInfo albumInfo, int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchArtistAlbums(ArtistInfo artistInfo, int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchArtistInfo(ArtistInfo artistInfo, OnMoreArtistInfoListener onMoreArtistInfoListener);

    ListenerWrap fetchListItems(BaseQukuItemList baseQukuItemList, int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    /**
     * Takes the same parameters as fetchListItems, plus a trailing long time placed after the
     * listener.
     */
    ListenerWrap fetchListItemsSince(BaseQukuItemList baseQukuItemList, int page, int pageSize, KwApi.OnFetchListener onFetchListener, long time);

    ListenerWrap fetchListDetail(BaseQukuItemList baseQukuItemList, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchBillboard(BillboardInfo billboardInfo, OnBillboardInfoFetchListener onBillboardInfoFetchListener);

    ListenerWrap fetchHome(KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchPauseSong(KwApi.onGetPauseSongListener pauseSongListener);

    ListenerWrap fetchCategoryHotTags(OnCategoriesHotTagListener onCategoriesHotTagListener);

    ListenerWrap fetchDailyRecommend(OnDailyRecommendFetchListener onDailyRecommendFetchListener);

    ListenerWrap fetchHotKeywords(OnHotKeywordsFetchListener onHotKeywordsFetchListener);

    ListenerWrap fetchArtistsByType(ArtistType artistType, int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchByKeyword(String keyword, int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchPhoneCode(String phone, KwApi.OnFetchPhoneCodeListener onFetchPhoneCodeListener);

    ListenerWrap fetchSearchTips(String keyword, OnSearchTipsSearchListener onSearchTipsSearchListener);

    ListenerWrap searchByType(String keyword, SearchType searchType, int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchPayToken(String first, String second, OnGetPayTokentListener onGetPayTokentListener);

    /**
     * Returns void and takes no listener, so callers get no report of whether the event was
     * recorded.
     */
    void logEvent(String category, String action, String label);

    void setEnabled(boolean enabled);

    boolean isReady();

    void setHandler(Handler handler);

    /**
     * Returns a Cancellable instead of a ListenerWrap, so this request is cancelled through that
     * interface.
     */
    Cancellable fetchAlbumVideos(AlbumInfo albumInfo, KwVideoListener<List<Music>> kwVideoListener);

    Cancellable fetchVideoAlbums(KwVideoListener<List<AlbumInfo>> kwVideoListener);

    /**
     * One call covers a whole list of Music, with a single listener for the batch.
     */
    ListenerWrap fetchMusicQualities(List<Music> musics, OnMusicQualityFetchListener onMusicQualityFetchListener);

    /**
     * Batch form of fetchMusicById: it takes a List of Long ids instead of one long.
     */
    ListenerWrap fetchMusicsByIds(List<Long> ids, OnMusicsFetchListener onMusicsFetchListener);

    ListenerWrap fetchWithFlag(boolean flag, int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchRankPage(int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchArtistPage(ArtistInfo artistInfo, int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchDefaultList(KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchNewest(KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchNewPage(int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    /**
     * fetchHot takes only a listener, while fetchHotPage below adds page and pageSize; fetchNewest
     * and fetchNewPage follow the same split.
     */
    ListenerWrap fetchHot(KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchHotPage(int page, int pageSize, KwApi.OnFetchListener onFetchListener);

    ListenerWrap fetchRecommendPage(int page, int pageSize, KwApi.OnFetchListener onFetchListener);
}
