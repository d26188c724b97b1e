/*
 * A lazily created singleton keeps two in-memory CacheItem lists loaded from DownloadCacheDb: the
 * download-while-play list (type 0) and the play cache (every other type). It keeps these lists in
 * step with the table and with the files on disk. Adds write the table first and touch a list only
 * on success, while removals delete the file first and only then drop the row and the list entry.
 * trimCache asks the eviction policy, a FifoStrategy from the constructor, which type-0 item to
 * drop until the policy is satisfied. The play-record interface is served by mapping the type-0
 * list to Music objects.
 */
package cn.zenrevik.unkeep.cache;

import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.mod.downloadwhenplay.IDownloadAndPlay;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.cache.fifo.FifoStrategy;
import cn.zenrevik.unkeep.downloadcache.db.DownloadCacheDb;

import java.util.ArrayList;
import java.util.List;

public class DownloadWhenPlayManager implements IDownloadAndPlay,
    CacheManager2 {

  public static DownloadWhenPlayManager instance;
  public CacheEvictionPolicy strategy;

  /** 全部缓存列表，0为边下边播列表，1为播放缓存 */
  public List<List<CacheItem>> cacheLists;
  public List<CacheItem> playCacheItems;
  public List<CacheItem> downloadWhenPlayItems;
  
  public DownloadWhenPlayManager() {
    this.strategy = new FifoStrategy();
    this.cacheLists = new ArrayList<List<CacheItem>>();
    this.playCacheItems = new ArrayList<CacheItem>();
    this.downloadWhenPlayItems = new ArrayList<CacheItem>();
  }
  
  /**
   * getInstance returns the CacheManager2 interface, so callers that need removeItem or
   * reloadFromDb cast the result, as deleteDownloadAndPlayRecord does. Each listAll call builds
   * new lists, so the two fields are distinct objects from the entries of cacheLists.
   */
  public static synchronized CacheManager2 getInstance() {
    if(instance == null) {
      instance = new DownloadWhenPlayManager();
      instance.cacheLists = DownloadCacheDb.listAll();
      instance.downloadWhenPlayItems = DownloadCacheDb.listAll().get(0);//边下边播列表
      instance.playCacheItems = DownloadCacheDb.listAll().get(1);//播放缓存
      
      KuwoLog.debug(kuwolog, "测试缓存策略 downloadWhenPlayItems size:" + instance.downloadWhenPlayItems.size());
      KuwoLog.debug(kuwolog, "测试缓存策略 playCacheItems size:" + instance.playCacheItems.size());
    }
    return instance;
  }
  private static final String kuwolog = "kuwolog";
  
  @Override
  public List<CacheItem> getItems(int cacheType) {//0表示获取边下边播列表
    // Any non-zero type, not just 1, returns the play cache.
    if(cacheType == 0) {
      return downloadWhenPlayItems;
    } else {
      return playCacheItems;
    }
  }

  public void removeItem(CacheItem item) {
    // The list entry and the table row are removed only after the file is deleted successfully;
    // otherwise all three stay as they were.
    if(FileHelper.deleteRecursively(item.getFilePath())){
      if(item.getCacheType() == 0) {
        downloadWhenPlayItems.remove(item);
      }
      else {
        playCacheItems.remove(item);
      }
      DownloadCacheDb.deleteItem(item);
    }
  }

  @Override
  public void addItem(CacheItem item) {
    KuwoLog.debug(kuwolog, "测试缓存策略 insert item:" + item.getCacheType() + "FilePath:" + item.getFilePath() + "rid:" + item.getRid());
    // 先删除同路径的旧记录再插入
    DownloadCacheDb.deleteItem(item);
    removeSamePath(downloadWhenPlayItems, item.getFilePath());
    removeSamePath(playCacheItems, item.getFilePath());
    if (-1L != DownloadCacheDb.insert2(item)) {
      if (item.getCacheType() == 0) {
        downloadWhenPlayItems.add(item);
      }
      else {
        playCacheItems.add(item);
      }
    }
  }

  private void removeSamePath(List<CacheItem> items, String filePath) {
    // Walking from the end means removing index i never shifts an entry that has not been checked
    // yet.
    for (int i = items.size() - 1; i >= 0; i--) {
      if (TextUtils.equals(items.get(i).getFilePath(), filePath)) {
        items.remove(i);
      }
    }
  }

  @Override
  public void trimCache() {
    if(strategy == null) {
      return;
    }
    KuwoLog.debug(kuwolog, "测试缓存策略 check" + playCacheItems.size());
    // Only the type-0 list is trimmed here. The loop needs pickEvictee to return an item whenever
    // shouldEvict is true, and the remove on the next-but-one line drops that item from the list
    // even when its file survived, so the loop still moves forward.
    while(needsTrim(0)) {
      LogUtils.log("IDownloadWhenPlayMgr", "check", "need clear some cache");
      CacheItem item = strategy.pickEvictee(downloadWhenPlayItems);
      removeItem(item);
      downloadWhenPlayItems.remove(item);
      KuwoLog.debug(kuwolog, "测试缓存策略 after delete check" + playCacheItems.size() + "deleteitem:" + item.getRid() + "--" + item.getFilePath());
    }
  }
  
  private boolean needsTrim(int type) {
    if (strategy != null) {
      if(type==0){
        return strategy.shouldEvict(downloadWhenPlayItems); 
      }else{
        return strategy.shouldEvict(playCacheItems);
      }
    }
    return false;
  }

  @Override
  public void clearPlayCache() {
    //清理全部播放缓存，同时清除数据库和队列里的信息
    reloadFromDb();
    for(int i=0;i<playCacheItems.size();i++){
      CacheItem item = playCacheItems.get(i);
      if(FileHelper.deleteRecursively(item.getFilePath())){
        DownloadCacheDb.deleteItem(item);
      }
    }
    playCacheItems.clear();
  }
  
  /**
   * The list fields are replaced and not refilled, so a list obtained earlier from getItems stays
   * as it was and does not reflect the reload.
   */
  public void reloadFromDb(){
    this.cacheLists = DownloadCacheDb.listAll();
    this.downloadWhenPlayItems = DownloadCacheDb.listAll().get(0);//边下边播列表
    this.playCacheItems = DownloadCacheDb.listAll().get(1);//播放缓存
  }

@Override
public boolean deleteDownloadAndPlayRecord(Music music) {
	long flag = -1;
	// A file path takes priority over rid, and a rid of 0 counts as missing; with neither present,
	// flag stays -1 and the method returns false.
	if(!TextUtils.isEmpty(music.filePath)) {
		KuwoLog.error("deleteDownloadAndPlayRecord","deleteByFilepath");
		flag = DownloadCacheDb.deleteByFilepath(music.filePath);
	}
	else if(music.rid !=0) {
		KuwoLog.error("deleteDownloadAndPlayRecord","deleteByRid");
		flag = DownloadCacheDb.deleteByRid(music.rid);
	}
	else {
		KuwoLog.error("deleteDownloadAndPlayRecord","缺乏必要music参数");
	}
	// The in-memory lists are refreshed only when at least one row was actually deleted.
	if (flag > 0) {
		((DownloadWhenPlayManager) getInstance()).reloadFromDb();
	}
	return (flag>0)?true:false;
}


@Override
public List<Music> getDownloadAndPlayRecordList() {
	KuwoLog.error("getDownloadAndPlayList","list the db record  ");
	List<Music> list = new ArrayList<Music>();
	// Each Music carries only the file path and rid of one type-0 entry, in list order.
	if(getInstance().getItems(0)!=null){
		List<CacheItem> DowmloadManagerList = getInstance().getItems(0);
		int size = (getInstance().getItems(0)).size();
		for(int i=0; i<size; ++i) {
			Music music = new Music();
			music.filePath = DowmloadManagerList.get(i).getFilePath();
			music.rid = DowmloadManagerList.get(i).getRid();
			list.add(music);
			}
	}
	return list;
}


}
