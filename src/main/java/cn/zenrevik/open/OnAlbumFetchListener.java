package cn.zenrevik.open;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.mod.quku.QukuRequestState;

/**
 * 获取专辑信息回调接口
 * 
 */
public interface OnAlbumFetchListener {
	/**
	 * 获取结果
	 * 
	 * @param state
	 *            请求状态
	 * @param msg
	 *            请求结果或者错误信息
	 * @param info
	 *            专辑信息
	 */
	public void onFetch(QukuRequestState state, String msg, AlbumInfo info);
}
