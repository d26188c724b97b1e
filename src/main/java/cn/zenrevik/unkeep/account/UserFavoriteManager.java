/*
 * Adds, removes and lists a logged-in user's favourite song lists, albums and artists over HTTP.
 * Both methods wrap the caller's listener in a strong-reference ListenerWrap, return that wrapper
 * at once, and report the outcome later through it. When no user is logged in, they report failure
 * synchronously before returning. Edits use HttpRequest.executeAsync with a callback, while
 * fetches run a blocking request on ThreadPool and post the result back through
 * MessageManager.syncRun. Album and artist requests share one URL builder and differ only by a
 * numeric type code, which is the same in both methods.
 */
package cn.zenrevik.unkeep.account;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mod.userinfo.IUserFavoriteMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnOperationFinishListener;
import cn.zenrevik.open.OperationType;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.base.utils.FavoriteParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFavoriteManager implements IUserFavoriteMgr {

    @Override
    public ListenerWrap<OnOperationFinishListener> editUserFavorite(final OperationType type, final BaseQukuItem item, OnOperationFinishListener listener) {
        // Every callback below reads the listener from this wrapper at call time rather than
        // capturing the argument.
        final ListenerWrap<OnOperationFinishListener> listenerWrap = new ListenerWrap.StrongReferenceListenerWrap<OnOperationFinishListener>();
        listenerWrap.setListener(listener);
        // User info is read before the login check but is only used once that check passes.
        final UserInfo userinfo = UserInfoHelper.getUserInfo();
        LogUtils.log("IUserFavoriteMgr", "editUserFavorite", "FavoriteType: " + type + " item: " + LogUtils.getQukuItem(item));
        if (!UserInfoHelper.isUserLogon()) {
            LogUtils.log("IUserFavoriteMgr", "editUserFavorite", "not login");
            // This call runs on the caller's thread before the method returns and is made directly
            // on the wrapped listener, so callers must pass a non-null listener.
            listenerWrap.getListener().onOperationFinish(QukuRequestState.FAILURE, "未登录");
            return listenerWrap;
        }
        String url = null;

        if (item instanceof SongListInfo) {
            // Any operation type other than Delete maps to "add" for song lists.
            String op = "add";
            switch (type) {
                case Delete:
                    op = "delete";
                    break;
            }

            url = AppConfig.buildFavoriteUrl(op, String.valueOf(item.getId()), String.valueOf(userinfo.getUid()), userinfo.getSessionId());
        } else if (item instanceof AlbumInfo) {
            // Album and artist edits pass the operation's own op value, the user id and the item
            // id, with 7 for albums and 4 for artists, as fetchUserFavorite also does.
            url = AppConfig.buildFavoriteOperationUrl(type.getOp(), 7, userinfo.getUid(), item.getId());
        } else if (item instanceof ArtistInfo) {
            url = AppConfig.buildFavoriteOperationUrl(type.getOp(), 4, userinfo.getUid(), item.getId());
        } else {
            // Items of any other type are rejected synchronously, without a request.
            listenerWrap.getListener().onOperationFinish(QukuRequestState.FAILURE, "类型不支持");
            return listenerWrap;
        }
        HttpRequest httpRequest = new HttpRequest();
        // Ten-second timeout in milliseconds (10 * 1000 = 10000).
        httpRequest.setTimeout(10 * 1000L);
        httpRequest.executeAsync(url, new HttpNotifyListener() {
            @Override
            public void IHttpNotifyStart(HttpRequest httpRequest, int i, HttpResponse httpResponse) {

            }

            @Override
            public void IHttpNotifyFinish(HttpRequest httpRequest, HttpResponse httpResponse) {
                OnOperationFinishListener onListener = listenerWrap.getListener();
                // Only song-list edits inspect the body. An "opret" of "ok" or "notcollected"
                // counts as success, so deleting a list that was never collected still succeeds.
                // Any other value, a missing key or malformed JSON reports failure.
                if (item instanceof SongListInfo) {
                    try {
                        JSONObject json = new JSONObject(httpResponse.getBody());
                        String opret = json.getString("opret");
                        if ("ok".equals(opret) || "notcollected".equals(opret)) {
                            onListener.onOperationFinish(QukuRequestState.SUCCESS, "请求成功");
                        } else {
                            onListener.onOperationFinish(QukuRequestState.FAILURE, "请求失败：服务器返回失败结果");
                        }
                    } catch (JSONException e) {
                        onListener.onOperationFinish(QukuRequestState.FAILURE, "请求失败：格式异常");
                    }
                } else {
                    // Album and artist edits count as success as soon as the request finishes,
                    // without reading the body, and only if a listener is set.
                    if (onListener != null) {
                        onListener.onOperationFinish(QukuRequestState.SUCCESS, "请求已发送");
                    }
                }
            }

            @Override
            public void IHttpNotifyFailed(HttpRequest httpRequest, HttpResponse httpResponse) {
                OnOperationFinishListener onListener = listenerWrap.getListener();
                if (onListener != null) {
                    // The response message is appended to the fixed failure prefix.
                    onListener.onOperationFinish(QukuRequestState.FAILURE, "请求失败：" + httpResponse.msg);
                }
            }

            @Override
            public void IHttpNotifyProgress(HttpRequest httpRequest, int i, int i1, byte[] bytes, int i2) {

            }
        });
        return listenerWrap;
    }

    @Override
    public ListenerWrap<KwApi.OnFetchListener> fetchUserFavorite(final FavoriteType type, final int pageNum, final int pageSize, KwApi.OnFetchListener listener) {
        LogUtils.log("IUserFavoriteMgr", "fetchUserFavorite", "FavoriteType: " + type + " page: " + pageNum + " count: " + pageSize);
        final ListenerWrap<KwApi.OnFetchListener> listenerWrap = new ListenerWrap.StrongReferenceListenerWrap<KwApi.OnFetchListener>();
        listenerWrap.setListener(listener);
        final UserInfo userinfo = UserInfoHelper.getUserInfo();
        // As in editUserFavorite, a missing login is reported synchronously on the caller's
        // thread.
        if (!UserInfoHelper.isUserLogon()) {
            LogUtils.log("IUserFavoriteMgr", "fetchUserFavorite", "用户未登录");
            listenerWrap.getListener().onFetched(QukuRequestState.FAILURE, "未登录", null);
            return listenerWrap;
        }
        // URL building, the blocking request and parsing all run on a pool thread, so the caller
        // is not blocked.
        ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY, new MessageManager.Runner() {
            @Override
            public void call() {
                String url = null;
                // 参数依次为：用户ID、每页数量、起始偏移
                switch (type) {
                    case SongList:
                        // Pages are zero-based and the offset is pageNum * pageSize, so page 2
                        // with 20 per page starts at offset 40.
                        url = AppConfig.buildSongListFavoriteListUrl(userinfo.getUid(), pageSize, pageNum * pageSize);
                        break;
                    case Album:
                        url = AppConfig.buildFavoriteListUrl(userinfo.getUid(), pageSize, pageNum * pageSize, 7);
                        break;
                    case Artist:
                        url = AppConfig.buildFavoriteListUrl(userinfo.getUid(), pageSize, pageNum * pageSize, 4);
                        break;
                }
                // A FavoriteType outside the three cases leaves url null, and then no callback is
                // ever made.
                if (null != url) {
                    HttpRequest httpRequest = new HttpRequest();
                    httpRequest.setTimeout(10 * 1000L);
                    final HttpResponse httpResult = httpRequest.execute(url);
                    LogUtils.log("IUserFavoriteMgr", "fetchUserFavorite", "httpResult： " + httpResult.isSuccess() + " code: " + httpResult.code + " msg:" + httpResult.msg);
                    if (httpResult.isSuccess()) {
                        // Parsing runs on the worker thread; only the listener call is handed to
                        // MessageManager.syncRun.
                        final OnlineRootInfo info = FavoriteParser.parse(httpResult.getBody(), type);
                        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                            @Override
                            public void call() {
                                KwApi.OnFetchListener listener = listenerWrap.getListener();
                                // A null parse result is reported as failure with no data.
                                if (null == info) {
                                    listener.onFetched(QukuRequestState.FAILURE, "数据为空", null);
                                } else {
                                    listener.onFetched(QukuRequestState.SUCCESS, "成功", info);
                                }
                            }
                        });
                    } else {
                        // This branch is reached when the HTTP result is not successful; the
                        // response's message becomes the failure text.
                        LogUtils.log("IUserFavoriteMgr", "fetchUserFavorite", "url is null");
                        // Here the listener is read on the worker thread before posting, whereas
                        // the success path reads it inside the posted runner.
                        final KwApi.OnFetchListener listener = listenerWrap.getListener();
                        MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                            @Override
                            public void call() {
                                listener.onFetched(QukuRequestState.FAILURE, httpResult.msg, null);
                            }
                        });
                    }
                }
            }
        });
        return listenerWrap;
    }


}
