/*
 * Implements VideoFetcher with one pattern repeated in every method. It builds a request parameter
 * object, wraps it in a RemoteLoadTask typed to the expected result, attaches a ResultCallback,
 * gives the task the current handler, starts it, and returns the task as the Cancellable. Each
 * callback forwards only the result code, the message and the result to the listener, dropping its
 * third string argument, and it skips the call when the listener is null. favoriteVideo and
 * unfavoriteVideo share updateFavorite and differ only in the action string.
 */
package cn.zenrevik.unkeep.video;

import android.os.Handler;

import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoCategory;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.open.KwVideoListener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.unkeep.base.b.param.AmountParam;
import cn.zenrevik.unkeep.base.b.param.CategoryParam;
import cn.zenrevik.unkeep.base.b.param.OperationParam;
import cn.zenrevik.unkeep.base.b.param.RangeParam;
import cn.zenrevik.unkeep.base.task.param.SearchParam;
import cn.zenrevik.unkeep.base.b.param.VideoArrayParam;
import cn.zenrevik.unkeep.base.b.param.VideoListParam;
import cn.zenrevik.unkeep.base.task.RemoteLoadTask;
import cn.zenrevik.unkeep.base.task.ResultCallback;

import java.util.List;

public class VideoFetcherImpl implements VideoFetcher {
    public static final String TAG = "d";
    /**
     * Read by each fetch when it is called and copied into that task, so changing it affects only
     * tasks started afterwards.
     */
    public Handler handler;

    @Override
    public void setHandler(Handler h) {
        this.handler = h;
    }

    @Override
    public Cancellable fetchRecommendVideos(final KwVideoListener<List<Video>> listener) {
        // VideoArrayParam is handed to the task with no fields set.
        VideoArrayParam param = new VideoArrayParam();

        RemoteLoadTask<List<Video>> task = new RemoteLoadTask<List<Video>>(param);
        task.setCallback(new ResultCallback<List<Video>>() {
            @Override
            public void onResult(int i, String s, String s1, List<Video> result) {
                notifyFetched(i, s, s1, result);
            }

            @SuppressWarnings("unchecked")
            protected void notifyFetched(int what, String msg, String ctx, List<Video> list) {
                // A null listener is allowed: the request still runs and its result is simply
                // discarded.
                if (listener != null) {
                    listener.onFetched(what, msg, list);
                }
            }
        });
        task.setHandler(handler);
        task.start();
        return task;
    }

    @Override
    public Cancellable fetchHotVideos(final KwVideoListener<List<Video>> listener) {
        VideoListParam param = new VideoListParam();
        RemoteLoadTask<List<Video>> task = new RemoteLoadTask<List<Video>>(param);
        task.setCallback(new ResultCallback<List<Video>>() {
            @Override
            public void onResult(int i, String s, String s1, List<Video> result) {
                notifyFetched(i, s, s1, result);
            }

            @SuppressWarnings("unchecked")
            protected void notifyFetched(int what, String msg, String ctx, List<Video> videos) {
                if (listener != null) {
                    listener.onFetched(what, msg, videos);
                }
            }
        });
        // Only this fetch and updateFavorite mark their tasks as requiring login; the other
        // fetches do not.
        task.setRequireLogin(true);
        task.setHandler(handler);
        task.start();
        return task;
    }

    @Override
    public Cancellable fetchVideoCategories(final KwVideoListener<List<VideoCategory>> listener) {
        CategoryParam param = new CategoryParam();
        RemoteLoadTask<List<VideoCategory>> task = new RemoteLoadTask<List<VideoCategory>>(param);
        task.setCallback(new ResultCallback<List<VideoCategory>>() {
            @Override
            public void onResult(int i, String s, String s1, List<VideoCategory> result) {
                notifyFetched(i, s, s1, result);
            }

            @SuppressWarnings("unchecked")
            protected void notifyFetched(int what, String msg, String ctx, List<VideoCategory> categories) {

                if (listener != null) {
                    listener.onFetched(what, msg, categories);
                }
            }
        });
        task.setHandler(handler);
        task.start();
        return task;
    }

    @Override
    public Cancellable unfavoriteVideo(Video video, KwVideoListener<Boolean> listener) {
        // Goes through updateFavorite with "DEL"; favoriteVideo takes the same path with "ADD".
        return this.updateFavorite(video, "DEL", listener);
    }

    @Override
    public Cancellable fetchVideoPage(long startId, long endId, final KwVideoListener<List<Video>> listener) {
        RangeParam param = new RangeParam();
        // startId and endId fill the range's first and second slots in that order, and their
        // ordering is not checked here.
        param.setFirst(startId);
        param.setSecond(endId);

        RemoteLoadTask<List<Video>> task = new RemoteLoadTask<List<Video>>(param);
        task.setCallback(new ResultCallback<List<Video>>() {
            @Override
            public void onResult(int what, String msg, String opCode, List<Video> result) {
                notifyFetched(what, msg, opCode, result);
            }

            @SuppressWarnings("unchecked")
            protected void notifyFetched(int what, String msg, String opCode, List<Video> result) {
                if (listener != null) {
                    listener.onFetched(what, msg, result);
                }
            }
        });
        task.setHandler(handler);
        task.start();
        return task;
    }

    @Override
    public Cancellable fetchVideoUrl(Video video, final KwVideoListener<String> listener) {
        AmountParam param = new AmountParam();
        // video must be non-null, because its id is read at once; a null video throws a
        // NullPointerException before any task is created.
        param.setAmount(video.getId());
        RemoteLoadTask<String> task = new RemoteLoadTask<String>(param);
        task.setCallback(new ResultCallback<String>() {
            @Override
            public void onResult(int what, String msg, String ctx, String url) {
                notifyFetched(what, msg, ctx, url);
            }

            protected void notifyFetched(int what, String msg, String ctx, String url) {

                if (listener != null) {
                    listener.onFetched(what, msg, url);
                }
            }
        });
        task.setHandler(handler);
        task.start();
        return task;
    }

    @Override
    public Cancellable searchVideos(String keyword, int currPage, int pageSize, boolean desc, final KwVideoListener<VideoList> listener) {
        SearchParam param = new SearchParam();
        param.setKeyword(keyword);
        param.setPage(currPage);
        param.setPageSize(pageSize);
        // Example: searchVideos(k, 1, 20, true, l) sends order 0, while passing false for desc
        // sends order 1.
        if (desc) {
            param.setOrder(0);
        } else {
            param.setOrder(1);
        }

        RemoteLoadTask<VideoList> task = new RemoteLoadTask<VideoList>(param);
        // Here the handler is set before the callback, unlike the other methods; both are in place
        // before start() runs.
        task.setHandler(handler);
        task.setCallback(new ResultCallback<VideoList>() {
            @Override
            public void onResult(int what, String msg, String ctx, VideoList videoList) {
                notifyFetched(what, msg, ctx, videoList);
            }

            public void notifyFetched(int what, String msg, String s2, VideoList videoList) {
                if (listener != null) {
                    listener.onFetched(what, msg, videoList);
                }

            }
        });

        task.start();
        return task;
    }

    /**
     * Shared by favoriteVideo and unfavoriteVideo. The video id goes into the count slot, its
     * source into the url slot, and the action string into the title slot of OperationParam; video
     * must be non-null.
     */
    public Cancellable updateFavorite(final Video video, final String favoriteAct, final KwVideoListener<Boolean> listener) {

        OperationParam param = new OperationParam();
        param.setCount(video.getId());
        param.setUrl(video.getSource());
        param.setTitle(favoriteAct);

        RemoteLoadTask<Boolean> task = new RemoteLoadTask<Boolean>(param);
        task.setCallback(new ResultCallback<Boolean>() {
            @Override
            public void onResult(int what, String msg, String ctx, Boolean result) {
                notifyFetched(what, msg, ctx, result);
            }

            protected void notifyFetched(int what, String msg, String s2, Boolean result) {

                if (listener != null) {
                    listener.onFetched(what, msg, result);
                }
            }
        });

        task.setRequireLogin(true);
        // Cache mode 1 is set only on this task among the fetches in this class.
        task.setCacheMode(1);
        task.setHandler(handler);
        task.start();
        return task;
    }

    @Override
    public Cancellable favoriteVideo(Video video, final KwVideoListener<Boolean> listener) {
        // Logs the video through string concatenation before delegating; unfavoriteVideo does not
        // log.
        KuwoLog.info(TAG, "favoriteVideo: " + video);
        return this.updateFavorite(video, "ADD", listener);
    }
}
