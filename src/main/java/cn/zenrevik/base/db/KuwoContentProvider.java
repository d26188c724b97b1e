package cn.zenrevik.base.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KuwoLog;

public class KuwoContentProvider extends ContentProvider {
    public final static String TAG = KuwoContentProvider.class.getSimpleName();
    /**
     * Filled only in onCreate; until then, every URI fails to match.
     */
    public UriMatcher uriMatcher;
    /**
     * baseUri and authority are static caches shared by all instances and by getBaseUri.
     */
    public static Uri baseUri;
    public static String authority;
    private static final int CODE_KWHD_LIST = 1;
    private static final int CODE_KWHD_MUSIC = 2;
    private static final int CODE_KWHD_DOWNPATHMUSICFILES = 3;
    private static final int CODE_MVDOWN = 4;
    private static final int CODE_KWHD_RADIO = 5;
    private static final int CODE_DOWNLOAD_WHEN_PLAY_LIST = 6;
    private static final int CODE_CAR_EFFECT = 7;

    /**
     * The first Context passed in fixes the authority for the whole process; for package p, it is
     * p.KuwoContentProvider.
     */
    public static String getAuthority(Context context) {
        if (authority == null) {
            authority = context.getPackageName() + ".KuwoContentProvider";
        }
        return authority;
    }

    public KuwoContentProvider() {
        // -1 is the code that match() returns for an unregistered path, and getTableName's default
        // branch turns it into null.
        uriMatcher = new UriMatcher(-1);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = this.getTableName(uri);
        // Reports 0 rows deleted for an unmatched URI or when DatabaseManager has no open
        // database.
        if (tableName == null || DatabaseManager.getInstance() == null || DatabaseManager.getInstance().getDatabase() == null) {
            return 0;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        return db.delete(tableName, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any table.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = this.getTableName(uri);
        if (tableName == null || DatabaseManager.getInstance() == null || DatabaseManager.getInstance().getDatabase() == null) {
            return null;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        // The row id returned by insert is not used; callers always get null back, even on
        // success.
        db.insert(tableName, null, values);
        return null;
    }

    @Override
    public boolean onCreate() {
        Context context = this.getContext();
        // Sets the static baseUri here; getBaseUri builds the same value lazily from the
        // Application if it is asked first.
        baseUri = Uri.parse("content://" + KuwoContentProvider.getAuthority(context));
        // Each path is the table name itself and is matched exactly, with no /# id suffix, so a
        // URI that names a single row by id does not match.
        uriMatcher.addURI(KuwoContentProvider.getAuthority(context), "kwhd_list", CODE_KWHD_LIST);
        uriMatcher.addURI(KuwoContentProvider.getAuthority(context), "kwhd_music", CODE_KWHD_MUSIC);
        uriMatcher.addURI(KuwoContentProvider.getAuthority(context), "kwhd_downpathmusicfiles",
                CODE_KWHD_DOWNPATHMUSICFILES);
        uriMatcher.addURI(KuwoContentProvider.getAuthority(context), "mvdown", CODE_MVDOWN);
        uriMatcher.addURI(KuwoContentProvider.getAuthority(context), "kwhd_radio", CODE_KWHD_RADIO);
        uriMatcher.addURI(KuwoContentProvider.getAuthority(context), "download_when_play_list",
                CODE_DOWNLOAD_WHEN_PLAY_LIST);
        uriMatcher.addURI(KuwoContentProvider.getAuthority(context), "car_effect", CODE_CAR_EFFECT);
        KuwoLog.info(TAG, "onCreate");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String tableName = this.getTableName(uri);
        Cursor cur = null;
        KuwoLog.info(TAG, "query: " + tableName);
        if (tableName != null && DatabaseManager.getInstance() != null && DatabaseManager.getInstance().getDatabase() != null) {
            KuwoLog.info(TAG, "query entry");
            SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
            // groupBy and having are always null; only projection, selection, arguments and sort
            // order pass through. The cursor is null whenever the table or database is
            // unavailable.
            cur = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
        }
        KuwoLog.info(TAG, "query end");
        return cur;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String tableName = this.getTableName(uri);
        if (tableName == null || DatabaseManager.getInstance() == null || DatabaseManager.getInstance().getDatabase() == null) {
            return 0;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
        return db.update(tableName, values, selection, selectionArgs);
    }

    public static Uri getBaseUri() {
        if (baseUri == null) {
            // App.getApplication() supplies the Context when the provider has not run onCreate in
            // this process.
            baseUri = Uri.parse("content://" + KuwoContentProvider.getAuthority(App.getApplication()));
        }
        return baseUri;
    }

    //这里硬编码的地方，请大侠们优化
    private String getTableName(Uri uri) {
        // Maps each match code back to the same string that was registered as its path; any other
        // code leaves null, which every CRUD method treats as "do nothing".
        String tableName = null;
        switch (uriMatcher.match(uri)) {
        case CODE_KWHD_LIST:
            tableName = "kwhd_list";
            break;
        case CODE_KWHD_MUSIC:
            tableName = "kwhd_music";
            break;
        case CODE_KWHD_DOWNPATHMUSICFILES:
            tableName = "kwhd_downpathmusicfiles";
            break;
        case CODE_MVDOWN:
            tableName = "mvdown";
            break;
        case CODE_KWHD_RADIO:
            tableName = "kwhd_radio";
            break;
        case CODE_DOWNLOAD_WHEN_PLAY_LIST:
            tableName = "download_when_play_list";
            break;
        case CODE_CAR_EFFECT:
            tableName = "car_effect";
            break;
        default:
            break;
        }

        return tableName;
    }
}
