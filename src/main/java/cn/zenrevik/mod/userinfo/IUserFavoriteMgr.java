/*
 * Contract for changing and paging the user's favourites. Each call takes a listener and returns
 * it wrapped in a ListenerWrap; editUserFavorite applies an OperationType to one catalogue item,
 * fetchUserFavorite reads one page of a FavoriteType.
 */
package cn.zenrevik.mod.userinfo;

import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.open.FavoriteType;
import cn.zenrevik.open.KwApi;
import cn.zenrevik.open.ListenerWrap;
import cn.zenrevik.open.OnOperationFinishListener;
import cn.zenrevik.open.OperationType;

/**
 * The logged-in user's favourite song lists, albums and artists.
 */
public interface IUserFavoriteMgr {
    ListenerWrap<OnOperationFinishListener> editUserFavorite(OperationType type, BaseQukuItem item,
                                                             OnOperationFinishListener listener);

    ListenerWrap<KwApi.OnFetchListener> fetchUserFavorite(FavoriteType type, int pageNum, int pageSize,
                                                          KwApi.OnFetchListener listener);
}
