/*
 * Reads and builds rows of the car_effect table through the writable database that DatabaseManager
 * hands out. list() gives the visible presets for picking, getParam() turns one row into the
 * CarEffxParams the player applies, and jsonToCv() maps one preset object of the asset to a row
 * for insertion. VALUE_COLUMNS ties the two sides together: jsonToCv writes the same columns that
 * getParam reads back, and its order is the order of CarEffxParams.values. Read failures are
 * logged and answered with an empty or partial list, or with null, rather than thrown.
 */
package cn.zenrevik.mod.audioeffect;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

/**
 * Table car_effect: the presets imported from the car_effect asset.
 */
public final class CarEffectDbMgr {
    private static final String TAG = "CarEffectDbMgr";
    private static final String TABLE = "car_effect";
    /** Integer columns that make up the player's values, in order. */
    private static final String[] VALUE_COLUMNS = {"EQ0", "EQ1", "EQ2", "EQ3", "EQ4", "EQ5", "EQ6",
            "EQ7", "EQ8", "EQ9", "LFreqSpkCompMode", "HFreqSpkCompMode", "SpeakerCount", "BassGain",
            "Clarity", "I360Surround", "ImgEnhance"};

    /**
     * Only static helpers, so no instances are made.
     */
    private CarEffectDbMgr() {
    }

    private static SQLiteDatabase db() {
        return DatabaseManager.getInstance().getWritableDatabase();
    }

    /** The presets to show, in table order; empty when there are none or the table fails. */
    public static List<CarEffect> list() {
        List<CarEffect> effects = new ArrayList<CarEffect>();
        Cursor cursor = null;
        try {
            // A row whose showing is NULL still counts as shown, so only an explicit 0 hides a
            // preset; ordering by the id column gives a stable order.
            cursor = db().query(TABLE, new String[]{"effectid", "name", "carname"},
                    "showing IS NULL OR showing <> 0", null, null, null, "id");
            while (cursor.moveToNext()) {
                CarEffect effect = new CarEffect();
                // Indexes follow the projection above: 0 is effectid, 1 name, 2 carname.
                effect.setId(cursor.getInt(0));
                effect.setName(cursor.getString(1));
                effect.setCarName(cursor.getString(2));
                effects.add(effect);
            }
        } catch (RuntimeException e) {
            KuwoLog.logThrowable(TAG, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return effects;
    }

    /** The preset with the given effect id and its player values, or null. */
    public static CarEffxParams getParam(int effectId) {
        Cursor cursor = null;
        try {
            // All columns are fetched because the value columns are looked up by name below.
            cursor = db().query(TABLE, null, "effectid = ?", new String[]{String.valueOf(effectId)},
                    null, null, null);
            // An unknown effect id gives no row and so null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            CarEffxParams param = new CarEffxParams();
            param.setId(cursor.getInt(cursor.getColumnIndex("effectid")));
            param.setName(cursor.getString(cursor.getColumnIndex("name")));
            param.setCarName(cursor.getString(cursor.getColumnIndex("carname")));
            param.values = new int[VALUE_COLUMNS.length];
            for (int i = 0; i < VALUE_COLUMNS.length; i++) {
                // values[i] lines up with VALUE_COLUMNS[i], so values[0..9] are EQ0..EQ9 and
                // values[16] is ImgEnhance.
                param.values[i] = cursor.getInt(cursor.getColumnIndex(VALUE_COLUMNS[i]));
            }
            return param;
        } catch (RuntimeException e) {
            KuwoLog.logThrowable(TAG, e);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** A table row from one preset of the asset, whose keys are the column names; null for null. */
    public static ContentValues jsonToCv(JSONObject object) {
        if (object == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        // optInt gives 0 for an absent or non-numeric key, so every value column is written even
        // for a sparse preset.
        cv.put("effectid", object.optInt("effectid"));
        cv.put("name", object.optString("name"));
        cv.put("carname", object.optString("carname"));
        for (String column : VALUE_COLUMNS) {
            cv.put(column, object.optInt(column));
        }
        // A preset without showing defaults to 1 and so appears in list().
        cv.put("showing", object.optInt("showing", 1));
        return cv;
    }
}
