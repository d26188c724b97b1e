/*
 * Declares asynchronous video operations: range paging, categories, keyword search, favouriting
 * and unfavouriting, recommended and hot lists, and play-URL lookup. Each takes a KwVideoListener
 * typed to its result and returns a Cancellable, and setHandler supplies the Handler that the
 * implementation passes to each task.
 */
package cn.zenrevik.unkeep.video;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.open.KwVideoListener;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

public interface VideoFetcher {
    Cancellable fetchVideoPage(long startId, long endId, KwVideoListener<List<Video>> kwVideoListener);

    Cancellable favoriteVideo(Video video, KwVideoListener<Boolean> kwVideoListener);

    Cancellable fetchVideoCategories(KwVideoListener<List<VideoCategory>> kwVideoListener);

    /**
     * In VideoFetcherImpl, desc true is sent as order 0 and false as order 1.
     */
    Cancellable searchVideos(String keyword, int currPage, int pageSize, boolean desc, KwVideoListener<VideoList> kwVideoListener);

    void setHandler(Handler h);

    Cancellable unfavoriteVideo(Video video, KwVideoListener<Boolean> kwVideoListener);

    Cancellable fetchRecommendVideos(KwVideoListener<List<Video>> kwVideoListener);

    Cancellable fetchVideoUrl(Video video, KwVideoListener<String> kwVideoListener);

    Cancellable fetchHotVideos(KwVideoListener<List<Video>> kwVideoListener);
}
