/*
 * Static entry point for music catalog, search, charging and account requests. Each method ends in
 * a call on the shared QukuFetcher in kwApi and hands back the handle it returns: ListenerWrap for
 * most requests, Cancellable for the 51Voice ones, and nothing for the category hot tags. Results
 * come back through listener interfaces, some of them nested here. Most methods first write a call
 * log through LogUtils with their arguments. The init forms register the app id, key and user id
 * with the fetcher.
 */
package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.base.ArtistType;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.open.base.PauseSongResult;
import cn.zenrevik.open.base.PhoneCodeResult;
import cn.zenrevik.open.base.SearchType;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.video.QukuFetcher;
import cn.zenrevik.unkeep.api.QukuFetcherImpl;

import java.util.List;

/**
 * 酷我音乐API
 */
public class KwApi {
	
	/**
	 * The shared fetcher behind every static method here, built at class load. Because the field
	 * is public and not final, assigning another QukuFetcher redirects every later call.
	 */
	public static QukuFetcher kwApi = new QukuFetcherImpl();
	
	/**
	 * Registers the ids through logEvent, then passes the Handler to the fetcher's setHandler.
	 */
	public static void init(String pAppId, String pKey, String pUid, Handler handler) {
		kwApi.logEvent(pAppId, pKey, pUid);
		kwApi.setHandler(handler);
	}
	
	/**
	 * 设置AppId和AppKey等信息
	 */
	public static void init(String pAppId, String pKey, String pUid) {
		// Only registers the ids. Unlike the four-argument form it never calls setHandler, so the
		// fetcher's Handler is left untouched.
		kwApi.logEvent(pAppId, pKey, pUid);
	}
	
	/** 分页获取列表内容
	 * 
	 * @param itemlist 列表
	 * @param pageno   页码
	 * @param pagecount 数量
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetch(BaseQukuItemList itemlist, int pageno,
									int pagecount, OnFetchListener listener) {
		// LogUtils.getQukuItem formats the list for the log line; page and count go to
		// fetchListItems unchanged.
		LogUtils.log("KwApi", "fetch","invoked " + LogUtils.getQukuItem(itemlist) + " page: " + pageno + " count:" + pagecount);
		return kwApi.fetchListItems(itemlist, pageno, pagecount, listener);
	}

	/** 分页获取列表内容
	 * 
	 * @param itemlist
	 *            列表
	 * @param pageno
	 *            页码
	 * @param pagecount
	 *            数量
	 * @param billboardColumId
	 *            榜单栏目id
	 * @param listener
	 *            回调接口
	 */
	public static ListenerWrap fetch(BaseQukuItemList itemlist, int pageno,
									int pagecount, long billboardColumId, OnFetchListener listener) {
		LogUtils.log("KwApi", "fetch","invoked " + LogUtils.getQukuItem(itemlist) + " page: " + pageno + " count:" + pagecount+ " billboardColumId: " + billboardColumId);
		// Same as the paged fetch above, but it also passes the billboard column id, placed after
		// the listener, to fetchListItemsSince.
		return kwApi.fetchListItemsSince(itemlist, pageno, pagecount, listener,billboardColumId);
	}

	/**
	 * 根据id批量获取音乐信息
	 * @param ids
	 *            音乐id列表
	 * @param listener
	 *            回调接口
	 */
	public static ListenerWrap fetchMusics(List<Long> ids,
									OnMusicsFetchListener listener) {
		// LogUtils.getList renders the whole id list into the log line before the batch request.
		LogUtils.log("KwApi", "fetchMusics","invoked id: " + LogUtils.getList(ids));
		return kwApi.fetchMusicsByIds(ids, listener);
	}

	/**
	 * 获取节日歌单
	 * 
	 * @param itemlist
	 *            列表
	 * @param listener
	 *            回调接口
	 */
	public static ListenerWrap fetchHolidaySongList(
									BaseQukuItemList itemlist, OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchHolidaySongList","invoked");
		// Takes no paging arguments: the whole list goes to fetchListDetail.
		return kwApi.fetchListDetail(itemlist, listener);
	}

	/** 热门歌单
	 * 
	 * @param pageno
	 *            页码
	 * @param pagecount
	 *            数量
	 * @param listener
	 *            回调接口
	 */
	public static ListenerWrap fetchHotSongList(int pageno, int pagecount,
									OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchHotSongList","invoked page: " + pageno + " count: " + pagecount);
		// Page number and count pass through unchanged. The caller uses the fetcher's numbering,
		// which the default artist request below starts at page 0.
		return kwApi.fetchPage(pageno, pagecount, listener);
	}

	/** 最新歌单
	 * 
	 * @param pageno
	 *            页码
	 * @param pagecount
	 *            数量
	 * @param listener
	 *            回调接口
	 */
	public static ListenerWrap fetchNewSongList(int pageno, int pagecount,
									OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchNewSongList","invoked page: " + pageno + " count: " + pagecount);
		// Delegates to the fetcher's fetchHotPage with the same page and count.
		return kwApi.fetchHotPage(pageno, pagecount, listener);
	}

	/** VIP专辑
	 * 
	 */
	public static ListenerWrap fetchVipAlbum(int pageno, int pagecount,
									OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchVipAlbum","invoked page: " + pageno + " count: " + pagecount);
		// Delegates to the fetcher's fetchNewPage with the same page and count.
		return kwApi.fetchNewPage(pageno, pagecount, listener);
	}

	/** VIP歌单
	 * 
	 * @param pageno
	 *            页码
	 * @param pagecount
	 *            数量
	 * @param listener
	 *            回调接口
	 */
	public static ListenerWrap fetchVipSongList(int pageno, int pagecount,
									OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchVipSongList","invoked page: " + pageno + " count: " + pagecount);
		// Delegates to the fetcher's fetchRankPage with the same page and count.
		return kwApi.fetchRankPage(pageno, pagecount, listener);
	}
	
	/**
	 * 每日推荐获取
	 */
	public static ListenerWrap fetchDailyRecommend(OnDailyRecommendFetchListener listener) {
		LogUtils.log("KwApi", "fetchDailyRecommend", "invoked ");
		return kwApi.fetchDailyRecommend(listener);
	}
	
	/**
	 * 设置是否启用软引用
	 * @param use
	 */
	public static void setUseSoftReference(boolean use) {
		// The switch is stored only in the fetcher through setEnabled; this class keeps no copy.
		kwApi.setEnabled(use);
	}

	/** 是否使用软引用
	 * 
	 */
	public static boolean isUseSoftReference(){
		// Answers from the fetcher's isReady, not from a value kept in this class.
		return kwApi.isReady();
	}

	/** 获取歌手的歌曲
	 * 
	 * @param item 歌手
	 * @param pageno 页码
	 * @param pagecount 数量
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchArtistMusic(ArtistInfo item, int pageno,
									int pagecount, OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchArtistMusic","invoked " + LogUtils.getQukuItem(item) + " page: " + pageno + " count:" + pagecount);
		// The artist, page and count go to fetchArtistPage unchanged.
		return kwApi.fetchArtistPage(item, pageno, pagecount, listener);
	}

	/** 获取歌手的专辑
	 * 
	 * @param item 歌手
	 * @param page 页码
	 * @param pagecount 每页数量
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchArtistAlbum(ArtistInfo item, int page,
									int pagecount,
									OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchArtistAlbum","invoked " + LogUtils.getQukuItem(item) + " page: " + page + " count:" + pagecount);
		// Same pattern for albums, through fetchArtistAlbums.
		return kwApi.fetchArtistAlbums(item, page, pagecount, listener);
	}

	/** 获取专辑里的音乐
	 * 
	 * @param item 专辑
	 * @param pageno 页码
	 * @param pagecount 每页个数
	 * @param listener  回调接口
	 */
	public static ListenerWrap fetchAlbumMusic(AlbumInfo item, int pageno,
									int pagecount, OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchAlbumMusic","invoked " + LogUtils.getQukuItem(item) + " page: " + pageno + " count:" + pagecount);
		return kwApi.fetchAlbumMusics(item, pageno, pagecount, listener);
	}

	/** 按类型获取歌手
	 * 
	 * @param type 歌手的分类类型
	 * @param pageno 页码
	 * @param pagecount 每页个数
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchArtistByType(ArtistType type, int pageno, int pagecount, OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchArtistByType","invoked ArtistType： " + type + " page： " + pageno + " count： " + pagecount);
		// type goes to fetchArtistsByType unchanged, followed by page and count.
		return kwApi.fetchArtistsByType(type, pageno, pagecount,listener);
	}

	/** 按类型获取歌手（第0页，30个）
	 * 
	 * @param type 歌手的分类类型
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchArtistByType(ArtistType type, OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchArtistByType","invoked ArtistType： " + type);
		// Fixed defaults, e.g. fetchArtistByType(type, listener) equals fetchArtistByType(type, 0,
		// 30, listener). This call therefore writes two log lines, one here and one in the
		// overload.
		return fetchArtistByType(type, 0, 30, listener);
	}

	/** 所有歌手
	 * 
	 * @param isOrderByHot 是否根据热门程度排序
	 * @param page 页码
	 * @param count 个数
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchAllArtist(boolean isOrderByHot, int page,
									int count, OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchAllArtist","invoked isOrderByHot： " + isOrderByHot + " page： " + page + " count： " + count);
		// isOrderByHot becomes the flag argument of fetchWithFlag, ahead of page and count.
		return kwApi.fetchWithFlag(isOrderByHot, page, count, listener);
	}

	/** 获取歌手的更多信息
	 * 
	 * @param info 歌手
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchMoreArtistInfo(ArtistInfo info,
									OnMoreArtistInfoListener listener) {
		LogUtils.log("KwApi", "fetchMoreArtistInfo","invoked " + LogUtils.getQukuItem(info));
		return kwApi.fetchArtistInfo(info, listener);
	}

	/** 获取歌单的更多信息
	 * 
	 * @param id 歌单id
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchSongListMoreInfo(long id, OnSongListInfoFetchListener listener) {
		LogUtils.log("KwApi", "fetchSongListMoreInfo", "invoked id: " + id);
		// The song list is identified only by its long id; no list object is needed.
		return kwApi.fetchSongListInfo(id, listener);
	}

	/** 榜单列表获取
	 * 
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchBillBroad(OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchBillBroad","invoked ");
		return kwApi.fetchNewest(listener);
	}

	/** 获取榜单详细信息
	 * 
	 * @param itemlist 榜单
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchBillBroadInfo(BillboardInfo itemlist,
									OnBillboardInfoFetchListener listener) {
		LogUtils.log("KwApi", "fetchBillBroadInfo","invoked " + LogUtils.getQukuItem(itemlist));
		// Passes the billboard object itself, not an id, to fetchBillboard.
		return kwApi.fetchBillboard(itemlist, listener);
	}

	/** 获取歌词
	 * 
	 * @param musics 歌曲
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchLyric(Music musics,
									OnLyricFetchListener listener) {
		LogUtils.log("KwApi", "fetchLyric","invoked " + LogUtils.getMusic(musics));
		// LogUtils.getMusic formats the song for the log line.
		return kwApi.fetchLyric(musics, listener);
	}

	/**
	 * 获取歌曲图片
	 * @param musics
	 *            歌曲
	 * @param listener
	 *            回调接口
	 * @param size
	 *            图片尺寸
	 */
	public static ListenerWrap fetchImage(Music musics,
									OnImageFetchListener listener, ImageSize size) {
		LogUtils.log("KwApi", "fetchImage","invoked " + LogUtils.getMusic(musics));
		// size selects one of the five square edges defined in ImageSize, e.g. SIZE_120 for 120.
		return kwApi.fetchMusicImage(musics, listener, size);
	}

	/**
	 * 根据歌曲RID获取专辑id
	 */
	public static ListenerWrap fetchAlbumIdByRid(long rid, OnAlbumIdFetchListener listener) {
		// Writes no log line; the song rid goes straight to fetchAlbumIdById.
		return kwApi.fetchAlbumIdById(rid, listener);
	}

	/**
	 * 相关音乐
	 * @param musics
	 *            歌曲
	 * @param listener
	 *            回调接口
	 * @param pagesize
	 *            获取单页的数量
	 */
	public static ListenerWrap fetchSimilarSong(Music musics,
									int pagesize, OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchSimilarSong",LogUtils.getMusic(musics));
		// Logs only the song description, without the "invoked" prefix, then requests related
		// songs with pagesize as the page size.
		return kwApi.fetchMusicRelated(musics, pagesize, listener);
	}

	/** 根据id获取音乐信息
	 * @param rid 音乐id
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchMusic(long rid, OnMusicFetchListener listener) {
		LogUtils.log("KwApi", "fetchMusic", "invoked id: " + rid);
		return kwApi.fetchMusicById(rid, listener);
	}

	/** 批量获取音乐的音质信息
	 * @param musics 歌曲列表
	 * @param listener 回调接口
	 */
	public static ListenerWrap fetchMusicQuality(List<Music> musics,
									OnMusicQualityFetchListener listener) {
		LogUtils.log("KwApi", "fetchMusicQuality","invoked " + LogUtils.getList(musics));
		// The whole song list is sent as one batch request.
		return kwApi.fetchMusicQualities(musics, listener);
	}

	/**
	 * 音乐分类
	 */
	public static ListenerWrap fetchMusicCategories(OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchMusicCategories", "invoked");
		return kwApi.fetchDefaultList(listener);
	}

	/**
	 * 获取搜索热词
	 */
	public static ListenerWrap fetchSearchHotKeywords(OnHotKeywordsFetchListener listener) {
		LogUtils.log("KwApi", "fetchSearchHotKeywords","invoked ");
		return kwApi.fetchHotKeywords(listener);
	}

	/**
	 * 获取搜索提示
	 */
	public static ListenerWrap fetchSearchTips(String key,
									OnSearchTipsSearchListener listener) {
		LogUtils.log("KwApi", "fetchSearchTips","invoked keywords: " + key);
		// The partial keyword is logged and passed to fetchSearchTips as typed.
		return kwApi.fetchSearchTips(key, listener);
	}

	/**
	 * 搜索
	 *            key是查询字; type是搜索的类型; page 是请求的页码;size是查询的条目数
	 */
	public static ListenerWrap search(String key,SearchType type, int page, int size, OnFetchListener listener) {
		LogUtils.log("KwApi", "search","invoked key: " + key + " type: " + type + " page: " + page + " count:" + size);
		// key, type, page and size pass to searchByType in the same order.
		return kwApi.searchByType(key,type,page,size,listener);
	}

	/**
	 * 计费接口，relateToUserInfo为false
	 **/
	public static ListenerWrap chargeMusics(
									int type,
									int bitrate,
									List<Music> musics,
									OnMusicsChargeListener listener) {
		LogUtils.log("KwApi", "chargeMusics","invoked actionType: " + type + " quality: " + bitrate + LogUtils.getList(musics));
		// Shortcut for the five-argument form with relateToUserInfo fixed to false.
		return kwApi.chargeMusics(type, bitrate, musics, false, listener);
	}
	
	/**
	 * 计费接口
	 * @param relateToUserInfo 是否关联用户信息
	 **/
	public static ListenerWrap chargeMusics(
									int type,
									int bitrate,
									List<Music> musics,
									boolean relateToUserInfo,
									OnMusicsChargeListener listener) {
		LogUtils.log("KwApi", "chargeMusics", "invoked actionType: " + type + " quality: " + bitrate + LogUtils.getList(musics) + "relateToUserInfo:" + relateToUserInfo);
		// type and bitrate are plain ints passed through with no checks here.
		return kwApi.chargeMusics(type, bitrate, musics, relateToUserInfo, listener);
	}

	/** 获取支付token
	 * 
	 * @param clientid
	 *            应用id
	 */
	public static ListenerWrap getPayToken(String clientid, String userid,
									OnGetPayTokentListener listener) {
		LogUtils.log("KwApi", "getPayToken","invoked appid: " + clientid + " key: " + userid);
		// Both ids are written to the log line before the fetcher is called.
		return kwApi.fetchPayToken(clientid, userid, listener);
	}

	/**
	 * 发送手机验证码
	 * @param phone
	 *            手机号
	 * @param listener
	 */
	public static ListenerWrap sendPhoneCode(String phone,
									OnFetchPhoneCodeListener listener) {
		LogUtils.log("KwApi", "fetchLyric","invoked pPhone: " + phone);
		// The phone number goes to fetchPhoneCode unchanged.
		return kwApi.fetchPhoneCode(phone, listener);
	}

	/**
	 * 获取电台
	 */
	public static ListenerWrap fetchRadio(OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchRadio","invoked ");
		// Delegates to the fetcher's fetchHot.
		return kwApi.fetchHot(listener);
	}

	/** 类目热词
	 */
	public static void requestCategoriesHotTag(OnCategoriesHotTagListener listener) {
		LogUtils.log("KwApi", "requestCategoriesHotTag","invoked ");
		// Returns nothing, so unlike the other requests no handle comes back to the caller.
		kwApi.fetchCategoryHotTags(listener);
	}

	/**
	 * 最新歌曲
	 */
	public static ListenerWrap fetchNewSongs(int pageno, int pagecount, OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchNewSongs","invoked page:" + pageno + " count: " + pagecount);
		// Delegates to fetchRecommendPage with the same page and count.
		return kwApi.fetchRecommendPage(pageno, pagecount, listener);
	}

	/**
	 * 推荐歌单
	 */
	public static ListenerWrap fetchRecommendSongList(OnFetchListener listener) {
		LogUtils.log("KwApi", "fetchRecommendSongList", "invoked");
		// Takes only a listener and delegates to fetchHome.
		return kwApi.fetchHome(listener);
	}

	/**
	 * 儿童歌单
	 * @param type
	 *            类型
	 * @param listener
	 *            回调接口
	 */
	public static ListenerWrap fetchChildrenSongList(String type,
									int pageno, int pagecount, OnFetchListener listener) {
		// Writes no log line; the type string is passed as the keyword argument of fetchByKeyword.
		return kwApi.fetchByKeyword(type, pageno, pagecount, listener);
	}

	/**
	 * 获取51Voice专辑
	 */
	public static Cancellable fetch51VoiceAlbums(KwVideoListener<List<AlbumInfo>> listener) {
	    // Returns the fetcher's Cancellable, not a ListenerWrap, and reports results through a
	    // typed KwVideoListener.
	    return kwApi.fetchVideoAlbums(listener);
    }

	/**
	 * 获取51Voice专辑中的歌曲
	 */
    public static Cancellable fetch51VoiceMusics(AlbumInfo albumInfo,KwVideoListener<List<Music>> listener){
		return kwApi.fetchAlbumVideos(albumInfo, listener);
	}

	/**
	 * 获取暂停歌曲
	 */
	public static ListenerWrap fetchPauseSong(onGetPauseSongListener listener) {
		// Writes no log line before calling the fetcher.
		return kwApi.fetchPauseSong(listener);
	}

	/**
	 * 暂停歌曲的回调
	 */
	public static interface onGetPauseSongListener extends KwApiListener {
		/**
		 * Receives one PauseSongResult per request.
		 */
		void onFetched(PauseSongResult pauseSongResult);
	}

	public static interface OnLyricFetchListener extends KwApiListener {
		/**
		 * Receives the request state, the lyric data and a message, in that order.
		 */
		void onFetched(QukuRequestState m, String data, String msg);
	}

	public static interface OnFetchPhoneCodeListener extends KwApiListener{
		/**
		 * Receives one PhoneCodeResult for the code request.
		 */
		void onFetched(PhoneCodeResult phoneCodeResult);
	}
	/**
	 * 回调接口
	 */
	public static interface OnFetchListener extends KwApiListener {
		/**
		 * Shared by most list requests above: the state comes first, then a message, then the
		 * OnlineRootInfo result.
		 */
		void onFetched(QukuRequestState wasSuccess, String msg, OnlineRootInfo result);
	}
}
