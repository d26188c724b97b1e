/*
 * Plain record for one cached song file that mirrors one row of the download_when_play_list table.
 * A cacheType of 0 places it in the download-while-play list, and any other value places it in the
 * play cache. The file path is the key used for database deletes and duplicate removal. Size has a
 * setter but no getter, so other code reads the field directly.
 */
package cn.zenrevik.unkeep.cache;

public class CacheItem {
  /**歌曲的RID */
  public long rid;
  /**歌曲文件路径 */
  public String filePath;
  /** 创建时间 */
  public long createTime;
  /** 最后一次使用时间 */
  public long lastUseTime;
  /** 缓存文件大小 */
  public long size;
  /** 缓存类型，0表示边下边播列表 */
  public int cacheType;
  
  /**返回缓存类型 */
  public int getCacheType() {
    return cacheType;
  }

  /**返回最后一次使用时间 */
  public long getLastUseTime() {
    return lastUseTime;
  }
  
  public long getCreateTime() {
    return createTime;
  }
  
  public long getRid() {
    return rid;
  }
  
  public String getFilePath() {
    return filePath;
  }
  
  public void setCacheType(int cacheType) {
    this.cacheType = cacheType;
  }
  public void setLastUseTime(long lastUseTime) {
    this.lastUseTime = lastUseTime;
  }
  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }
  public void setRid(long rid) {
    this.rid = rid;
  }
  public void setSize(long size) {
    this.size = size;
  }
  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }
}
