/*
 * Owns the app's SQLite file kwmusiccar.db at schema version 13. init builds one shared instance,
 * and its constructor opens a writable database, which makes SQLiteOpenHelper run onCreate for a
 * new file or onUpgrade for an older one. The opened handle is kept in the static database field
 * and returned by getDatabase. onCreate sends the CREATE statements for seven tables and two
 * indexes through execSql. onUpgrade reruns them, posts a database-update notice to app observers,
 * then applies the version-gated steps in upgrade. A ReentrantLock reached through lock and unlock
 * lets callers serialize their own work.
 */
package cn.zenrevik.base.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IAppObserver;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DatabaseManager extends SQLiteOpenHelper {
    /**
     * Set only by init, so getInstance returns null until init has run.
     */
    public static DatabaseManager instance;
    public Lock lock = null;
    /**
     * Filled by the constructor; it stays null if getWritableDatabase throws SQLException, since
     * that error is only logged.
     */
    public static SQLiteDatabase database = null;
    public static String dbName = "kwmusiccar.db";



    public DatabaseManager(Context context) {
        // Version 13 is the level that upgrade's last step (oldVersion < 13) brings older files
        // to; raising it makes SQLiteOpenHelper call onUpgrade on existing files, passing their
        // stored number as oldVersion.
        super(context, DatabaseManager.dbName, null, 13);
        try {
            // Opening a writable database here triggers onCreate or onUpgrade, so the schema is in
            // place once the constructor returns.
            database = super.getWritableDatabase();
        } catch (SQLException exception) {
            KuwoLog.error("DataBaseManager", "DataBaseManager: " + exception);
        }
        KuwoLog.info("DatabaseCenter", "DataBaseManager new");
        this.lock = new ReentrantLock();
    }

    public static void init(Context context) {
        // Only the first call builds an instance; later calls keep the existing one, even when
        // they pass a different Context.
        if (DatabaseManager.instance == null) {
            DatabaseManager.instance = new DatabaseManager(context);
        }
    }

    /**
     * Releases the lock taken by lock. It must be called once per lock call by the thread that
     * locked, or ReentrantLock throws IllegalMonitorStateException.
     */
    public void unlock() {
        this.lock.unlock();
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }

    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {

        // IF NOT EXISTS lets onUpgrade rerun this statement without error, but an existing table
        // keeps its old columns, so columns added here reach older files only through upgrade.
        String createList = "CREATE TABLE IF NOT EXISTS [kwhd_list] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[cloudid] INTEGER NOT NULL, " + "[radioid] INTEGER, "
                + "[name] TEXT NOT NULL, " + "[showname] TEXT NOT NULL, "
                + "[uid] INTEGER, " + "[username] TEXT NOT NULL, "
                + "[type] TEXT NOT NULL, " + "[picture] TEXT NOT NULL, "
                + "[listpath] TEXT NOT NULL, " + "[version] INTEGER NOT NULL, "
                + "[syncflag] INTEGER NOT NULL, " + "[listsource] TEXT, "
                + "[createtime] TEXT)";
        execSql(paramSQLiteDatabase, createList);

        String createMusic = "CREATE TABLE IF NOT EXISTS [kwhd_music] ("
                + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[listid] INTEGER NOT NULL, " + "[rid] INTEGER, "
                + "[name] TEXT NOT NULL, " + "[artist] TEXT NOT NULL, "
                + "[artistid] INTEGER, " + "[album] TEXT NOT NULL, "
                + "[duration] INTEGER, " + "[hot] INTEGER, "
                + "[source] TEXT NOT NULL, " + "[resource] TEXT NOT NULL, "
                + "[hasmv] INTEGER, " + "[mvquality] TEXT NOT NULL,"

                + "[haskalaok] INTEGER, " + "[downsize] INTEGER, "
                + "[downquality] TEXT NOT NULL, " + "[filepath] TEXT NOT NULL, "
                + "[fileformat] TEXT NOT NULL, " + "[filesize] INTEGER, "
                + "[createtime] TEXT, " + "[payflag] TEXT, " + "[ext1] INTEGER,"
                + "[oversea_pay] INTEGER,"
                + "[oversea_copyright] TEXT,"
                + "[musictype] INTEGER,"
                + "[albumid] INTEGER,"
                    + "[imageurl] TEXT,"
                + "[tpay] INTEGER)";
        execSql(paramSQLiteDatabase, createMusic);

        // This index has no IF NOT EXISTS, so when onUpgrade reruns onCreate the statement fails
        // on an existing database; execSql swallows that SQLException and the later statements
        // still run.
        String createMusicIndex = "CREATE INDEX LIST_MUSIC_INDEX ON kwhd_music(listid)";
        execSql(paramSQLiteDatabase, createMusicIndex);

        // ON CONFLICT REPLACE on file means inserting a row whose file path is already stored
        // deletes the old row and keeps the new one instead of failing.
        String createIndex = "CREATE TABLE IF NOT EXISTS [kwhd_downpathmusicfiles] ("
                + "[id]  INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[rid] INTEGER NOT NULL,"
                + "[bitrate] INTEGER NOT NULL, "
                + "[file] TEXT NOT NULL UNIQUE ON CONFLICT REPLACE)";
        execSql(paramSQLiteDatabase, createIndex);
        String createSortIndex = "CREATE INDEX BITRATE_TABLE_INDEX ON kwhd_downpathmusicfiles(rid)";
        execSql(paramSQLiteDatabase, createSortIndex);

        String createRadio = "CREATE TABLE IF NOT EXISTS [kwhd_radio] ("
                + "[ListID] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[ListName] TEXT NOT NULL, "
                + "[ParentID] INTEGER, "
                + "[Radio] INTEGER, "
                + "[ServerID] INTEGER, [Picture] TEXT)";
        execSql(paramSQLiteDatabase, createRadio);

        // filepath is UNIQUE with SQLite's default conflict handling, so a second insert of the
        // same path fails rather than replacing the old row as the table above does.
        String createDownloadWhenPlayList = "CREATE TABLE IF NOT EXISTS [download_when_play_list] ("
                + "[id] INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, "
                + "[rid] INTEGER NOT NULL, "
                + "[filepath] TEXT NOT NULL UNIQUE, "
                + "[createtime] INTEGER NOT NULL, "
                + "[lastusetime] INTEGER NOT NULL, "
                + "[cachetype] INTEGER NOT NULL, "
                + "[size] INTEGER NOT NULL)";
        execSql(paramSQLiteDatabase, createDownloadWhenPlayList);

        String createmvdown = "CREATE TABLE IF NOT EXISTS [mvdown] ("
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
                    + "[mviconurl] \t\t\tTEXT)";
        execSql(paramSQLiteDatabase, createmvdown);

        String createCarEffect = "CREATE TABLE IF NOT EXISTS [car_effect] ("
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
                + "[ImgEnhance] INTEGER)";
        execSql(paramSQLiteDatabase, createCarEffect);
    }

    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1,
                          final int paramInt2) {
        // Running onCreate first creates any table the old file lacks, with the current full
        // column list, and leaves existing tables as they are for the steps in upgrade.
        onCreate(paramSQLiteDatabase);

        // The IAppObserver_OnUpdateDatabase notice is requested before upgrade runs; when it is
        // delivered is left to MessageManager's asyncNotify.
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_APP,
                new MessageManager.Caller<IAppObserver>() {
                    @Override
                    public void call() {
                        ob.IAppObserver_OnUpdateDatabase();
                    }

                });

        upgrade(paramSQLiteDatabase, paramInt1, paramInt2);
    }

    public static DatabaseManager getInstance() {
        return instance;
    }

    public void lock(String paramString) {
        this.lock.lock();
    }

    /**
     * Runs one statement and discards any android SQLException, so onCreate continues past a
     * failing statement; other runtime exceptions still propagate.
     */
    private void execSql(SQLiteDatabase db, String sql) {
        try {
            db.execSQL(sql);
        } catch (SQLException e) {
        }
    }

    /**
     * 升级数据库
     *
     * @param db         数据库
     * @param oldVersion 老版本号
     * @param newVersion 新版本
     */
    public static void upgrade(final SQLiteDatabase db, final int oldVersion, int newVersion) {
        // Returns for equal or lower versions; past this guard newVersion is not consulted, and
        // each step is chosen by oldVersion alone.
        if (oldVersion >= newVersion) {
            return;
        }
        // The checks cascade. For example, with oldVersion 9 the checks for below 10, 11, 12 and
        // 13 pass, so addRidColumn, createCarEffectTable, addCacheTypeColumn and
        // addMusicTypeColumns run in that order.
        if (oldVersion < 2) {
            DbUpdateManager.getInstance().restorePlayPosition(db);
        }

        if (oldVersion < 3) {
            DbUpdateManager.getInstance().createMvDownTable(db);
        }
        if (oldVersion < 4) {
            DbUpdateManager.getInstance().addPayFlagColumn(db);
        }

        if (oldVersion < 6) {
            DbUpdateManager.getInstance().createDownloadWhenPlayListTable(db);
        }
        if (oldVersion < 7) {
            DbUpdateManager.getInstance().addExt1Column(db);
        }

        if (oldVersion < 8) {
            DbUpdateManager.getInstance().addTpayColumn(db);
        }
        if (oldVersion < 9) {
            DbUpdateManager.getInstance().addOverseaColumns(db);
        }
        if (oldVersion < 10) {
            DbUpdateManager.getInstance().addRidColumn(db);
        }
        if (oldVersion < 11) {
            DbUpdateManager.getInstance().createCarEffectTable(db);
        }
        if (oldVersion < 12) {
            DbUpdateManager.getInstance().addCacheTypeColumn(db);
        }
        if (oldVersion < 13) {
            DbUpdateManager.getInstance().addMusicTypeColumns(db);
        }
    }
}
