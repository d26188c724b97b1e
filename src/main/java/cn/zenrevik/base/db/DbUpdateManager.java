/*
 * Applies one-off schema changes to the music database and re-sorts the local music list while
 * keeping the saved play position on the same song. Each public step takes an open SQLiteDatabase
 * from the caller and swallows its own errors, so a failed step leaves the schema unchanged and
 * the caller is not told. Every column step goes through alterColumn, which drops and then re-adds
 * the column, so if the drop succeeds, any values already in that column are discarded.
 * restorePlayPosition chains getListId, loadMusicList, findCurrentMusic, a sort, replaceMusicList
 * and restoreCurrentMusic, sharing play state with ConfigFacade under the PlayControl section.
 */
package cn.zenrevik.base.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.log.KuwoLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbUpdateManager {
    public static DbUpdateManager instance = null;
    /**
     * Lazily creates the shared instance; synchronized so two threads calling at the same time
     * cannot each create one.
     */
    public static synchronized DbUpdateManager getInstance() {
        if (instance == null) {
            instance = new DbUpdateManager();
        }
        return instance;
    }
    
    public void createMvDownTable(SQLiteDatabase db) {
        // IF NOT EXISTS makes the call a no-op once mvdown exists, and any other SQL error is
        // ignored.
        try {
			db
					.execSQL("CREATE TABLE IF NOT EXISTS [mvdown] ("
							+ "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
							+ "[listid] INTEGER NOT NULL DEFAULT (0), "
							+ "[rid] INTEGER, "
							+ "[name] TEXT NOT NULL, "
							+ "[artist] TEXT NOT NULL, "
							+ "[artistid] INTEGER, "
							+ "[album] TEXT NOT NULL, "
							+ "[duration] INTEGER, "
							+ "[hot] INTEGER, "
							+ "[source] TEXT NOT NULL, "
							+ "[resource] TEXT NOT NULL, "
							+ "[hasmv] INTEGER, "
							+ "[mvquality] TEXT NOT NULL,"
							+ "[haskalaok] INTEGER, "
							+ "[downsize] INTEGER, "
							+ "[downquality] TEXT NOT NULL, "
							+ "[filepath] TEXT NOT NULL, "
							+ "[fileformat] TEXT NOT NULL, "
							+ "[filesize] INTEGER, "
							+ "[createtime] TEXT," 
							+ "[mviconurl] \t\t\tTEXT"
							+ ")");
        } catch (Exception e) {
        }
    }

    
    public void addPayFlagColumn(SQLiteDatabase db) {
        // SQLite only adds a NOT NULL column when it has a non-null default, hence DEFAULT (0);
        // existing rows receive 0.
        this.alterColumn(db,
                "kwhd_music",
                "payflag", " INTEGER NOT NULL DEFAULT (0) ");
    }
    
    public void createDownloadWhenPlayListTable(SQLiteDatabase db) {
        try {
            // filepath is UNIQUE, so a second row with the same path is rejected by the database.
            db.execSQL("CREATE TABLE IF NOT EXISTS [download_when_play_list] ("
                    + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                    + "[rid] INTEGER NOT NULL, "
                    + "[filepath] TEXT NOT NULL UNIQUE, "
                    + "[createtime] INTEGER NOT NULL, "
                    + "[lastusetime] INTEGER NOT NULL, "
                    + "[cachetype] INTEGER NOT NULL, "
                    + "[size] INTEGER NOT NULL"
                    + ")");
        } catch (Exception e) {
        }
    }
    
    public void addExt1Column(SQLiteDatabase db) {
        try {
            this.alterColumn( db, "kwhd_music", "ext1", " INTEGER");
        } catch (Exception e) {
        }
    }
    
    public void addTpayColumn(SQLiteDatabase db) {
        KuwoLog.error("DBUpdateMgr","updateToVersion8");
        try {
            this.alterColumn( db, "kwhd_music", "tpay", "INTEGER");
        } catch (Exception e) {
        }
    }
    
    public void addOverseaColumns(SQLiteDatabase db) {
        KuwoLog.error("DBUpdateMgr","updateToVersion9");
        try {
            // alterColumn already swallows SQLExceptions, so this catch only sees other runtime
            // errors, and such an error here skips oversea_pay.
            this.alterColumn( db, "kwhd_music", "oversea_copyright", "TEXT");
            this.alterColumn( db, "kwhd_music", "oversea_pay", "INTEGER");
        } catch (Exception e) {
        }
    }
    
    public void addRidColumn(SQLiteDatabase db) {
        KuwoLog.error("DBUpdateMgr","updateToVersion10");
        try {
            // Because alterColumn drops rid first, existing rid values are cleared, and the
            // re-added column is a nullable INTEGER rather than the NOT NULL one from
            // createDownloadWhenPlayListTable.
            this.alterColumn( db, "download_when_play_list", "rid", "INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void createCarEffectTable(SQLiteDatabase db) {
        try {
            // Same pattern as the other create steps: nothing happens if car_effect already
            // exists.
            db.execSQL("CREATE TABLE IF NOT EXISTS [car_effect] ("
                    + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                    + "[effectid] INTEGER, "
                    + "[name] TEXT,"
                    + "[carname] TEXT,"
                    + "[EQ0] INTEGER, "
                    + "[EQ1] INTEGER, "
                    + "[EQ2] INTEGER, "
                    + "[EQ3] INTEGER, "
                    + "[EQ4] INTEGER, "
                    + "[EQ5] INTEGER, "
                    + "[EQ6] INTEGER, "
                    + "[EQ7] INTEGER, "
                    + "[EQ8] INTEGER, "
                    + "[EQ9] INTEGER, "
                    + "[LFreqSpkCompMode] INTEGER, "
                    + "[HFreqSpkCompMode] INTEGER, "
                    + "[SpeakerCount] INTEGER, "
                    + "[BassGain] INTEGER, "
                    + "[Clarity] INTEGER, "
                    + "[I360Surround] INTEGER, "
                    + "[showing] INTEGER, "
                    + "[ImgEnhance] INTEGER"
                    + ")");
        } catch (Exception e) {
        }
    }
    
    public void addCacheTypeColumn(SQLiteDatabase db) {
        try {
            this.alterColumn( db, "download_when_play_list", "cachetype", "INTEGER");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addMusicTypeColumns(SQLiteDatabase db) {
        KuwoLog.error("DBUpdateMgr","updateToVersion12");
        try {
            // The three columns are added in this order; an unexpected runtime error in one skips
            // the ones after it.
            this.alterColumn( db, "kwhd_music", "musictype", "INTEGER");
            this.alterColumn( db, "kwhd_music", "albumid", "INTEGER");
            this.alterColumn( db, "kwhd_music", "imageurl", "TEXT");
        } catch (Exception e) {
        }
    }
    
    /**
     * The current song must be looked up before sorting, because CurMusicPos indexes the list in
     * its load order. For example, if local.all loads as [C, A, B] with CurMusicPos 2, the current
     * song is B; if Music.nameComparator orders them [A, B, C], the rows are rewritten in that
     * order and restoreCurrentMusic stores 1. The saved position is only moved when the rewrite
     * committed.
     */
    public void restorePlayPosition(SQLiteDatabase db) {
        int listId = this.getListId(db, "local.all");
        // getListId gives -1 when no list named local.all exists, so there is nothing to re-sort.
        if (listId < 0) {
            return;
        }

        // 1. 获取本地音乐列表
        List<Music> musicList = this.loadMusicList(db, listId);
        if (musicList == null || musicList.size() == 0) {
            return;
        }

        // 2. 查找当前播放歌曲
        Music curMusic = this.findCurrentMusic(musicList);

        // 3. 对musicList进行排序
        Collections.sort(musicList, Music.nameComparator);

        // 4. 更新本地音乐列表
        if (this.replaceMusicList(db, musicList, listId)) {
            // 5. 查找排序后的当前播放歌曲并恢复位置
            this.restoreCurrentMusic(curMusic, musicList);
        }
    }
    
    private void restoreCurrentMusic(Music curMusic, List<Music> musicList) {
        // A null curMusic means the saved current list was not local.all, so the play state in
        // config is left untouched.
        if (curMusic == null || musicList == null || musicList.size() <= 0) {
            return;
        }

        long curPosition = -1;
        Music findMusic = null;
        // The first element that equalsEx reports as equal wins; later duplicates are never
        // considered.
        for (int i = 0; i < musicList.size(); ++i) {
            if (curMusic.equalsEx(musicList.get(i))) {
                KuwoLog.info("DBUpdateMgr", "old music:" + curMusic.name);
                curPosition = i;
                findMusic = musicList.get(i);
                KuwoLog.info("DBUpdateMgr", "new music pos:" + curPosition
                        + " 名称：" + findMusic.name);
                ConfigFacade.setLong("PlayControl",
                        "CurMusicPos", curPosition, false);
                break;
            }
        }

        // Without a match, the saved index would point at some other song, so the saved list name,
        // position, duration and progress are all reset together.
        if (curPosition == -1) {
            KuwoLog.info("DBUpdateMgr", "当前播放的歌曲信息丢失！");
            ConfigFacade.setString("PlayControl",
                    "CurListName", "", false);
            ConfigFacade.setLong("PlayControl",
                    "CurMusicPos", -1L, false);
            ConfigFacade.setLong("PlayControl",
                    "CurDuration", 0L, false);
            ConfigFacade.setLong("PlayControl",
                    "CurProgress", 0L, false);
        }
    }
    
    private Music findCurrentMusic(List<Music> musicList) {
        Music curMusic = null;
        if (musicList == null || musicList.size() == 0) {
            return curMusic;
        }
        String curListName = ConfigFacade.getString("PlayControl",
                "CurListName", "");
        KuwoLog.info("DBUpdateMgr", "当前播放列表：" + curListName);
        // CurMusicPos only refers to this list when the saved current list is local.all; for any
        // other list the result stays null.
        if (!TextUtils.isEmpty(curListName)
                && curListName.equals("local.all")) {
            int curPosition = (int) ConfigFacade.getLong("PlayControl",
                    "CurMusicPos", -1L);
            // A stale index, or the default of -1, outside [0, size) yields null instead of
            // throwing.
            if (curPosition >= 0 && curPosition < musicList.size()) {
                curMusic = musicList.get(curPosition);
                KuwoLog.info("DBUpdateMgr", "old music pos:" + curPosition);
            }
        }
        return curMusic;
    }
    
    private boolean replaceMusicList(SQLiteDatabase database, List<Music> musicList, int listId) {
        if (listId < 0 || musicList == null || musicList.size() == 0) {
            return false;
        }
        boolean replaceSucceed = false;
        // The delete and all inserts run in one transaction, so readers never see the list half
        // rewritten.
        database.beginTransaction();
        try {
            int deleted = 0;
            // All rows of the list are removed and then inserted again in the sorted order of
            // musicList.
            deleted = database.delete("kwhd_music", "listid = ?",
                    new String[] { Integer.toString(listId) });

            KuwoLog.info("DBUpdateMgr", "删除歌曲数：" + deleted);

            for (Music music : musicList) {
                database.insert("kwhd_music", null,
                        music.getMusicContentValues(listId));
            }

            // Only reached when nothing threw; otherwise endTransaction rolls back the delete and
            // the list keeps its old rows.
            database.setTransactionSuccessful();
            replaceSucceed = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // endTransaction commits or rolls back; if it fails itself, the failure is only
                // logged and the flag set above is still returned.
                database.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return replaceSucceed;
    }
    
    private List<Music> loadMusicList(SQLiteDatabase database, int listId) {
        if (listId < 0) {
            return null;
        }

        // Stays null when the query returns no rows or throws, so callers must check for null as
        // well as for an empty list.
        List<Music> musicList = null;
        Cursor cursor = null;
        try {
            String[] whereArgs = { Integer.toString(listId) };
            cursor = database.query("kwhd_music", null, "listid = ?",
                    whereArgs, null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                if (musicList == null) {
                    musicList = new ArrayList<Music>();
                }
                Music music = new Music();
                // Rows that getInfoFromDatabase rejects are skipped, so the result can be empty
                // but non-null.
                if (music.getInfoFromDatabase(cursor)) {
                    musicList.add(music);
                }
            }

        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return musicList;
    }
    
    /**
     * Returns the id of the first kwhd_list row whose name equals listName, or -1 for an empty
     * name, no matching row, or any query error.
     */
    public static int getListId(SQLiteDatabase database, String listName) {
        if (TextUtils.isEmpty(listName)) {
            return -1;
        }

        int listId = -1;
        Cursor cursor = null;
        try {
            String[] params = { listName };
            cursor = database.query("kwhd_list", null, "name = ?", params,
                    null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("id");
                listId = cursor.getInt(columnIndex);
            }

        } catch (Exception e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }

        return listId;
    }


    /**
     * If the drop fails, for example because the column does not exist yet, the error is ignored
     * and the add still runs. If the add fails because the column already exists, that
     * SQLException is ignored too, and the old column with its data stays. Table and column names
     * are concatenated straight into SQL, so only the fixed names used in this class go through
     * here.
     */
    private void alterColumn(SQLiteDatabase db, String table, String name, String type) {
        try {
            db.execSQL("ALTER TABLE " + table + " DROP COLUMN " + name + ";");
        } catch (Exception e) {
        }

        try {
            db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + name + " " + type + ";");
        } catch (SQLException e) {
        }
    }
    
}
