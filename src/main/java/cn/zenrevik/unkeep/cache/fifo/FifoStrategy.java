/*
 * Picks cache items to evict in first-in-first-out order. pickEvictee sorts the given list in
 * place by ascending creation time with orderComparator and returns the earliest item. shouldEvict
 * compares the list size against a limit read from settings. That limit depends on the cache type
 * of the first item, so a list mixing types is judged by its first element's limit.
 */
package cn.zenrevik.unkeep.cache.fifo;

import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.cache.CacheEvictionPolicy;
import cn.zenrevik.unkeep.cache.CacheItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * FIFO 算法（先进先出）。按缓冲项的创建时间排序。
 * 缓冲数量达到设置中的缓存歌曲数上限时，淘汰创建最早的缓冲项。
 */
public class FifoStrategy implements CacheEvictionPolicy{

	
	/**
	 * Raw comparator whose compare casts both arguments to CacheItem, so sorting a list with other
	 * element types throws ClassCastException.
	 */
	public Comparator orderComparator = new Comparator() {
        /**
         * 按create time的大小升序排序
         */
		public int compareEntries(CacheItem e1, CacheItem e2) {
            long c1 = e1.getCreateTime();
            long c2 = e2.getCreateTime();

            // Compares explicitly instead of returning c1 - c2, because a long difference could
            // not be returned as an int without truncation.
            if (c1 == c2) {
                return 0;
            } else if (c1 < c2) {
                return -1;
            }

            return 1;
        }
        
        @Override
        public int compare(Object o1, Object o2) {
            return compareEntries((CacheItem) o1, (CacheItem) o2);
        }
    };
    
    @Override
    public CacheItem pickEvictee(List<CacheItem> items) {
        if (items != null && items.size() > 0) {
            // Sorts the caller's list itself, so its order is changed after the call; create times
            // 30, 10, 20 put the item with 10 first and return it.
            Collections.sort(items, orderComparator);

            return items.get(0);
        }

        return null;
    }
    
    @Override
    public boolean shouldEvict(List<CacheItem> items) {
        // A null or empty list keeps type 0, so the download limit applies.
        int cacheType = 0;//缓存类别，0为下载，1为试听
        if(items != null && items.size() > 0) {
        	CacheItem item = items.get(0);            	
        	cacheType = item.getCacheType();
    	} 
        int cacheSongNum = 0;
        if(cacheType == 0) {
        	cacheSongNum = ModMgr.getSettingMgr().getCacheSongCount();
        } else {
        	cacheSongNum = ModMgr.getSettingMgr().getPlayCacheSongCount();
        }
        LogUtils.log("FIFOStrategy", "needDelete", "cacheSongNum is " + cacheSongNum + " current Cached Number is " + (items != null ? items.size() : 0));
        // Eviction starts once the count reaches the limit: with a limit of 50, a list of 50 items
        // returns true. A null list always returns false. A limit of 0 makes even an empty list
        // return true.
        return items != null && items.size() >= cacheSongNum;
    }

	
}
