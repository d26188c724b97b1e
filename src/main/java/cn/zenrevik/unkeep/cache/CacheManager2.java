package cn.zenrevik.unkeep.cache;

import java.util.List;

/**
 * 缓存管理接口
 */
public interface CacheManager2 {
  /**
   * 获取指定类型的缓存列表，0表示边下边播列表
   */
  List<CacheItem> getItems(int cacheType);
  
  /**
   * 添加一项
   */
  void addItem(CacheItem item);
  

  /**
   * 按策略清理缓存
   */
  void trimCache();

  /**
   * 清除播放缓存
   */
  void clearPlayCache();

}
