/*
 * Static helpers over the download_when_play_list table, reached through the app's content
 * resolver. Items are written from CacheItem fields and deleted by filepath or by rid. Each method
 * catches and logs its own exceptions and returns a fallback value instead of throwing.
 */
package cn.zenrevik.unkeep.downloadcache.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.zenrevik.application.App;
import cn.zenrevik.base.db.KuwoContentProvider;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.log.DebugLog;
import cn.zenrevik.unkeep.cache.CacheItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadCacheDb {
  /**
   * This method always returns exactly two lists: index 0 holds the rows with cachetype 0 and
   * index 1 holds all other rows. If the query fails partway, the rows read so far are kept, and a
   * null cursor leads to two empty lists.
   */
  public static List<List<CacheItem>> listAll() {
    KuwoLog.info("KuwoContentProvider", "DBUtils.list");
    List<List<CacheItem>> lists = new ArrayList<List<CacheItem>>();
    List<CacheItem> playCacheItemList = new ArrayList<CacheItem>();
    List<CacheItem> downloadWhenPlayItemList = new ArrayList<CacheItem>();

    Cursor cursor = null;
    try {
      Uri uri = Uri.withAppendedPath(KuwoContentProvider.getBaseUri(),
          "download_when_play_list");
      cursor = App.getApplication().getContentResolver().query(uri, null, null, null, null);
      while (cursor.moveToNext()) {
        long createTime = cursor.getLong(cursor.getColumnIndex("createtime"));
        long lastUseTime = cursor.getLong(cursor.getColumnIndex("lastusetime"));
        long size     = cursor.getLong(cursor.getColumnIndex("size"));
        String filePath = cursor.getString(cursor.getColumnIndex("filepath"));
        long rid = cursor.getLong(cursor.getColumnIndex("rid"));
        int cacheType = cursor.getInt(cursor.getColumnIndex("cachetype"));
        CacheItem cacheItem = new CacheItem();
        cacheItem.setSize(size);
        cacheItem.setCreateTime(createTime);
        cacheItem.setLastUseTime(lastUseTime);
        cacheItem.setFilePath(filePath);
        cacheItem.setRid(rid);
        cacheItem.setCacheType(cacheType);
        // Any cachetype other than 0 falls into the play-cache list, matching how the manager
        // routes items.
        if(cacheType == 0) {
          downloadWhenPlayItemList.add(cacheItem);
        } else {
          playCacheItemList.add(cacheItem);
        }
      }
    } catch (Exception e) { 
      DebugLog.logError("艾迦号", "list e:" + e);
    } finally {
      // The cursor is closed whether reading finished or threw, and the lists are still returned
      // afterwards.
      if (cursor != null && !cursor.isClosed()) {
        cursor.close();
      }
    }
    KuwoLog.info("KuwoContentProvider", "DBUtils.list end");
    lists.add(downloadWhenPlayItemList);
    lists.add(playCacheItemList);
    return lists;
  }

  /**
   * This method returns 0 whenever insert completes without throwing, whatever Uri it returns, and
   * -1 only on an exception; the manager tests for -1.
   */
  public static long insert2(CacheItem cacheItem) {
    long ret = 0L;
    KuwoLog.info("KuwoContentProvider", "DBUtils.insert");

    try {
      ContentValues value = new ContentValues();
      value.put("createtime",cacheItem.getCreateTime());
      value.put("lastusetime", cacheItem.getLastUseTime());
      value.put("size", cacheItem.size);
      value.put("filepath", cacheItem.getFilePath());
      value.put("rid", cacheItem.getRid());
      value.put("cachetype", cacheItem.getCacheType());
      Uri uri = Uri.withAppendedPath(
          KuwoContentProvider.getBaseUri(),
          "download_when_play_list");
      uri = App.getApplication().getContentResolver().insert(uri, value);
    } catch (Exception e) { 
      ret = -1L;
      DebugLog.logError("艾迦号", "insert e:" + e);
    }

    KuwoLog.info("KuwoContentProvider", "DBUtils.insert end");
    return ret;
  }
  
  /**
   * The delete removes every row whose filepath matches the item's path, so duplicate rows for one
   * file all go at once. It returns the number removed, or 0 on error.
   */
  public static long deleteItem(CacheItem item) {
    KuwoLog.info("KuwoContentProvider", "DBUtils.delete");
    int num = 0;
    /**歌曲文件路径，作为删除条件 */
    try {
      String [] whereArgs = {item.getFilePath()};
      
      Uri uri = Uri.withAppendedPath(
          KuwoContentProvider.getBaseUri(),
          "download_when_play_list");
      num = App.getApplication().getContentResolver().delete(uri, "filepath=?", whereArgs);
      
    } catch (Exception e) { 
      num = 0;
      KuwoLog.error("艾迦号", "delete e:" + e);
    }
    KuwoLog.info("KuwoContentProvider", "DBUtils.delete end");
    return num;
  }
  
  public static long deleteByRid(long rid) {
    KuwoLog.info("KuwoContentProvider", "DBUtils.deleteByRid");
    int num = 0;
    /**歌曲RID，作为删除条件 */
    try {
      // The rid is bound as a string argument; it returns the deleted row count, or 0 if the
      // delete throws.
      String [] whereArgs = {String.valueOf(rid)};
      
      Uri uri = Uri.withAppendedPath(
          KuwoContentProvider.getBaseUri(),
          "download_when_play_list");
      num = App.getApplication().getContentResolver().delete(uri, "rid=?", whereArgs);
      KuwoLog.error("kwtest", "deleteByRid count:" +num);
    } catch (Exception e) { 
      KuwoLog.error("艾迦号", "deleteByRid e:" + e);
    }
    KuwoLog.info("KuwoContentProvider", "DBUtils.deleteByRid end");
    return num;
  }
  

  /**
   * This has the same effect as deleteItem but takes a bare path. It returns the matched row
   * count, which the manager uses to decide whether to reload its lists.
   */
  public static long deleteByFilepath(String filepath) {
    KuwoLog.info("KuwoContentProvider", "DBUtils.deleteByFilepath");
    int num = 0;
    /**歌曲文件路径，作为删除条件 */
    try {
      String [] whereArgs = {filepath};
      
      Uri uri = Uri.withAppendedPath(
          KuwoContentProvider.getBaseUri(),
          "download_when_play_list");
      num = App.getApplication().getContentResolver().delete(uri, "filepath=?", whereArgs);
      KuwoLog.error("kwtest", "deleteByFilepath count:" +num);
    } catch (Exception e) { 
      KuwoLog.error("艾迦号", "deleteByFilepath e:" + e);
    }
    KuwoLog.info("KuwoContentProvider", "DBUtils.deleteByFilepath end");
    return num;
  }
  
}
