/*
 * Sends VIP download deductions to the charge server on its own looper thread and keeps rejected
 * songs for later retries. deduct filters a song by its low-quality album auth detail,
 * dispatchToThread packs the logged-in uid and session into a DeductMessage, and the thread's
 * handler runs deductOrBatch, which posts one song or a batch over HTTP with up to three attempts.
 * Rejected songs go into pendingList, and a five-minute RepeatTimer re-submits them through
 * flushPending. Login and logout observers keep currentUid in step with the account, and dispatch
 * is refused when the two differ. Songs the server confirms are recorded through
 * ConsumptionQueryUtil.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.RepeatTimer;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.service.DownloadProxy.QualityLevel;
import cn.zenrevik.unkeep.account.UserInfoHelperProvider;
import cn.zenrevik.unkeep.vip.auth.AuthDetail;
import cn.zenrevik.unkeep.vip.auth.MusicAuthInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CostDeducter
{
	/**
	 * Filled lazily by getInstance.
	 */
	public static CostDeducter instance;
    /**
     * Created once by ensureThread, which also starts it whenever it is not alive.
     */
    public DeductThread deductThread = null;
    /**
     * A fresh request is built for every attempt in singleDeduct and batchDeduct, so this holds
     * only the latest one.
     */
    public HttpRequest httpRequest = null;
    /**
     * A retry happens when the post returns null or a failed response, and in batchDeduct also
     * when the body cannot be parsed or its result is neither ok nor fail.
     */
    public static int MAX_RETRY_COUNT = 3;
    public volatile boolean busy = false;
    /**
     * Seeded at thread creation and on login, and reset to 0 on logout. dispatchToThread also
     * requires uid > 0, so while this is 0 every request is dropped.
     */
    public volatile long currentUid = 0;
    public boolean cacheFlag = false;
    /**
     * Once startTimer runs, each five-minute tick hands off to flushPending.
     */
    public RepeatTimer timer = new RepeatTimer(new RepeatTimer.TimerListener()
    {
        @Override
        public void onTimer(RepeatTimer timer)
        {
            onTimerTick(CostDeducter.this);
        }
    });
    /**
     * The deduct thread adds to this list, the timer tick scans it, and the logout observer clears
     * it.
     */
    public List<PendingRecord> pendingList = new ArrayList<PendingRecord>();
    public AppObserver appObserver = new AppObserver()
    {
        @Override
        public void IAppObserver_PrepareExitApp()
        {
            onAppExit(CostDeducter.this);
        }
    };
    public UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver()
    {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean succ, String errMsg, String where)
        {
            // Reads the uid from the user info helper rather than from the callback, even when
            // succ is false; if there is no user info, currentUid keeps its old value.
            UserInfo ui = UserInfoHelperProvider.getInstance().getUserInfo();
            if (ui != null)
            {
                currentUid = ui.getUid();
                cacheFlag = false;
            }
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean succ, String errMsg, int where)
        {
            currentUid = 0;
            // Pending songs are re-sent with whatever account is logged in at the time, so
            // clearing them here keeps the next account from being charged for them.
            getPendingList(CostDeducter.this).clear();
        }
    };

    /**
     * One group of songs still owed a deduction; count is how many timer flushes have already
     * re-sent it.
     */
    public static class PendingRecord
    {
        public List<Music> musics;
        public int count;

        private PendingRecord()
        {
            count = 0;
            musics = new ArrayList<Music>();
        }
    }

    @SuppressLint("HandlerLeak")
    public class DeductThread extends Thread
    {
        /**
         * Assigned on the worker thread inside run; start waits for ready, so the handler exists
         * once start returns.
         */
        public volatile Handler handler = null;
        public volatile boolean ready = false;

        public DeductThread()
        {
            setName("CostDeducterThread");
        }

        public Handler getHandler()
        {
            return handler;
        }

        @Override
        public void run()
        {
            // The looper must be prepared before the Handler is built, so the handler binds to
            // this thread and its messages run here.
            Looper.prepare();
            handler = new Handler()
            {
                @Override
                public void handleMessage(Message msg)
                {
                    switch (msg.what)
                    {
                    // dispatchToThread sends only what 1; 2 and 3 take the same path. Any other
                    // type, or an obj that is not a DeductMessage, is ignored.
                    case 1:
                    case 2:
                    case 3:
                        if (msg.obj != null && msg.obj instanceof DeductMessage)
                        {
                            DeductMessage deductMessage = (DeductMessage) msg.obj;
                            deductAll(CostDeducter.this, deductMessage.uid, deductMessage.sessionId, deductMessage.musics, deductMessage.accountTypeFlag);
                        }
                        break;
                    }
                }
            };
            // Set only after the handler exists; setting it earlier would let start return before
            // callers can get a handler.
            ready = true;
            // Blocks here handling messages for the rest of the thread's life.
            Looper.loop();
        }

        @Override
        public synchronized void start()
        {
            super.start();
            while (ready == false)
            {
                try
                {
                    sleep(0);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * accountTypeFlag adds accttype=1 to the request body; dispatchToThread, the only place that
     * builds this message, sets it to false.
     */
    public static class DeductMessage
    {
        public int uid;
        public List<Music> musics;
        public String sessionId;
		public boolean accountTypeFlag;

        private DeductMessage()
        {
        }
    }

    public CostDeducter()
    {
        // release detaches both observers again.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    public static void onAppExit(CostDeducter costDeducter)
    {
        costDeducter.release();
    }

    public static List<PendingRecord> getPendingList(CostDeducter costDeducter)
    {
        return costDeducter.pendingList;
    }

    private void startTimer()
    {
        if (timer != null)
        {
            // 300000 ms is five minutes.
            timer.startRepeating(300000); // 5分钟扫描一次
            KuwoLog.debug("CostDeducter", "计时器开启");
        }
    }

    /**
     * Bumps every record's count and collects all their songs before removing records whose count
     * passed 3. A record added at count 0 is therefore re-sent at counts 1, 2, 3 and 4, and is
     * removed in that fourth flush.
     */
    private void flushPending()
    {
        final List<Music> tempList = new ArrayList<Music>();
        for (int i = 0; i < pendingList.size(); ++i)
        {
            PendingRecord temp = pendingList.get(i);
            temp.count += 1;
            tempList.addAll(temp.musics);
        }
        for (Iterator<PendingRecord> i = pendingList.iterator(); i.hasNext();)
        {
            PendingRecord r = i.next();
            if (r.count > 3)
            {
                i.remove();
            }
        }

        // 重新提交待扣费的歌曲
        MessageManager.getInstance().syncRun(new MessageManager.Runner()
        {
            @Override
            public void call()
            {
                // The collected songs go back through dispatchToThread, so they face the same uid
                // and session checks as a new deduction.
                syncRecords(CostDeducter.this, tempList);
            }
        });
    }

    public static void onTimerTick(CostDeducter costDeducter)
    {
        costDeducter.flushPending();
    }

    /**
     * Creates the singleton on first use. Every call makes sure the deduct thread exists and is
     * started; the timer starts only when the thread is first created.
     */
    public static synchronized CostDeducter getInstance()
    {
        if (instance == null)
        {
            instance = new CostDeducter();
        }
        instance.ensureThread();
        return instance;
    }

    /**
     * Only detaches the observers; the thread, timer and pending list stay as they are.
     */
    private void release()
    {
        KuwoLog.debug("CostDeducter", "release");
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    public static void syncRecords(CostDeducter costDeducter, List<Music> musics)
    {
        costDeducter.dispatchToThread(musics);
    }

    public static boolean deductAll(CostDeducter costDeducter, int uid, String sessionId, List<Music> musics, boolean accountTypeFlag)
    {
        return costDeducter.deductOrBatch(uid, sessionId, musics, accountTypeFlag);
    }

    /**
     * The first call builds the thread, starts the timer and seeds currentUid from a logged-in
     * user. Later calls only start the thread when it is not alive.
     */
    public synchronized void ensureThread()
    {
        if (deductThread == null)
        {
            deductThread = new DeductThread();
            startTimer();
            UserInfo ui = UserInfoHelperProvider.getInstance().getUserInfo();
            if (ui != null && ui.getUid() != 0)
            {
                currentUid = ui.getUid();
                cacheFlag = false;
            }
        }
        if (deductThread.isAlive() == false)
        {
            deductThread.start();
        }
    }

    /**
     * A finished download: deducted as deduct does, when its download check left auth info.
     */
    public void recordDownload(Music music)
    {
        if (music != null && music.musicAuthInfo != null)
        {
            deduct(music);
        }
    }

    /**
     * Only VIP-type charges with a positive vipPrice are sent, one song per message.
     */
    public void deduct(Music music)
    {
        if (music == null)
        {
            return;
        }
        // The low-quality album auth detail is the only one consulted, here and in the parameter
        // builders.
        AuthDetail t = music.musicAuthInfo.getAlbumAuthInfo(QualityLevel.Q_LOW);
        if (t == null)
        {
            return;
        }
        switch (t.chargeType)
        {
        case VIP:
        case SONG_VIP:
        case ALBUM_VIP:
        	if (t.vipPrice <= 0) {
        		return;
        	}
            List<Music> musics = new ArrayList<Music>();
            musics.add(music);
            dispatchToThread(musics);
            break;
        default:
        }
    }

    /**
     * Runs on the caller's thread. It returns without sending when the uid is not positive, the
     * session is empty, or the uid differs from currentUid; for example, after logout currentUid
     * is 0, so uid 123 is dropped. The message is also dropped if the handler is not yet set.
     */
    private void dispatchToThread(List<Music> tempList)
    {
        UserInfo ui = UserInfoHelperProvider.getInstance().getUserInfo();
        int uid = ui.getUid();
        String sessionId = ui.getSessionId();
        if (uid <= 0 || TextUtils.isEmpty(sessionId) || uid != currentUid)
        {
            return;
        }
        Message msg = new Message();
        DeductMessage m = new DeductMessage();
        m.musics = tempList;
        m.sessionId = sessionId;
        m.uid = uid;
        m.accountTypeFlag = false;
        msg.obj = m;
        msg.what = 1;
        if (deductThread != null && deductThread.getHandler() != null)
        {
            deductThread.getHandler().sendMessage(msg);
        }
    }

    /**
     * 
     * @param uid 可以为-1，表示未登录
     * @param sessionId 可以为空
     */
    private boolean deductOrBatch(int uid, String sessionId, List<Music> musics, boolean accountTypeFlag)
    {
        // Returns false only for an empty list: one song goes to singleDeduct, two or more to
        // batchDeduct. A true result says nothing about whether the server accepted them.
        if (musics.size() == 1)
        {
            singleDeduct(uid, sessionId, musics.get(0), accountTypeFlag);
            return true;
        }
        else if (musics.size() > 1)
        {
            batchDeduct(uid, sessionId, musics, accountTypeFlag);
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Linear search by rid that skips null entries; returns the first match or null.
     */
    private Music findMusicById(long id, List<Music> musics)
    {
        for (int i = 0; i < musics.size(); ++i)
        {
            Music temp = musics.get(i);
            if (temp != null && id == temp.rid)
            {
                return temp;
            }
        }
        return null;
    }

    /**
     * Posts one song with up to three attempts. A network failure retries; any reply ends the
     * loop. An ok result with a positive cost marks the rid consumed, any other result queues the
     * song in pendingList, and a JSON error is only printed.
     */
    private void singleDeduct(int uid, String sessionId, final Music music, boolean accountTypeFlag)
    {
        if (music == null || music.rid <= 0)
        {
            return;
        }
        for (int i = 0; i < MAX_RETRY_COUNT; ++i)
        {
            httpRequest = new HttpRequest();
            httpRequest.setTimeout(10 * 1000);
            String para = buildSingleParams(uid, sessionId, music, accountTypeFlag);
            if (para == null)
            {
                return;
            }
            // The server is chosen per attempt from the app's debug flag.
            String url = App.getInstance().isDebugServer() ? AppConfig.DEBUG_URL : AppConfig.RELEASE_URL;
            KuwoLog.debug("CostDeducter", url + "");
            // The sid value is masked before logging.
            KuwoLog.debug("CostDeducter", "para: " + para.replaceAll("&sid=[^&]*", "&sid=***"));
            HttpResponse response = null;
            response = httpRequest.post(url, para.getBytes());
            if (response == null || response.isSuccess() == false)
            {
                // retry
                continue;
            }
            try
            {
                JSONObject jo = new JSONObject(response.getBody());
                if ("ok".equalsIgnoreCase(jo.optString("result")))
                {
                    int cost = jo.optInt("cost");
                    if (cost > 0)
                    {
                        // The consumption cache update runs through MessageManager.asyncRun rather
                        // than on this worker thread.
                        MessageManager.getInstance().asyncRun(new MessageManager.Runner()
                        {

                            @Override
                            public void call()
                            {
                                ConsumptionQueryUtil.getInstance().setConsumed(music.rid, true);
                                ConsumptionQueryUtil.getInstance().saveCacheAsync();
                            }
                        });
                    }
                }
                else
                {
                    PendingRecord r = new PendingRecord();
                    r.musics.add(music);
                    pendingList.add(r);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            break;
        }
    }

    /**
     * Appends pid, id (the rid), br and fmt=audio to the base parameters. For example, rid 42 adds
     * ...&op=submit&action=download&pid=<vipItemId>&id=42&br=<vipRank>&fmt=audio. Returns an empty
     * string when the song has no auth info or no low-quality detail.
     */
    private String buildSingleParams(int uid, String sessionId, Music music, boolean accountTypeFlag)
    {
        StringBuilder sb = null;
        MusicAuthInfo mauth = music.musicAuthInfo;
        if (mauth == null)
        {
            return "";
        }
        AuthDetail t = mauth.getAlbumAuthInfo(QualityLevel.Q_LOW);
        if (t != null)
        {
            sb = buildBaseParams(uid, sessionId, accountTypeFlag);
            sb.append("&pid=").append(t.vipItemId).append("&id=").append(music.rid).append("&br=").append(t.vipRank).append("&fmt=").append("audio");
        }
        if (sb == null)
        {
            return "";
        }
        KuwoLog.info("CostDeducter", "cost" + sb.toString().replaceAll("&sid=[^&]*", "&sid=***"));
        return sb.toString();
    }

    /**
     * Common start of both request bodies. uid is left empty for -1 and sid is left empty when
     * missing; accttype=1 is added only when the flag is set, followed by version, install source,
     * op=submit and action=download. For example, uid 7 with no session gives uid=7&sid=&ver=...
     */
    private StringBuilder buildBaseParams(int uid, String sessionId, boolean accountTypeFlag)
    {
        StringBuilder sb = new StringBuilder();
        if (uid != -1)
        {
            sb.append("uid=").append(uid);
        }
        else
        {
            sb.append("uid=");
        }

        if (!TextUtils.isEmpty(sessionId))
        {
            sb.append("&sid=").append(sessionId);
        }
        else
        {
            sb.append("&sid=");
        }
        if(accountTypeFlag){
        	sb.append("&accttype=1");
        }

        sb.append("&ver=").append(DeviceUtils2.versionName).append("&src=").append(DeviceUtils2.installFileName).append("&op=submit").append("&action=").append("download");
        return sb;
    }

    /**
     * Lists songs as rid:rank pairs after res=, skipping null songs, songs without auth info or a
     * low-quality detail, non-positive rids, and rids whose text already appears in the body built
     * so far. For example, rids 12 and 34 with ranks 1 and 2 give ...&res=12:1,34:2.
     */
    private String buildBatchParams(int uid, String sessionId, List<Music> musics, boolean accountTypeFlag)
    {
        if (musics == null || musics.size() <= 0)
        {
            return "";
        }
        StringBuilder sb = null;
        sb = buildBaseParams(uid, sessionId, accountTypeFlag);

        sb.append("&fmt=").append("audio");
        sb.append("&res=");
        int size = musics.size();
        for (int i = 0; i < size; ++i)
        {
            Music temp = musics.get(i);
            if (temp == null || temp.musicAuthInfo == null)
            {
                continue;
            }
            AuthDetail t = temp.musicAuthInfo.getAlbumAuthInfo(QualityLevel.Q_LOW);
            if (t != null && temp != null && temp.rid > 0 && sb.indexOf(String.valueOf(temp.rid)) == -1)
            {
                sb.append(temp.rid).append(":").append(t.vipRank).append(",");
            }
        }
        // Cuts the trailing comma. When no song was listed, the body ends in res= and is logged as
        // is.
        int index = sb.lastIndexOf(",");

        if (index != -1)
        {
            return sb.substring(0, index);
        }
        else
        {
            String p = sb.toString();
            KuwoLog.debug("xsp", p.replaceAll("&sid=[^&]*", "&sid=***"));
            return p;
        }
    }

    /**
     * Posts the batch with up to three attempts and builds a bracketed list of confirmed ids. A
     * top-level fail reply is read per song: failed ids found in musics go into one PendingRecord,
     * and ok ids join the list. A top-level ok reply adds every song id and sums cost into
     * totalChargePrice. Either reply ends the loop.
     */
    private void batchDeduct(int uid, String sessionId, List<Music> musics, boolean accountTypeFlag)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        final PendingRecord r = new PendingRecord();
        int totalChargePrice = 0;
        // The label lets a malformed failed-song id abandon the whole reply and move on to the
        // next attempt.
        retry:
        for (int i = 0; i < MAX_RETRY_COUNT; ++i)
        {
            httpRequest = new HttpRequest();
            httpRequest.setTimeout(10 * 1000);
            String para = buildBatchParams(uid, sessionId, musics, accountTypeFlag);
            if (para == null)
            {
                return;
            }
            String url = App.getInstance().isDebugServer() ? AppConfig.DEBUG_URL : AppConfig.RELEASE_URL;
            HttpResponse response = null;
            response = httpRequest.post(url, para.getBytes());
            if (response == null || response.isSuccess() == false)
            {
                continue;
            }
            try
            {
                JSONObject jo = new JSONObject(response.getBody());
                if (jo.has("result") == false)
                {
                    // unknown result
                }
                else if ("fail".equalsIgnoreCase(jo.getString("result")))
                {
                    if (jo.has("songs") == false)
                    {
                        // error
                    }
                    else
                    {
                        JSONArray array = jo.getJSONArray("songs");
                        for (int j = 0; j < array.length(); j += 1)
                        {
                            JSONObject songJo = array.getJSONObject(j);
                            if (songJo.has("result") && "fail".equalsIgnoreCase(songJo.getString("result")))
                            {
                                try
                                {
                                    if (songJo.has("id") && songJo.getLong("id") > 0L && r.musics.contains(songJo.getLong("id")) == false)
                                    {
                                        long id = songJo.getLong("id");
                                        Music t = findMusicById(id, musics);
                                        if (t != null)
                                        {
                                            r.musics.add(t);
                                        }
                                    }
                                }
                                catch (JSONException e)
                                {
                                    continue retry;
                                }
                            }
                            else if (songJo.has("result") && "ok".equalsIgnoreCase(songJo.getString("result")))
                            {
                                if (songJo.has("id") && songJo.getLong("id") > 0L)
                                {
                                    builder.append(String.valueOf(songJo.getLong("id"))).append(",");
                                }
                                else
                                {
                                    // error
                                }
                            }
                        }
                    }
                    break;
                }
                else if ("ok".equalsIgnoreCase(jo.getString("result")))
                {
                    JSONArray array = jo.optJSONArray("songs");
                    if (array == null)
                    {
                        // error
                    }
                    else
                    {
                        int size = array.length();
                        for (int j = 0; j < size; ++j)
                        {
                            JSONObject json = array.optJSONObject(j);
                            String id = json.optString("id");
                            if (TextUtils.isEmpty(id) == false)
                            {
                                builder.append(String.valueOf(id)).append(",");
                                totalChargePrice += json.optInt("cost");
                            }
                            else
                            {
                                // error
                            }
                        }
                    }
                    break;
                }
            }
            catch (JSONException e)
            {
                continue;
            }
        }

        // For example, confirmed ids 12 and 34 give "[12,34," trimmed to "[12,34", then closed as
        // [12,34]; with no ids the result is [].
        int index = builder.lastIndexOf(",");
        if (index != -1)
        {
            String ids = builder.substring(0, index);
            builder.setLength(0);
            builder.append(ids);
        }
        // Failed songs are queued for the timer only after the attempts end, and only when at
        // least one was matched.
        if (r.musics.size() > 0)
        {
            pendingList.add(r);
        }
        builder.append("]");

        final StringBuilder ids = builder;
        // The id list, even [], is passed to ConsumptionQueryUtil.addId and the cache is saved,
        // both through asyncRun.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner()
        {

            @Override
            public void call()
            {
                ConsumptionQueryUtil.getInstance().addId(ids.toString());
                ConsumptionQueryUtil.getInstance().saveCacheAsync();
            }
        });
    }
}
