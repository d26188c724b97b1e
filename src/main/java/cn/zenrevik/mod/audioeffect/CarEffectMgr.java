/*
 * Manages car sound-effect presets. init loads a preset table into the car_effect database table
 * on a background thread, guided by a version number kept in config. fetchData then reads those
 * rows into carEffects and restores the chosen effect from its saved id. The selection lives in
 * both the carEffect field and the KEY_EFFECT config entry; setCarEffect and closeCarEffect write
 * both and pass the id to the play proxy when one exists. getCurrentEffect and setCarEffect act
 * only for TV VIP users.
 */
package cn.zenrevik.mod.audioeffect;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车载模式管理类
 */
public class CarEffectMgr implements ICarEffectMgr  {
    public static final String TAG = CarEffectMgr.class.getSimpleName();
    public static final String FILE_NAME = "car_effect/effect.zip";
    public static final String FILE_B_NAME = "car_effect/effect1.zip";
    public static final int ID_NONE = 0;
    /**
     * Default returned by config when no version has been stored yet, which sends init down the
     * first-install path.
     */
    public static final int VERSION_NEW_INSTALL = -1;
    public static final int VERSION = 1;//数据版本
    public static final String KEY_SECTION = "CarEffect";
    public static final String KEY_VERSION = "Version";
    public static final String KEY_EFFECT = "key_effect_id";
    /**
     * Becomes true only after a background init succeeds; until then init still queues a new task
     * on every call.
     */
    public Boolean isInited = false;//是否已经执行初始化
    /**
     * fetchData replaces this list as a whole rather than filling it, and list() hands out the
     * same reference.
     */
    public List<CarEffect> carEffects = new ArrayList<>();//车载列表
    public CarEffect carEffect = null;//当前正在使用的车载模式

    /** 获取音效列表 **/
    @Override
    public List<CarEffect> list() {
        return carEffects;
    }

    /**
     * 是否已经执行初始化，初始化是指是否已经从相应文件读取了相应的数据到DB,只有执行了初始化之后，该类的其它方法才有意义
     * @return
     */
    @Override
    public boolean isInited() {
        return isInited;
    }


    /**
     * 初始化。该方法的调用一定要在其它方法之前
     * 1、若没有已经存在数据。则初始化数据。
     * 2、若有已经存在数据，则按版本升级或降级。
     * @param context
     */
    @Override
    public void init(final Context context) {
        if (!isInited) {
            // The work runs on the thread pool, so init returns at once and callers learn of
            // completion only through isInited.
            ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY, new MessageManager.Runner() {
                @Override
                public void call() {
                    int currentVersion = ConfigFacade.getInt(KEY_SECTION, KEY_VERSION, VERSION_NEW_INSTALL);
                    boolean b = true;
                    if (currentVersion == VERSION_NEW_INSTALL) {
                        b = _firstInit(context);//数据初始化
                    } else if (currentVersion < VERSION) {//版本升级
                        b = _upgrade(context, currentVersion, VERSION);
                    } else if (currentVersion > VERSION) {//降级
                        b = _downgrade(context, currentVersion, VERSION);//降级
                    } else {
                        KuwoLog.info(TAG, "version is " + currentVersion + " todo nothing");
                    }
                    // On failure the version is not saved and isInited stays false, so the next
                    // init retries from the same stored version; for example, a failed first
                    // install keeps -1 and reruns _firstInit.
                    if (b) {
                        fetchData();//获取数据
                        // Saving the version after loading means a mismatched version is rewritten
                        // to VERSION once the branch above reports success.
                        ConfigFacade.setInt(KEY_SECTION, KEY_VERSION, VERSION, false);
                        KuwoLog.info(TAG, "carEffects " + carEffects.size());
                        isInited = true;
                    }
                }
            });
        }
    }

    /**
     * 获取数据
     */
    private void fetchData() {
        // Reloads rows from the database and restores the saved selection.
        carEffects = CarEffectDbMgr.list();//读取数据
        //获取当前选择的车模,从config读取
        int effectId = ConfigFacade.getInt(KEY_SECTION, KEY_EFFECT, ID_NONE);
        // ID_NONE means no selection, the value closeCarEffect writes.
        if (effectId != ID_NONE) {
            CarEffect param = CarEffectDbMgr.getParam(effectId);
            if (null != param) {
                // Only id, name and carName are copied from the stored row into the restored
                // selection.
                carEffect = new CarEffect();
                carEffect.setId(param.getId());
                carEffect.setName(param.getName());
                carEffect.setCarName(param.getCarName());
            }
        }
    }

    /**
     * 第一次安装时执行，主要目的是把数据初始化进去。
     * @param context
     * @return
     */
    private boolean _firstInit(final Context context) {
        KuwoLog.info(TAG, "now start init CarEffect data");
        InputStream is = null;
        try {
            is = context.getAssets().open(FILE_B_NAME);
        } catch (IOException e) {
            KuwoLog.logThrowable(TAG, e);
        }
        String line = null;
        // If opening the asset failed, line stays null and the method returns false at the empty
        // check below.
        if (null != is) {
            byte[] buffer = new byte[512];
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // Reads in 512-byte chunks until read returns -1, gathering all bytes before
                // decoding them as UTF-8.
                for (int i; (i = is.read(buffer)) != -1; ) {
                    bos.write(buffer, 0, i);
                }
                line = bos.toString("utf-8");
            } catch (IOException e) {
                KuwoLog.logThrowable(TAG, e);
            } finally {
                try {
                    bos.close();
                } catch (IOException e) {
                    KuwoLog.logThrowable(TAG, e);
                }
                try {
                    is.close();
                } catch (IOException e) {
                    KuwoLog.logThrowable(TAG, e);
                }
            }
        }
        JSONArray jsonArray = null;
        if (null != line) {
            try {
                jsonArray = new JSONArray(line);
            } catch (JSONException e) {
                KuwoLog.logThrowable(TAG, e);
            }
        }
        boolean b = false;
        // An unreadable, unparsable or empty array returns false, so init does not finish.
        if (null == jsonArray || jsonArray.length() <= 0) {
            return b;
        }
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        // All rows go in one transaction, so either every preset is stored or none is.
        db.beginTransaction();
        for (int j = 0; j < jsonArray.length(); j++) {
            JSONObject object = jsonArray.optJSONObject(j);
            ContentValues contentValues = CarEffectDbMgr.jsonToCv(object);
            // A null result from jsonToCv counts as a failed insert and stops the loop.
            if ((null != contentValues ? db.insert("car_effect", null, contentValues) : -1L) != -1L) {
                b = true;
            } else {
                KuwoLog.warn(TAG, "item:" + object + " insert fail");
                b = false;
                break;
            }
        }
        if (b) {
            db.setTransactionSuccessful();//打好标记
        }
        // Without setTransactionSuccessful this rolls back every row inserted so far.
        db.endTransaction();//最后必须要执行一次，可能结束或回滚事务
        return b;
    }

    /**
     * 降级。
     * @param context
     * @param from 更新之前的版本，并不是最旧
     * @param to 更新之后的版本，并不是最新
     * @return 降级是否成功
     */
    private boolean _downgrade(Context context, int from, int to) {
        // Returns true with no changes, so a newer stored version simply gets rewritten to VERSION
        // and the data reloaded.
        return true;
    }

    /**
     * 升级。
     * @param context
     * @param from 更新之前的版本，并不是最旧
     * @param to 更新之后的版本，并不是最新
     * @return 升级是否成功
     */
    private boolean _upgrade(Context context, int from, int to) {
         // Returns true with no changes, so an older stored version is just overwritten after
         // fetchData.
         return true;
    }

    /**
     * 获取当前正在使用的音效。
     * @return
     */
    @Override
    public CarEffect getCurrentEffect() {
        // A non-VIP user gets null even when a selection is stored.
        if(UserInfoHelper.isTvVipUser()){
            return carEffect;
        }else {
            KuwoLog.info(TAG,"非电视VIP,返回null");
            return null;
        }
    }

    /**
     * 启用相应音效
     * @param effect
     */
    @Override
    public void setCarEffect(CarEffect effect) {
        if (null == effect) {
            KuwoLog.warn(TAG, "setCarEffect null");
            return;
        }
        // For a non-VIP user, neither the field, the config nor the player changes.
        if(!UserInfoHelper.isTvVipUser()){
            KuwoLog.warn(TAG,"非TV VIP，无法使用电视音效");
            return ;
        }
        this.carEffect = effect;
        // This saved id is what fetchData restores on the next init.
        ConfigFacade.setInt(KEY_SECTION, KEY_EFFECT, this.carEffect.getId(), true);
        PlayProxy proxy = MainService.getPlayProxy();
        if (null != proxy) {
            // With no proxy, only the field and config change; the player is not told.
            proxy.setCarEffect2(carEffect.getId());
        }
    }

    /**
     * 取消相应音效
     */
    @Override
    public void closeCarEffect() {
        // Unlike setCarEffect, clearing does not check VIP status.
        carEffect = null;
        ConfigFacade.setInt(KEY_SECTION, KEY_EFFECT, ID_NONE, true);
        PlayProxy proxy = MainService.getPlayProxy();
        if (null != proxy) {
            proxy.setCarEffect2(ID_NONE);
        }
    }
}
