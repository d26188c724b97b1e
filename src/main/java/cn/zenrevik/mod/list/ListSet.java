/*
 * Keeps the in-memory music lists (MusicListInner) in insertion order, alongside a name set that
 * add uses to reject duplicate internal names. load fills the set from the kwhd_list table, sorted
 * by id, while holding the DatabaseManager lock. It filters rows by login state and uid, renames
 * clashing user-created lists, pulls each list's songs through loadMusic, and adds the list.
 * Lookups scan a copy of data and return the first match or a new collection. Both data and
 * setNames are public, so code that edits data directly must keep setNames in step.
 */
package cn.zenrevik.mod.list;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.DateTime;
import cn.zenrevik.base.util.StringUtils2;
import cn.zenrevik.unkeep.cloud.MusicListInner;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ListSet implements Iterable<MusicListInner> {
    /* member */
    public ArrayList<MusicListInner> data = new ArrayList<MusicListInner>();
    /**
     * Mirrors the internal names in data. add, changeName and both remove methods update it, and
     * isExistsName reads only this set, not data.
     */
    public HashSet<String> setNames = new HashSet<String>();

    public static String TAG = "ListSet";

    /**
     * Accepts only a non-null list whose name is non-empty and not yet in setNames. On success it
     * appends the list to data and records the name; otherwise it logs and returns false. Example:
     * adding a second list named "a" fails and leaves both collections unchanged.
     */
    public boolean add(MusicListInner list) {
        if (list != null && !TextUtils.isEmpty(list.getName())) {
            if (isExistsName(list.getName())) {
                KuwoLog.error(TAG, "add: 重名");
                return false;
            }
            data.add(list);
            setNames.add(list.getName());
            return true;
        } else {
            KuwoLog.error(TAG, "add:check error");
        }
        return false;
    }

    /**
     * For every type in the login or no-login type list that has no list in data yet, adds a list
     * named by the type name and shown by the type show name. add still rejects it if another list
     * already holds that name.
     */
    public void addNoExistsList(boolean isLogin) {

        List<ListType> types;
        if (isLogin) {
            types = ListType.loginListType;
        } else {
            types = ListType.noLoginListType;
        }
        for (ListType type : types) {
            if (null == getList(type)) {
                MusicListInner list = new MusicListInner(type, type.getTypeName());
                list.setShowName(type.getTypeShowName());
                add(list);
            }
        }
    }

    /**
     * Updates only setNames; the list object in data keeps its old name. newName is added even
     * when oldName was absent, and the return value tells whether oldName was present.
     */
    public boolean changeName(String oldName, String newName) {
        boolean b = setNames.remove(oldName);
        setNames.add(newName);
        return b;
    }

    public boolean contains(MusicListInner list) {
        return data.contains(list);
    }

    public MusicListInner get(int index) {
        return data.get(index);
    }

    /**
     * Returns the first list of that type in data order, or null. load relies on this to detect a
     * unique type that is already loaded.
     */
    public MusicListInner getList(ListType type) {
        MusicListInner list = null;
        for (MusicListInner theList : new ArrayList<MusicListInner>(this.data)) {
            if (theList.getType() == type) {
                list = theList;
                break;
            }
        }
        return list;
    }


    /** The list with the given internal name, or null. */
    public MusicListInner getList(String name) {
        for (MusicListInner theList : new ArrayList<MusicListInner>(this.data)) {
            if (theList.getName().equals(name)) {
                return theList;
            }
        }
        return null;
    }

    /** 查找清单，根据ID */
    public MusicListInner getList(long id) {
        MusicListInner list = null;
        for (MusicListInner theList : new ArrayList<MusicListInner>(this.data)) {
            // Matches on getSerialId, not on the list id that load sets from the table's id
            // column.
            if (theList.getSerialId() == id) {
                list = theList;
                break;
            }
        }
        return list;
    }

    /**
     * Returns a new collection of every list of the type, in data order, typed as MusicList. It is
     * empty when none match; getListInnerCollection below does the same with MusicListInner
     * elements.
     */
    public Collection<MusicList> getListCollection(ListType type) {
        Collection<MusicList> retList = new ArrayList<MusicList>();
        for (MusicListInner theList : new ArrayList<MusicListInner>(this.data)) {
            if (theList.getType() == type) {
                retList.add(theList);
            }
        }
        return retList;
    }


    /** 获取列表集合 */
    public Collection<MusicListInner> getListInnerCollection(ListType type) {
        Collection<MusicListInner> retList = new ArrayList<MusicListInner>();
        for (MusicListInner theList : new ArrayList<MusicListInner>(this.data)) {
            if (theList.getType() == type) {
                retList.add(theList);
            }
        }
        return retList;
    }

    /**
     * Names in data order. load uses this for clash checks, so it also covers lists added earlier
     * in the same load.
     */
    public Collection<String> getListName() {
        Collection<String> retList = new ArrayList<String>();
        for (MusicListInner theList : new ArrayList<MusicListInner>(this.data)) {
            retList.add(theList.getName());
        }
        return retList;
    }

    public Collection<String> getListName(ListType type) {
        Collection<String> retList = new ArrayList<String>();
        for (MusicListInner theList : new ArrayList<MusicListInner>(this.data)) {
            if (type == theList.getType()) {
                retList.add(theList.getName());
            }
        }
        return retList;
    }

    public boolean isEmpty() {
        return this.data.isEmpty();
    }

    /**
     * Reads setNames only, so a list put straight into data without add is not seen here.
     */
    public boolean isExistsName(String name) {
        return this.setNames.contains(name);
    }

    @Override
    public Iterator<MusicListInner> iterator() {
        // Returns data's own iterator, not a copy. Removing through it leaves the name in
        // setNames.
        return data.iterator();
    }

    /** 从数据库加载清单及其歌曲。 */
    public boolean load(long uid, boolean hasLogin) {
        // Returns false when no open database is available or the query fails. Otherwise it
        // returns true, even when single rows are skipped because of a bad type, a load rule or an
        // exception.
        Cursor cursor = null;
        SQLiteDatabase db = null;

        // A NullPointerException from getDatabase is logged and leaves db null, which leads to the
        // false branch below.
        try {
            db = DatabaseManager.getInstance().getDatabase();
        } catch (NullPointerException e) {
            KuwoLog.logThrowable("ajh.listSet", e.fillInStackTrace());
        }

        if (null != db && db.isOpen()) {
            // The lock is held from here on. The query-failure path unlocks before returning, and
            // the normal path unlocks in the finally below.
            DatabaseManager.getInstance().lock("ListSet.loadMv");
            try {
                // All rows of kwhd_list sorted by id, so lists are added in id order and the first
                // row of a unique type wins.
                cursor = db.query("kwhd_list", null, null, null, null, null, "id");
            } catch (SQLException e) {
                KuwoLog.error(TAG, "loadMv: query " + e.getMessage());
                DatabaseManager.getInstance().unlock();
                return false;
            }

            /** 取出所有的记录。 */
            while (cursor != null && cursor.moveToNext()) {
                try {
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                    ListType type;
                    try {
                        // A type string that is not the name of a ListType constant makes valueOf
                        // throw, and the row is skipped.
                        type = ListType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        continue;
                    }
                    // A row loads when the user is logged in and its type is a local type, or when
                    // its uid equals the given uid and its type is a user type. Example: for uid
                    // 5, a row with uid 7 and hasLogin true loads only if its type is a local
                    // type.
                    long luid = cursor.getLong(cursor.getColumnIndex("uid"));

                    /**
                     * 检查该列表是否加载。
                     */
                    if ((hasLogin && ListType.localType.contains(type))
                            || (uid == luid && ListType.userType.contains(type))) {

                        // Later rows of a unique type are skipped, so the row with the lower id
                        // stays.
                        if (ListType.uniqueListType.contains(type) && getList(type) != null) {
                            KuwoLog.error(TAG, "loadMv: 该列表类型已经有加载了的。不能加载多个。 " + type.getTypeName());
                            continue;
                        }

                        /** 生成列表。 */
                        MusicListInner list = new MusicListInner(type, name);

                        /** 检查名字没有重。*/
                        boolean bErrorName = false;
                        // Only user-created lists are renamed on a clash. The code appends "_load"
                        // and a random digit from 0 to 9 until the name is free, e.g. "Mix" may
                        // become "Mix_load3", or "Mix_load3_load7" if that is taken too. The new
                        // name also becomes the show name, and the stored show name is skipped.
                        // Lists of other types keep a clashing name, and add below then rejects
                        // them.
                        if (type == ListType.LIST_USER_CREATE) {
                            Collection<String> names = getListName();
                            String theName = name;
                            while (names.contains(theName)) {
                                theName = theName + "_load" + (int) (Math.random() * 10);
                            }
                            bErrorName = !theName.equals(name);
                            if (bErrorName) {
                                list.updateName(theName);
                                list.setShowName(theName);
                                KuwoLog.error(TAG, "loadMv name error.");
                            }
                        }

                        /** 获取其他数据。 */
                        list.setListId(cursor.getInt(cursor.getColumnIndex("id")));
                        if (!bErrorName) {
                            list.setShowName(StringUtils2.nullToEmpty(cursor.getString(cursor.getColumnIndex("showname"))));
                        }
                        list.setPicturePath(StringUtils2.nullToEmpty(cursor.getString(cursor.getColumnIndex("picture"))));
                        list.setListPath(StringUtils2.nullToEmpty(cursor.getString(cursor.getColumnIndex("listpath"))));
                        list.setCloudId(cursor.getLong(cursor.getColumnIndex("cloudid")));
                        list.setVersion(cursor.getInt(cursor.getColumnIndex("version")));
                        list.setSyncFlag(cursor.getInt(cursor.getColumnIndex("syncflag")));
                        list.setRadioId(cursor.getInt(cursor.getColumnIndex("radioid")));
                        list.listSource = StringUtils2.nullToEmpty(cursor.getString(cursor.getColumnIndex("listsource")));
                        list.createTime = new DateTime(StringUtils2.nullToEmpty(cursor.getString(cursor
                                .getColumnIndex("createtime"))));

                        /** 加载歌曲。 */
                        loadMusic(db, list);
                        // Passes MusicListInner's save flag whether this list was renamed above.
                        MusicListInner.setListSaveFlag(list, bErrorName);

                        /** 保存到列表。 */
                        add(list);
                    }

                } catch (Exception e) {
                    // Any other failure on a row is logged, and the loop goes on with the next
                    // row.
                    e.printStackTrace();
                    KuwoLog.error(TAG, "loadMv:" + e.getMessage());
                }
            }
            // The finally makes the unlock run even when closing the cursor throws.
            try {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            } finally {
                DatabaseManager.getInstance().unlock();
            }
        } else {
            KuwoLog.error(TAG, "loadMv:db open error");
            return false;
        }
        return true;
    }

    /**
     * Needs a list with a non-zero list id, so load sets the id before calling this. It reads
     * every kwhd_music row whose listid matches and appends each song whose getInfoFromDatabase
     * succeeds. It returns true after the check even when the query throws, because that error is
     * only logged.
     */
    public boolean loadMusic(SQLiteDatabase db, MusicListInner list) {
        if (list == null || list.getListId() == 0) {
            KuwoLog.error(TAG, "loadMusic: check error");
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = (db.query("kwhd_music", null, "listid = ?", new String[]{Long.toString(list.getListId())}, null,
                    null, null));
            while (cursor != null && cursor.moveToNext()) {
                Music m = new Music();
                if (m.getInfoFromDatabase(cursor)) {
                    list.addExistingMusic(m);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            KuwoLog.error(TAG, "loadMusic:" + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Removes every list with that name, not just the first, and drops the name from setNames. A
     * null name is logged and ignored.
     */
    public void remove(String name) {
        if (name == null) {
            KuwoLog.error(TAG, "remove:name null");
            return;
        }
        List<MusicList> oldList = new ArrayList<MusicList>();
        for (MusicList theList : new ArrayList<MusicListInner>(this.data)) {
            if (theList.getName().equals(name)) {
                oldList.add(theList);
                this.setNames.remove(theList.getName());
            }
        }
        this.data.removeAll(oldList);
    }

    public int size() {
        return this.data.size();
    }

    /**
     * Copies the range so the result does not change with data. fromIndex is inclusive and toIndex
     * exclusive, and bad bounds throw IndexOutOfBoundsException as in List.subList.
     */
    public List<MusicListInner> subList(int fromIndex, int toIndex) {
        return new ArrayList<MusicListInner>(data.subList(fromIndex, toIndex));
    }

    /**
     * Removes all lists of the type from data and their names from setNames.
     */
    public void remove(ListType type) {
        List<MusicList> oldList = new ArrayList<MusicList>();
        for (MusicList theList : new ArrayList<MusicListInner>(this.data)) {
            if (theList.getType() == type) {
                oldList.add(theList);
                this.setNames.remove(theList.getName());
            }
        }
        this.data.removeAll(oldList);
    }

    /**
     * Always returns true and reads none of its arguments.
     */
    @SuppressWarnings("unused")
    public boolean DebugCheck(SQLiteDatabase db, MusicListInner list, String type) {
        return true;
    }

    /** 先按清单类型排序，类型相同时按序号排序。 */
    public static class ListComparable implements Comparator<MusicListInner> {

        /**
         * Orders by ListType ordinal, then by serial id, with the id difference cast to int.
         * Example: same type, serial ids 12 and 7, gives 5, so the first list sorts after the
         * second.
         */
        @Override
        public int compare(MusicListInner arg0, MusicListInner arg1) {
            if (arg0.getType().ordinal() != arg1.getType().ordinal()) {
                return arg0.getType().ordinal() - arg1.getType().ordinal();
            } else {
                return (int) (arg0.getSerialId() - arg1.getSerialId());
            }
        }

    }
}
