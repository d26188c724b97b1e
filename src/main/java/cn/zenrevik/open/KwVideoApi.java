/*
 * Static facade for video features. Each method forwards its arguments unchanged to one shared
 * VideoFetcher and returns that fetcher's Cancellable as it is. Results arrive through a
 * KwVideoListener typed to the expected payload, such as a VideoList, a video URL string or a
 * Boolean. init only passes the Handler to the fetcher.
 */
package cn.zenrevik.open;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.unkeep.video.VideoFetcher;
import cn.zenrevik.unkeep.video.VideoFetcherImpl;

import java.util.List;

/**
 * 有关视频的API
 */
public class KwVideoApi {
	/**
	 * Created once at class load and final, so every call in this class reaches the same fetcher
	 * instance.
	 */
	public static final VideoFetcher api = new VideoFetcherImpl();

	public static void init(Handler handler) {
		api.setHandler(handler);
	}
	/**
	 * 按名称检索视频
	 */
	public static Cancellable searchVideo(String key, int nCategoryId, int nPage, boolean simple, KwVideoListener<VideoList> listener){
		return api.searchVideos(key,nCategoryId,nPage,simple,listener);
	}

	/**
	 * 获取视频分类
	 */
	public static Cancellable fetchVideoCategory(KwVideoListener<List<VideoCategory>> listener){
		return api.fetchVideoCategories(listener);
	}

	/**
	 * 获取视频信息
	 */
	public static Cancellable fetchVideoInfo(Video video,KwVideoListener<String> listener){
		return api.fetchVideoUrl(video,listener);
	}

	/**
	 * 获取分类下的视频列表
	 */
	public static Cancellable fetchCategoryDetail(long id, long count, KwVideoListener<List<Video>> listener){
		// The category id and count are both longs, passed to fetchVideoPage in that order.
		return api.fetchVideoPage(id,count,listener);
	}

	/**
	 * 收藏视频
	 */
	public static Cancellable favoriteVideo(Video video, KwVideoListener<Boolean> listener){
		return api.favoriteVideo(video,listener);
	}

	/**
	 * 获取收藏的视频列表
	 */
	public static Cancellable fetchFavoriteVideos(KwVideoListener<List<Video>> listener){
		return api.fetchHotVideos(listener);
	}

	/**
	 * 取消视频收藏
	 */
	public static Cancellable unFavoriteVideo(Video video, KwVideoListener<Boolean> listener){
		return api.unfavoriteVideo(video,listener);
	}

	/**
	 * 获取推荐视频列表
	 */
	public static Cancellable fetchRecommendVideo(KwVideoListener<List<Video>> listener){
		return api.fetchRecommendVideos(listener);
	}

}
