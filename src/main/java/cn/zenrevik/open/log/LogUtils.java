/*
 * Gates debug logging behind one static switch and formats music and catalogue items into readable
 * strings. setShowLog updates the flag and KuwoLog together. v and log prefix the current thread
 * name and write at verbose and error level. The formatter methods return an empty string when
 * logging is off, so callers can build messages unconditionally without the formatting work while
 * disabled.
 */
package cn.zenrevik.open.log;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.BaseQukuItem;
import cn.zenrevik.base.bean.quku.BaseQukuItemList;
import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.bean.quku.TabInfo;
import cn.zenrevik.base.log.KuwoLog;

import java.util.List;

/**
 * 内部log打印统一管理类
 * 
 */
public class LogUtils {
	
	/**
	 * Public field: assigning it directly skips the KuwoLog.setEnabled call made by setShowLog, so
	 * the two switches can then disagree.
	 */
	public static boolean isShowLog = false;

	public static boolean isShowLog() {
		return isShowLog;
	}

	public static void setShowLog(boolean showLog) {
		isShowLog = showLog;
		KuwoLog.setEnabled(showLog);
	}
	
	/**
	 * methodName is not part of the logged text; only the class name is the tag, and the thread
	 * name prefixes the message.
	 */
	public static void v (String className, String methodName, String msg) {
		if (isShowLog()) {
			KuwoLog.v(className, " Thread[" + Thread.currentThread().getName() + "]" + msg);
		}
	}
	
	public static void log (String className, String methodName, String msg) {
		if (isShowLog()) {
			KuwoLog.e(className, " Thread[" + Thread.currentThread().getName() + "]" + msg);
		}
	}
	
	/**
	 * Null and empty lists both give the empty-list marker. Otherwise each Music element is
	 * formatted through getMusic and any other element through its toString; for example, a list
	 * of one Music and the string "x" gives "[ music: ... item: x]".
	 */
	public static String getList (List list) {
		if (isShowLog) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("[");
			if (list == null || list.size() <= 0) {
				buffer.append("list is empty");
				return buffer.toString();
			}
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Object o = list.get(i);
				if (o instanceof Music) {
					buffer.append(" music: " + getMusic((Music) o));
				} else {
					buffer.append(" item: " + list.get(i));
				}
			}
			buffer.append("]");
			return buffer.toString();
		}
		return "";
	}
	
	public static String getMusic (Music music) {
		if (isShowLog) {
			if (music == null) {
				return "muisc " + "== null";
			}
			return "music " + music.rid + " name: " + music.name + " playfree: " + music.isPlayFree()
					+ " download free: " + music.isDownloadFree() + " path: " + music.filePath;
		}
		return "";
	}
	
	/**
	 * Adds the digest for list-type items and each tab's id and digest for billboards; the two
	 * instanceof checks are independent, so an item that is both kinds gets both parts.
	 */
	public static String getQukuItem (BaseQukuItem item) {
		if (isShowLog) {
			StringBuffer buffer = new StringBuffer();
			if (item == null) {
				buffer.append("item is null");
				return buffer.toString();
			}
			buffer.append("item: " + item.getClass().getSimpleName());
			buffer.append(" id: " + item.getId());
			buffer.append(" name: " + item.getName());
			if (item instanceof BaseQukuItemList) {
				buffer.append(" digest: " + ((BaseQukuItemList) item).getDigest());
			}
			if (item instanceof BillboardInfo) {
				List<TabInfo> tabInfos = ((BillboardInfo) item).getTabList();
				if (tabInfos != null && tabInfos.size() > 0) {
					buffer.append(" tabinfos: ");
					for (TabInfo tabInfo : tabInfos) {
						buffer.append(" id: " + tabInfo.getId() + " digest: " + tabInfo.getDigest());
					}
				}
			}
			return buffer.toString();
		}
		return "";
	}
}
