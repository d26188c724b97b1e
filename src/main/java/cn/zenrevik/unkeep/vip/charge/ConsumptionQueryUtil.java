/*
 * Keeps the current user's list of paid song ids as strings, loaded first from a serialized cache
 * file and then updated from a server query whose reply holds a bracketed "songs" list and a
 * "timestamp". refresh clears the state, loads the file, starts a background GET and restarts an
 * hourly timer whose ticks repeat that GET. Each parsed reply is merged into the list, its
 * timestamp is kept for the next query URL, and the list is written back to the file. Login
 * triggers refresh, logout clears the list and stops the timer, and app exit also detaches both
 * observers. isConsumed and setConsumed read and extend the same list.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.JsonUtils;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.base.util.RepeatTimer;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：查询。是否为封装的收费资源 <br/>
 * 查询。是否为封装的收费资源 <br/>
 *    当前用户的封装的收费资源的id保存在本地。<br/>
 */
public class ConsumptionQueryUtil implements RepeatTimer.TimerListener {

    private static final String TAG = "ConsumptionQueryUtil";

    /**
     * Created lazily by getInstance; building it registers the observers and runs the first
     * refresh.
     */
    public static ConsumptionQueryUtil instance = null;

    /**
     * 缓存存储路径。
     */
    public String cachePath = PathUtil.getDir(10) + "viponlyconsum";

    /**
     * 请求结果。
     */
    public Map<String, String> resultMap = null;
    /**
     * 用户的付费下载的歌曲列表
     */
    public List<String> consumedIds = null;
    /**
     * 时间戳。
     */
    public long timeStamp = 0;

    /**
     * 计时器。
     */
    public RepeatTimer timer = null;

    /**
     * 登录监听。
     */
    public UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {

        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean isLogined,
                String api, String message) {
            // Only a successful login reloads; a failed one leaves the current list in place.
            if (isLogined) {
                refresh();
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean success, String api,
                int errorCode) {
            // Runs whatever the success flag is, so the previous user's ids are dropped and
            // polling stops.
            clearCache();
        }

    };

    /**
     * 退出监听。
     */
    public AppObserver appObserver = new AppObserver() {

        @Override
        public void IAppObserver_PrepareExitApp() {
            release();
        }

    };

    /**
     * The constructor loads the cache, starts a fetch and starts the timer through
     * attachObservers, so each new instance begins polling at once.
     */
    public ConsumptionQueryUtil() {
        attachObservers();
    }

    /**
     * 单例。
     *
     * @return ConsumptionQueryUtil
     */
    public static synchronized ConsumptionQueryUtil getInstance() {
        KuwoLog.debug(TAG, "getInstance");

        // The method is synchronized, so concurrent first calls still create a single instance.
        if (instance == null) {
            instance = new ConsumptionQueryUtil();
        }

        return instance;
    }

    /**
     * 注册监听。
     */
    private void attachObservers() {
        KuwoLog.debug(TAG, "attachMessage");

        // The collections must exist before refresh, which clears them, and before any observer
        // callback can fire.
        resultMap = new HashMap<String,String>();
        consumedIds = new ArrayList<String>();

        refresh();

        MessageManager.getInstance().attachMessage(
                MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP,
                appObserver);
    }

    /**
     * 释放资源。
     */
    private void release() {
        KuwoLog.debug(TAG, "release");

        clearCache();

        MessageManager.getInstance().detachMessage(
                MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP,
                appObserver);
    }

    /**
     * 清除缓存。
     */
    private void clearCache() {
        // A zero timestamp makes the next query ask for the full list, and parseSongs then
        // replaces the list instead of merging into it.
        timeStamp = 0;

        resultMap.clear();
        consumedIds.clear();

        KuwoLog.debug(TAG, "缓存已清空");

        // The timer is stopped but kept, so startTimer reuses the same object.
        if (timer != null) {
            timer.stop();
            KuwoLog.debug(TAG, "计时器停止");
        }

        notifyChanged();
    }

    /**
     * 刷新。
     */
    public void refresh() {
        resultMap.clear();
        consumedIds.clear();
        // With the timestamp at zero, the first reply after reloading clears the ids just read
        // from the cache and refills them from the server's full answer.
        timeStamp = 0;
        //刷新结果时，先从缓存中加载。
        loadCache(cachePath, consumedIds);
        // The request runs on a pool thread, so refresh returns with only the cached ids; server
        // ids arrive later.
        fetchConsumption();
        startTimer();
    }

    /**
     * 开启计时器。
     */
    private void startTimer() {
        // Created on the first call; later calls stop the running schedule first, so only one
        // repeating schedule runs.
        if (timer == null) {
            timer = new RepeatTimer(this);
            timer.setListener(this);
        } else {
            timer.stop();
        }

        // 1000*3600 ms is one hour between onTimer calls.
        timer.startRepeating(1000*3600);
        KuwoLog.debug(TAG, "计时器开启");
    }

    /**
     * 获取消费记录。
     */
    private void fetchConsumption() {
        // The URL takes timeStamp as it is now, so it carries the timestamp from the last
        // successful reply.
        final String url = getQueryUrl();

        KuwoLog.debug(TAG, "URL:" + url);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        ThreadPool.execute(ThreadPool.TaskPriority.NET, new Runnable() {

            @Override
            public void run() {
                HttpRequest request = new HttpRequest();
                // Ten-second timeout; a failed or empty reply leaves the list and timestamp
                // untouched until the next hourly tick.
                request.setTimeout(10 * 1000L);
                HttpResponse response = request.get(url);

                if (!response.isSuccess()) {
                    return;
                }

                String responseBody = response.getBody();
                if (TextUtils.isEmpty(responseBody)) {
                    return;
                }

                // The parsed map replaces the field; if parsing returns null, the field becomes an
                // empty map and the list is not changed.
                resultMap = JsonUtils.parseJsonToMap(responseBody);
                if (resultMap == null) {
                    resultMap = new HashMap<String, String>();
                } else {
                    boolean flag=false;
                    handleResponse(resultMap, consumedIds, url, flag);
                }
            }
        });
    }

    public boolean isConsumed(long rid){

        // Looks the id up by its decimal string, so rid 12345 matches the entry "12345".
        return checkConsumed(rid,consumedIds);
    }

    /**
     * 检查歌曲是否已付费下载。
     *
     * @param musicId
     * @return boolean
     */
    private boolean checkConsumed(long musicId, List<String> list) {

        // A null list counts as not consumed.
        if (list == null)
            return false;

        boolean result = list.contains(String.valueOf(musicId));
        if (result) {
            KuwoLog.debug(TAG, "查询成功，id:" + musicId);
        } else
            KuwoLog.debug(TAG, "查询失败，id:" + musicId);

        notifyChanged();
        return result;
    }

    /**
     * 获取url地址。
     *
     * @return String
     */
    private String getQueryUrl() {
        // The fixed fragment is placed between the src and timestamp parameters by buildUrl.
        StringBuilder sb = buildUrl("&op=get&ptype=vip");
        if (sb != null) {
            return sb.toString();
        }

        return null;
    }

    private StringBuilder buildUrl(String str) {
        StringBuilder url = new StringBuilder();

        // The debug-server setting chooses which base URL the query goes to.
        if (App.getInstance().isDebugServer()) {
            url.append(AppConfig.CONSUMPTION_QUERY_URL_DEBUG);

        } else {
            url.append(AppConfig.CONSUMPTION_QUERY_URL);
        }

        // With timeStamp 0 this gives "?ver=...&src=...&op=get&ptype=vip&timestamp=0&accttype=1";
        // a nonzero timestamp from the last reply asks only for later changes.
        url.append("?").append("ver=").append(DeviceUtils2.versionName)
                .append("&src=").append(DeviceUtils2.installFileName).append(str)
                .append("&timestamp=" + timeStamp).append("&accttype=1");

        return url;
    }

    /**
     * 计时器调用方法。
     *
     * @param timer
     */
    @Override
    public void onTimer(RepeatTimer timer) {
        // Each tick sends a query with the stored timestamp.
        fetchConsumption();
    }

    /**
     * 添加ID。
     *
     * @param ret
     */
    public void addId(String ret) {
        // parseSongs returns true when the string has at least two characters and was split into
        // the list, and false for null or shorter input. The first and last characters are
        // dropped, so ret is expected in the form "[1,2]". While the timestamp is zero, the list
        // is cleared first.
        if (parseSongs(consumedIds, ret)) {
            KuwoLog.debug(TAG, "添加失败，id:" + ret);
        } else
            KuwoLog.debug(TAG, "添加成功,id：" + ret);
    }

    /**
     * 设置付费状态。
     *
     * @param id
     * @param result
     */
    public void setConsumed(long id, boolean result) {
        String str=String.valueOf(id);
        // Only true adds the id, and only when it is absent; false removes nothing. Nothing is
        // written to the file here.
        if(result){
            if(!consumedIds.contains(str))
                consumedIds.add(str);
        }
        notifyChanged();
    }

    /**
     * 处理响应内容。
     *
     * @param resultMap
     * @param songsList
     * @param url
     *
     */
    private void handleResponse(Map<String, String> resultMap,
                                List<String> songsList, String url, boolean cancleFailTime) {
        // A "songs" value such as "[101,202]" adds "101" and "202" to songsList.
        if (parseSongs(songsList, resultMap.get("songs"))) {
            KuwoLog.debug(TAG, "数据解析成功");
            String timestamp = resultMap.get("timestamp");
            // With no timestamp, the list has already been updated, but the timestamp is not
            // advanced and nothing is saved.
            if (TextUtils.isEmpty(timestamp)) {
                KuwoLog.debug(TAG, "时间戳为空");
                resultMap.clear();
                return;
            }

            // Long.parseLong throws NumberFormatException on a non-numeric value. The shared value
            // is scaled by 1000, so 1500 becomes 1500000.
            timeStamp = Long.parseLong(timestamp);
            ChargeEnums.consumeTimestamp = timeStamp* 1000;
            KuwoLog.debug(TAG, "timeStamp:" + timeStamp);
            // The whole merged list is saved after each reply that has a timestamp, so the next
            // loadCache starts from it.
            saveCache(cachePath, songsList);

        } else {
            KuwoLog.debug(TAG, "数据解析失败");
        }

        // This clears the map passed in, which is the resultMap field.
        resultMap.clear();
    }

    /**
     * 解析歌曲id列表。
     *
     * @param songString
     * @return boolean
     */
    private boolean parseSongs(List<String> songsList, String songString) {
        if (songString == null) {
            return false;
        }

        int len = songString.length();
        // A value such as "[" is shorter than two characters and is rejected without touching the
        // list.
        if (len < 2) {
            return false;
        }

        // Trace: "[101,202]" becomes "101,202" and then {"101","202"}; spaces are not trimmed.
        songString = songString.substring(1, len - 1);
        String[] songs = songString.split(",");
        len = songs.length;

        // 时间戳为0时覆盖本地列表
        if (timeStamp == 0)
            songsList.clear();

        // Every split element is appended in both branches; the branches differ only in the log
        // line.
        for (int i = 0; i < len; i++) {
            if (!songsList.contains(songs[i])) {
                songsList.add(songs[i]);
                KuwoLog.debug(TAG, "songsList.add:" + songs[i]);
            } else {
                songsList.add(songs[i]);
                KuwoLog.debug(TAG, "songsList.已存在：" + songs[i]);
            }
        }
        // True is returned even when no element is new.
        return true;
    }

    /**
     * 保存缓存。
     *
     * @param path
     * @param musicList
     *
     */
    private boolean saveCache(String path, List<String> musicList) {
        if (musicList == null) {
            return false;
        }

        File file = new File(path);
        // The parent directory is created only when the file is missing. A mkdirs failure is not
        // checked here, but the later create or open then throws and false is returned.
        if (!file.exists()) {
            try {
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
            } catch (Exception e) {
                return false;
            }
        }

        file = new File(path);

        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening a FileOutputStream truncates the file, so the cache is fully replaced by the
            // list just serialized.
            FileOutputStream fout = new FileOutputStream(path);
            ObjectOutputStream objectOut = new ObjectOutputStream(fout);
            try {
                objectOut.writeObject(musicList);
            } finally {
                objectOut.close();
            }

        } catch (Exception e) {
            // Any I/O error returns false; handleResponse and saveCacheAsync ignore the result.
            return false;
        }

        return true;
    }

    /**
     * 读取缓存。
     *
     * @param path
     * @param musicList
     *
     */
    private void loadCache(String path, List<String> musicList) {
        try {
            // A missing file, as on the first run, throws FileNotFoundException, which is caught
            // below and leaves the list unchanged.
            FileInputStream fin = new FileInputStream(path);
            ObjectInputStream objectIn = new ObjectInputStream(fin) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    String name = desc.getName();
                    // Only ArrayList and String may be resolved. Any other class named in the
                    // stream throws InvalidClassException, which is caught below, so nothing is
                    // added.
                    if (!ArrayList.class.getName().equals(name)
                            && !String.class.getName().equals(name)) {
                        throw new InvalidClassException(name, "unexpected class in cache");
                    }
                    return super.resolveClass(desc);
                }
            };
            try {
                List<String> cached = (List<String>) objectIn.readObject();
                if (cached != null) {
                    // addAll appends to whatever the list holds; refresh clears it beforehand.
                    musicList.addAll(cached);
                }
                KuwoLog.debug(TAG, "缓存载入成功");
            } finally {
                objectIn.close();
                // This runs after close whether or not reading succeeded.
                notifyChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
            KuwoLog.debug(TAG, "缓存载入失败");
        }
    }

    private void notifyChanged() {
    }

    public void saveCacheAsync() {
        ThreadPool.execute(ThreadPool.TaskPriority.NORMAL,
                new Runnable() {
                    @Override
                    public void run() {
                        // setConsumed and addId do not write the file, so their changes are kept
                        // only through this call or the next saved reply.
                        saveCache(cachePath, consumedIds);
                    }
                });
    }

}
