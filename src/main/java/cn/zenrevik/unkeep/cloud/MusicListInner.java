/*
 * Keeps one music list in memory, tracks which parts differ from its SQLite rows, and writes those
 * changes back in the background. Edits such as add, remove, replace and sort run under listLock
 * and record their effect in two dirty flags plus the sets of storage ids to delete and songs to
 * update. A song whose storage id is 0 has no row yet and is inserted on the next save.
 * saveInBackground first saves the list row so a list id exists, then applies deletes, updates and
 * inserts in one transaction, and clears the flags and sets only if every step reported success.
 */
package cn.zenrevik.unkeep.cloud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.servicelog.LogReporter;
import cn.zenrevik.base.log.servicelog.define.MusicListLog;
import cn.zenrevik.base.util.DateTime;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.open.log.LogUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 这个类用于音乐的存储，界面相关的不要放进来
 * 数据存储在SQLiteDatabase中，见 {@link DatabaseManager}
 */
public class MusicListInner extends MusicList {
    public static String logTag = "MusicListInner";
    /**
     * Shared across all instances; each constructor takes the next value, so the first list gets
     * serial id 2.
     */
    public static AtomicLong idSequence = new AtomicLong(1L);

    /**
     * Row id of this list in kwhd_list; 0 means the list has no row yet and the next save inserts
     * or adopts one.
     */
    public long listId;
    public long serialId;

    /**
     * Guards the song array, the change records and the flags; saveListInfo2 and the save task
     * take it before the database lock, so any new code needing both should keep that order.
     */
    public Lock listLock;
    /* Source of List */
    public String listSource;
    public DateTime createTime;

    /* Change Record Data */

    public int pendingCount;

    public boolean listSaveFlag;//列表信息需要保存

    /**
     * Set when song rows must be inserted, updated or deleted; the save task skips all song work
     * while it is false.
     */
    public boolean musicSaveFlag;

    /**
     * True from the moment a save task is queued until it finishes, so a second saveInBackground
     * call returns early instead of queueing another.
     */
    public boolean saveRunning;
    /**
     * Every hashCodeEx of a song added to the list; codes are never removed one by one, so a
     * missing code proves a song is absent, while a present code only means a full search is
     * needed.
     */
    public Collection<Integer> musicHashCodes;

    /**
     * Row ids in kwhd_music that the next save deletes.
     */
    public Collection<Long> deletedStorageIds;

    /**
     * Songs that already have a row and whose fields must be rewritten by the next save.
     */
    public Collection<Music> modifiedMusic;

    /**
     * Used after the order of the whole list changes: every stored song's row id is queued for
     * deletion and reset to 0, so the next save deletes all old rows and inserts every song again;
     * pending updates are dropped since those rows are going away.
     */
    private void detachStorageIds() {
        listLock.lock();
        try {
            musicSaveFlag = true;
            modifiedMusic.clear();
            for (Music music : musicArray) {
                if (music.getStorageId() > 0L) {
                    deletedStorageIds.add(music.getStorageId());
                    music.setStorageId(0L);
                }
            }
        } finally {
            listLock.unlock();
        }
    }

    @Override
    public void MusicInfoBeModify(Music music) {
        if (music.getStorageId() <= 0L) {
            return;
        }
        listLock.lock();
        try {
            int ind = indexOf(music);
            if (ind != -1) {
                if (!modifiedMusic.contains(music)) {
                    musicSaveFlag = true;
                    modifiedMusic.add(music);
                }
            } else {
                KuwoLog.error(logTag, "MusicInfoBeModify: no music");
            }
        } finally {
            listLock.unlock();
        }
    }

    /* Cloud Field */
    public long cloudId;//当前列表在服务器上的ID (用于同步)
    public int version;//同步的时候，在服务端的版本号
    public int syncFlag;//同步使用，当前列表的状态
    public int addTryCount;


    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        // Negative versions are ignored and an unchanged version does not mark the list dirty.
        if (version < 0)
            return;
        if (this.version == version)
            return;

        listLock.lock();
        try {
            this.version = version;
            listSaveFlag = true;
        } finally {
            listLock.unlock();
        }
    }

    public long getCloudId() {
        return cloudId;
    }

    public void setCloudId(long cloudId) {
        listLock.lock();
        try {
            // Negative ids are ignored; only a real change marks the list row for saving.
            if (cloudId >= 0 && this.cloudId != cloudId) {
                this.cloudId = cloudId;
                listSaveFlag = true;
            }
        } finally {
            listLock.unlock();
        }
    }

    public long getSerialId() {
        return serialId;
    }


    /**
     * Every new list starts with no row (list id 0), an empty change record, listSource "new" and
     * the current time as its creation time.
     */
    public MusicListInner(ListType type, String name) {
        super(type, name);
        musicHashCodes = new HashSet<Integer>();
        deletedStorageIds = new HashSet<Long>();
        modifiedMusic = new HashSet<Music>();
        listLock = new ReentrantLock();
        listSource = "new";
        createTime = new DateTime();
        serialId = idSequence.incrementAndGet();
    }

    public void updateListSaveFlag(boolean flag) {
        listLock.lock();
        try {
            listSaveFlag = flag;
        } finally {
            listLock.unlock();
        }
    }

    /**
     * Compacts the code set only when it has more than 50 entries and is over twice the song
     * count, e.g. 120 codes for 59 songs rebuilds, 120 codes for 60 songs does not; below that,
     * stale codes only cost an extra full search.
     */
    private void rebuildHashCodes() {
        if (musicHashCodes.size() > 50
                && (musicHashCodes.size() / 2) > musicArray.size()) {
            musicHashCodes.clear();
            for (Music music : musicArray) {
                musicHashCodes.add(music.hashCodeEx());
            }
        }
    }

    /**
     * For songs that already have a row: they are added without marking the list dirty, so no
     * write follows; songs without a row id are refused.
     */
    public boolean addExistingMusic(Music music) {
        if (music != null) {
            if (music.getStorageId() <= 0L) {
                return false;
            }
            listLock.lock();
            try {
                musicArray.add(music);
                musicHashCodes.add(music.hashCodeEx());
            } finally {
                listLock.unlock();
            }
            return true;
        }
        return false;
    }

    /**
     * Clears any row id the song carries, so the next save inserts a new row for this list rather
     * than treating the song as already stored.
     */
    public boolean addMusic(Music music) {
        if (music == null)
            return false;
        if (music.getStorageId() != 0L) {
            music.setStorageId(0L);
        }
        listLock.lock();
        try {
            musicHashCodes.add(music.hashCodeEx());
            musicArray.add(music);
            musicSaveFlag = true;
            // Reported while still holding the lock, unlike addAllMusic, which reports after
            // releasing it and only when loggable is true.
            LogReporter.reportMusicPlay(MusicListLog.MusicInListAction.AddTo, music, this, -1);
        } finally {
            listLock.unlock();
        }
        return true;
    }

    /**
     * Returns false for a null or empty input and changes nothing; otherwise each song loses its
     * row id so all of them are inserted on the next save.
     */
    public boolean addAllMusic(List<Music> musicList, boolean loggable) {
        if (musicList != null && !musicList.isEmpty()) {
            listLock.lock();
            try {
                for (Music music : musicList) {
                    if (music.getStorageId() != 0L) {
                        music.setStorageId(0L);
                    }
                    musicHashCodes.add(music.hashCodeEx());
                }
                musicArray.addAll(musicList);
                musicSaveFlag = true;
            } finally {
                listLock.unlock();
            }
            if (loggable) {
                LogReporter.reportMusicList(MusicListLog.MusicInListAction.AddTo, musicList, this, -1);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean contains(Music music) {
        // Cheap pre-check on the code set before the linear search of the array.
        if (!musicHashCodes.contains(music.hashCodeEx())) {
            return false;
        }
        return musicArray.contains(music);
    }

    @Override
    public int indexOfEx(Music music) {
        // Same pre-check as contains, then searches from the start.
        if (!musicHashCodes.contains(music.hashCodeEx())) {
            return -1;
        }
        return super.indexOfEx(music, 0);
    }

    @Override
    public int indexOfEx(Music music, int fromIndex) {
        if (!musicHashCodes.contains(music.hashCodeEx())) {
            return -1;
        }
        return super.indexOfEx(music, fromIndex);
    }

    /**
     * Out-of-range indexes return null without locking; a stored song's row id is queued for
     * deletion and any pending update for it is dropped.
     */
    public Music removeMusicAt(int index) {
        Music music;
        if (index >= 0 && index < size()) {
            listLock.lock();
            try {
                music = musicArray.get(index);
                if (music.getStorageId() > 0L) {
                    musicSaveFlag = true;
                    deletedStorageIds.add(music.getStorageId());
                    modifiedMusic.remove(music);
                }
                musicArray.remove(index);
                rebuildHashCodes();
            } finally {
                listLock.unlock();
            }
            return music;
        }
        return null;
    }

    /**
     * The new song takes over the old song's row id and is queued for update, so the existing row
     * is rewritten in place; if the old song had no row, the new one is inserted later. Returns
     * the song that was replaced, or the same object when both are identical.
     */
    public Music replaceMusicAt(int index, Music newMusic) {
        if (newMusic == null || index < 0 || index >= musicArray.size())
            return null;
        Music music = musicArray.get(index);
        if (music == newMusic) {
            return music;
        }
        listLock.lock();
        try {
            if (newMusic.getStorageId() != 0L) {
                KuwoLog.error(logTag, "Set: storageid != 0");
                newMusic.setStorageId(0L);
            }
            musicSaveFlag = true;
            if (music.getStorageId() > 0L) {
                newMusic.setStorageId(music.getStorageId());
                modifiedMusic.remove(music);
                modifiedMusic.add(newMusic);
            }
            // The old song's code stays in the set; only the new one is added so contains and
            // indexOfEx can find it.
            musicHashCodes.add(newMusic.hashCodeEx());
            return musicArray.set(index, newMusic);
        } finally {
            listLock.unlock();
        }
    }

    /**
     * Each valid index is first set to null and the gaps are closed afterwards, so earlier
     * removals do not shift the positions of later indexes; out-of-range and repeated indexes are
     * skipped. Example: indexes {1, 3} on [a, b, c, d, e] give [a, c, e].
     */
    public boolean removeMusicAtIndexes(Collection<Integer> indexes) {
        if (indexes == null || indexes.isEmpty())
            return false;

        listLock.lock();
        try {
            for (int ind : indexes) {
                if (ind < 0 || ind >= musicArray.size()) {
                    continue;
                }
                Music music = musicArray.get(ind);
                // The null check covers an index listed twice, whose slot was already cleared in
                // this loop.
                if ((music != null) && (music.getStorageId() > 0L)) {
                    musicSaveFlag = true;
                    deletedStorageIds.add(music.getStorageId());
                    modifiedMusic.remove(music);
                }
                musicArray.set(ind, null);
            }

            // 把剩下的歌曲前移，再截掉尾部的空位
            int newpos = 0;
            // Stable compaction: newpos counts kept songs, each kept song moves down to newpos,
            // and the tail from newpos on is cut off.
            for (int i = 0; i < musicArray.size(); ++i) {
                Music iterMusic = musicArray.get(i);

                if (iterMusic != null) {
                    if (newpos < i) {
                        musicArray.set(newpos, iterMusic);
                        musicArray.set(i, null);
                    }
                    ++newpos;
                }
            }
            musicArray.removeRangeEx(newpos, musicArray.size());
            rebuildHashCodes();
        } finally {
            listLock.unlock();
        }
        return true;
    }

    /**
     * Removes every song in the array that the given collection contains, by equality, using the
     * same mark-then-compact pass as removeMusicAtIndexes; stored songs have their row ids queued
     * for deletion.
     */
    public boolean removeAllMusic(Collection<Music> musics) {
        if (musics == null || musics.isEmpty())
            return false;

        listLock.lock();
        try {
            for (int ind = 0; ind < musicArray.size(); ++ind) {
                Music listMusic = musicArray.get(ind);
                if (musics.contains(listMusic)) {
                    Music music = musicArray.get(ind);
                    if (music.getStorageId() > 0L) {
                        musicSaveFlag = true;
                        deletedStorageIds.add(Long.valueOf(music.getStorageId()));
                    }
                    musicArray.set(ind, null);
                }
            }

            int newpos = 0;
            for (int i = 0; i < musicArray.size(); ++i) {
                Music iterMusic = musicArray.get(i);

                if (iterMusic != null) {
                    if (newpos < i) {
                        musicArray.set(newpos, iterMusic);
                        musicArray.set(i, null);
                    }
                    ++newpos;
                }
            }
            if (newpos < musicArray.size()) {
                musicArray.removeRangeEx(newpos, musicArray.size());
            }
            rebuildHashCodes();
        } finally {
            listLock.unlock();
        }
        return true;
    }

    /**
     * Removes only the first match found by indexOfEx; returns false if the song is null or not in
     * the list.
     */
    public boolean removeMusic(Music music) {
        if (music == null) {
            return false;
        }
        int ind = indexOfEx(music);
        if (ind != -1) {
            return removeMusicAt(ind) != null;
        }
        return false;
    }

    /**
     * The whole range must fit, e.g. with 5 songs fromIndex 2 and len 3 is accepted while len 4
     * returns false; len 0 is refused.
     */
    public boolean removeRange(int fromIndex, int len) {
        if ((fromIndex < 0) || (len <= 0) || (fromIndex + len > musicArray.size())) {
            return false;
        } else {
            listLock.lock();
            try {
                for (int i = fromIndex; i < fromIndex + len && i < musicArray.size(); ++i) {
                    Music music = musicArray.get(i);
                    if (music.getStorageId() > 0L) {
                        musicSaveFlag = true;
                        deletedStorageIds.add(music.getStorageId());
                        modifiedMusic.remove(music);
                    }
                }
                musicArray.removeRangeEx(fromIndex, fromIndex + len);
                rebuildHashCodes();
            } finally {
                listLock.unlock();
            }
            return true;
        }
    }

    /**
     * Songs are inserted at index, which may equal size() to append; since the positions of the
     * later songs change, detachStorageIds then queues every stored row for rewrite.
     */
    public boolean insertAllMusic(int index, Collection<Music> c) {
        if (c == null || c.isEmpty())
            return false;

        if (index < 0 || index > size())
            return false;

        for (Music music : c) {
            if (music.getStorageId() != 0L) {
                music.setStorageId(0L);
            }
            musicHashCodes.add(music.hashCodeEx());
        }

        listLock.lock();
        try {
            musicArray.addAll(index, c);
            detachStorageIds();
        } finally {
            listLock.unlock();
        }
        LogReporter.reportMusicList(MusicListLog.MusicInListAction.AddTo, c, this, -1);
        return true;
    }


    /**
     * Zero or negative ids are stored as 0, the value meaning the list has no row.
     */
    public void setListId(long listId) {
        listLock.lock();
        try {
            if (0L >= listId) {
                this.listId = 0;
            } else {
                this.listId = listId;
            }
        } finally {
            listLock.unlock();
        }
    }

    @Override
    public void setListPath(String listPath) {
        // A null argument is compared as an empty string, so setting null while the path is ""
        // changes nothing; when the current path is null the new value is always stored and marked
        // dirty.
        if (this.listPath != null && this.listPath.equals(listPath == null ? "" : listPath))
            return;
        listLock.lock();
        try {
            this.listPath = listPath;
            listSaveFlag = true;
        } finally {
            listLock.unlock();
        }
    }

    public void updateName(String name) {
        listLock.lock();
        try {
            // A null name is ignored; only a different name marks the row dirty.
            if (name != null && (this.name == null || !this.name.equals(name))) {
                this.name = name;
                listSaveFlag = true;
            }
        } finally {
            listLock.unlock();
        }
    }

    public void setShowName(String showName) {
        // Same comparison rule as setListPath, applied to the display name.
        if (this.showName != null && this.showName.equals(showName == null ? "" : showName))
            return;
        listLock.lock();
        try {
            this.showName = showName;
            listSaveFlag = true;
        } finally {
            listLock.unlock();
        }
    }

    @Override
    public void setPicturePath(String picPath) {
        listLock.lock();
        try {
            // Null is compared as "" here too, but a null current picture path is always replaced.
            if (this.picturePath == null || !this.picturePath.equals(picPath == null ? "" : picPath)) {
                this.picturePath = picPath;
                listSaveFlag = true;
            }
        } finally {
            listLock.unlock();
        }
    }

    @Override
    public void setRadioId(int radioId) {
        listLock.lock();
        try {
            if (this.radioId != radioId) {
                this.radioId = radioId;
                listSaveFlag = true;
            }
        } finally {
            listLock.unlock();
        }
    }

    public long getListId() {
        return listId;
    }

    /**
     * Sorting changes every position, so all stored rows are queued for deletion and reinsertion.
     */
    public void sortMusic(Comparator<Music> comp) {
        listLock.lock();
        try {
            Collections.sort(musicArray, comp);
            detachStorageIds();
        } finally {
            listLock.unlock();
        }
    }

    /**
     * Builds the kwhd_list row from the list fields, writing null strings as empty text. The user
     * name and uid are written only for non-local list types with a non-empty user name; otherwise
     * username is set to "" and uid is left out, so an update keeps the uid column as it was.
     */
    private ContentValues buildContentValues(long userId, String userName) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cloudid", getCloudId());
        contentValues.put("name", StringUtils2.nullToEmpty(getName()));
        contentValues.put("showname", StringUtils2.nullToEmpty(getShowName()));
        if (!TextUtils.isEmpty(userName) && !ListType.localType.contains(getType())) {
            contentValues.put("username", userName);
            contentValues.put("uid", userId);
        } else {
            contentValues.put("username", "");
        }
        contentValues.put("type", getType().toString());
        contentValues.put("picture", StringUtils2.nullToEmpty(getPicturePath()));
        contentValues.put("listpath", StringUtils2.nullToEmpty(getListPath()));
        contentValues.put("version", getVersion());
        contentValues.put("syncflag", getSyncFlag());
        contentValues.put("radioid", getRadioId());
        contentValues.put("listsource", StringUtils2.nullToEmpty(listSource));
        contentValues.put("createtime", StringUtils2.nullToEmpty(createTime.formatDateTime()));
        return contentValues;
    }

    /**
     * Writes the list row when it is dirty or has no id yet, holding listLock and then the
     * database lock around one transaction. Returns false if the database is closed, if an insert
     * would duplicate a list with the same uid and name, or on an exception; in those cases
     * listSaveFlag stays set so a later save tries again.
     */
    public boolean saveListInfo2(long userId, String userName) {
        if (userName == null) {
            userName = "";
        }
        SQLiteDatabase db;
        listLock.lock();
        try {
            if (listSaveFlag || getListId() == 0L) {
                db = DatabaseManager.getInstance().getDatabase();
                if (!db.isOpen()) {
                    KuwoLog.error(logTag, "save(error):db no open");
                    return false;
                }
                DatabaseManager.getInstance().lock("MusicInnerList.saveListInfo");
                try {
                    db.beginTransaction();
                    // For list types that may exist only once, a list without an id first adopts
                    // the id of a matching existing row, by type alone for local types and by uid
                    // and type otherwise, so the next step updates that row instead of inserting
                    // another.
                    if (getListId() == 0L && ListType.uniqueListType.contains(getType())) {
                        Cursor cur = null;
                        if (ListType.localType.contains(getType())) {
                            cur = db.query("kwhd_list", null, "type = ?", new String[]{getType().toString()}, null, null, null);
                        } else {
                            cur = db.query("kwhd_list", null, "uid = ? and type = ?", new String[]{String.valueOf(userId), getType().toString()}, null, null, null);
                        }
                        if (cur != null && cur.getCount() > 0) {
                            cur.moveToNext();
                            setListId(cur.getInt(cur.getColumnIndex("id")));
                        }
                        if (cur != null) {
                            cur.close();
                        }
                    }
                    // An update that does not hit exactly one row is logged but still counts as
                    // saved, and listSaveFlag is cleared below.
                    if (getListId() != 0L && listSaveFlag) {
                        int effect_row = db.update("kwhd_list", buildContentValues(userId, userName), "id = ?", new String[]{Long.toString(getListId())});
                        if (effect_row != 1) {
                            KuwoLog.error(logTag, "saveListInfo(update error):" + name);
                        }
                    } else if (getListId() == 0L) {
                        // A list with the same uid and name already exists, so nothing is inserted
                        // and the list keeps id 0.
                        Cursor cur = db.query("kwhd_list", null, "uid = ? and name = ?", new String[]{String.valueOf(userId), name}, null, null, null);
                        if (cur != null && cur.getCount() > 0) {
                            cur.close();
                            return false;
                        }
                        if (cur != null) {
                            cur.close();
                        }
                        long newId = db.insert("kwhd_list", null, buildContentValues(userId, userName));
                        if (newId != -1L) {
                            setListId(newId);
                        } else {
                            KuwoLog.error(logTag, "saveListInfo(insert error):" + name);
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                } finally {
                    try {
                        db.endTransaction();
                    } catch (Exception localException1) {
                        localException1.printStackTrace();
                    }
                    DatabaseManager.getInstance().unlock();
                }
                // Reached only when the transaction block ran without an exception.
                listSaveFlag = false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            listLock.unlock();
        }
        return true;
    }

    /**
     * Inserts a row for each song whose row id is 0 and stores the new id on the song, so a later
     * save sees it as stored; a failed insert leaves the id at 0 and is logged, and the loop goes
     * on. Always returns true.
     */
    private boolean insertNewMusic(SQLiteDatabase db) {
        if (musicArray.size() == 0) {
            LogUtils.v(logTag, "saveMusic", "musicArray.size() == 0");
            return true;
        }
        Iterator<Music> iterator = musicArray.iterator();

        db.beginTransaction();
        try {
            while (iterator.hasNext()) {
                Music music = iterator.next();
                if (music.getStorageId() == 0L) {
                    try {
                        long newId = db.insert("kwhd_music", null, music.getMusicContentValues(getListId()));
                        if (newId == -1L) {
                            KuwoLog.error(logTag, "saveMusic(error): insert " + name);
                        }
                        LogUtils.v(logTag, "saveMusic", "insert " + music.name + " ret: " + newId);
                        if (newId != -1L) {
                            music.setStorageId(newId);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        KuwoLog.error(logTag, "saveMusic(error):" + e.getMessage());
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            KuwoLog.error("MuisclistInner", "e: " + e);
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Rewrites the rows of queued songs, keyed by their row ids; songs without an id are logged
     * and skipped. Returns false only when an exception escapes the per-song handling, which stops
     * the save task before inserts run.
     */
    private boolean updateModifiedMusic(SQLiteDatabase db) {
        if (modifiedMusic.size() == 0) {
            return true;
        }
        int effect_row = 0;
        Iterator<Music> iterator = modifiedMusic.iterator();
        db.beginTransaction();
        try {
            while (iterator.hasNext()) {
                Music music = iterator.next();
                if (music.getStorageId() != 0L) {
                    try {
                        String[] id_str = {Long.toString(music.getStorageId())};
                        effect_row = db.update("kwhd_music", music.getMusicContentValues(getListId()), "id = ?", id_str);
                        if (effect_row != 1L) {
                            KuwoLog.error(logTag, "modifyMusic(error):" + effect_row);
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                        KuwoLog.error(logTag, "modifyMusic(error):" + e.getMessage());
                    }
                } else {
                    KuwoLog.error(logTag, "modifyMusic(error):no id");
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            KuwoLog.error(logTag, "modifyMusic(error):" + e.getMessage());
            return false;
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Deletes each queued row id; a delete that does not hit exactly one row is logged and the
     * loop continues. Always returns true.
     */
    private boolean deleteRemovedMusic(SQLiteDatabase db) {
        int effect_row = 0;

        if (deletedStorageIds.size() == 0) {
            return true;
        }

        Iterator<Long> iterator = deletedStorageIds.iterator();
        db.beginTransaction();
        try {
            while (iterator.hasNext()) {
                try {
                    Long id = iterator.next();
                    effect_row = db.delete("kwhd_music", "id = ?", new String[]{Long.toString(id)});
                    if (effect_row != 1) {
                        KuwoLog.error(logTag, "deleteMusic(error):ret = " + effect_row);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    KuwoLog.error(logTag, "deleteMusic(error):" + e.getMessage());
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLException e) {
        } finally {
            db.endTransaction();
        }
        return true;
    }

    /**
     * Returns false if a save is already running and true, without queueing work, when the list
     * already has an id and nothing is dirty. Otherwise it marks the save as running and queues
     * one task on the thread pool; the flag is read without the lock.
     */
    public boolean saveInBackground(final long userId, final String userName) {
        if (saveRunning) {
            KuwoLog.verbose(logTag, getName() + " saveRun");
            return false;
        }
        if ((getListId() == 0L) || listSaveFlag || musicSaveFlag) {
            KuwoLog.debug(logTag, "save(start):" + name + ", username " + userName
                    + ", listSaveFlag " + listSaveFlag + ", musicSaveFlag " +
                    musicSaveFlag + ", modify num " + modifiedMusic.size() + ", delete num " + deletedStorageIds.size());
        } else {
            return true;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                KuwoLog.verbose(logTag, "saving: " + getName() + " size: " + size());
                boolean saved = false;
                listLock.lock();
                try {
                    // The list row is saved first because song rows are built with getListId();
                    // without a list id the task stops and keeps all change records.
                    saveListInfo2(userId, userName);
                    if (getListId() == 0L) {
                        KuwoLog.error(logTag, "save(error): list has no id");
                        return;
                    }

                    if (!musicSaveFlag) {
                        KuwoLog.verbose(logTag, "false == musicSaveFlag");
                        return;
                    }

                    SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
                    if (!db.isOpen()) {
                        KuwoLog.error(logTag, "db is not open");
                        return;
                    }
                    DatabaseManager.getInstance().lock("MusicInnerList.save");
                    try {
                        db.beginTransaction();
                        // Deletes run before updates and inserts, and the && stops at the first
                        // step that returns false, leaving saved false so nothing is cleared.
                        saved = applyDeletes(MusicListInner.this, db)
                                && applyUpdates(MusicListInner.this, db)
                                && applyInserts(MusicListInner.this, db);
                        db.setTransactionSuccessful();
                        KuwoLog.verbose(logTag, "saved1: " + getName() + " size: " + size());

                    } catch (Exception e) {
                        e.printStackTrace();
                        KuwoLog.verbose(logTag, "save(error):" + e.getMessage());
                    } finally {
                        try {
                            db.endTransaction();
                        } catch (Exception localException1) {
                            saved = false;
                        }
                        DatabaseManager.getInstance().unlock();
                    }
                    KuwoLog.verbose(logTag, "saved2: " + getName() + " size: " + size());
                } catch (Exception e1) {
                    KuwoLog.error(logTag, "save2(error):" + e1.getMessage());
                } finally {
                    // Runs whatever the outcome. Flags and the pending delete and update sets are
                    // cleared only after a successful write, so a failed write is retried by the
                    // next save.
                    setSaveRunning(MusicListInner.this, false);
                    if (saved) {
                        setListSaveFlag(MusicListInner.this, false);
                        setMusicSaveFlag(MusicListInner.this, false);
                        getDeletedStorageIds(MusicListInner.this).clear();
                        getModifiedMusic(MusicListInner.this).clear();
                    }
                    listLock.unlock();
                }
            }
        };
        saveRunning = true;
        ThreadPool.execute(ThreadPool.TaskPriority.NORMAL, runnable);
        return true;
    }

    /**
     * Static bridges into the private save steps and fields, called from the save task with the
     * list passed in.
     */
    public static boolean applyDeletes(MusicListInner me, SQLiteDatabase db) {
        return me.deleteRemovedMusic(db);
    }

    public static boolean applyUpdates(MusicListInner me, SQLiteDatabase db) {
        return me.updateModifiedMusic(db);
    }

    public static boolean applyInserts(MusicListInner me, SQLiteDatabase db) {
        return me.insertNewMusic(db);
    }

    public static Lock getListLock(MusicListInner me) {
        return me.listLock;
    }

    public static String getLogTag() {
        return MusicListInner.logTag;
    }

    public static boolean getMusicSaveFlag(MusicListInner me) {
        return me.musicSaveFlag;
    }

    public static Collection getDeletedStorageIds(MusicListInner me) {
        return me.deletedStorageIds;
    }

    public static Collection getModifiedMusic(MusicListInner me) {
        return me.modifiedMusic;
    }

    public static boolean setSaveRunning(MusicListInner me, boolean flag) {
        me.saveRunning = flag;
        return flag;
    }

    public static boolean setListSaveFlag(MusicListInner me, boolean flag) {
        me.listSaveFlag = flag;
        return flag;
    }

    public static boolean setMusicSaveFlag(MusicListInner me, boolean flag) {
        me.musicSaveFlag = flag;
        return flag;
    }

    // 云同步列表用
    public void setSyncFlag(int flags) {
        listLock.lock();
        try {
            if (flags < 0) {
                syncFlag = 0;
            } else if (syncFlag == flags) {
                return;
            } else {
                syncFlag = flags;
            }
            listSaveFlag = true;
        } finally {
            listLock.unlock();
        }
    }

    public int getSyncFlag() {
        return syncFlag;
    }

    /**
     * Folds the resource ids of songs with rid above 0 into a 32-bit value: each id is XORed in,
     * then the low 32 bits are rotated right by one. Example: a single rid 3 gives 3, then bit 0
     * moves to bit 31 and the rest shift down, yielding 0x80000001.
     */
    public long computeChecksum() {
        long checksum = 0;

        for (Music music : this) {
            if (music.rid > 0) {
                checksum = checksum ^ music.rid;
                checksum = ((checksum & 1) << 31) | (checksum >> 1 & 0x7fffffff);
            }
        }

        return checksum;
    }

    @Override
    public MusicListInner clone() {
        return (MusicListInner) super.clone();
    }
}
