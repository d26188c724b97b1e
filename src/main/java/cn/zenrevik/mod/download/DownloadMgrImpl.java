/*
 * Runs a one-at-a-time song download queue. addTask checks the unfinished and finished download
 * lists, runs a charge check, and only then queues a DownloadTask bound to the Music entry stored
 * in the unfinished list. startNextTask hands the first Waiting task to the download proxy and
 * records it in curTask and downloadingCount. The proxy's Start, Progress and Finish callbacks act
 * only when their id matches curTask; a finished song moves into the all-local and finished lists,
 * and then the next Waiting task starts. init must run first so the lists are loaded and the
 * network observer is attached; release detaches it.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.ext.AppObserver;
import cn.zenrevik.list.ListMgrHolder;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.list.IListMgr;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.MainService;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.unkeep.vip.auth.AuthCheckListener;
import cn.zenrevik.unkeep.vip.charge.CostDeducter;
import cn.zenrevik.unkeep.vip.charge.MusicChargeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Download manager that keeps the queue, the persisted lists and the proxy callbacks in step.
 */
public class DownloadMgrImpl extends DownloadDelegate implements IDownloadMgr {
    public static final String TAG = "DownloadMgrImpl";

    /**
     * Queue in insertion order; startNextTask scans from the front, so earlier Waiting tasks start
     * first. Finished tasks are removed; failed ones stay as Failed.
     */
    public ArrayList<DownloadTask> tasks = new ArrayList<>();
    /**
     * Tasks handed to the proxy and not yet finished or stopped; startNextTask raises it,
     * stopInnerTask and DownloadDelegate_Finish lower it.
     */
    public int downloadingCount = 0;
    /**
     * With the value 1 downloads run one at a time, which matches the single curTask slot.
     */
    public static final int MAX_DOWNLOAD_COUNT = 1;
    /**
     * Task the proxy is running; every proxy callback compares its taskID with this task's id.
     */
    public DownloadTask curTask = null;
    /**
     * Finished and unfinished list handles are fetched lazily wherever they are still null.
     */
    public MusicList finishedList;
    public MusicList unFinishedList;
    /**
     * Cleared by addTask, startTask and startAllTasks whenever usePopup is true.
     */
    public boolean hasPopup = false;
    public AppObserver appObserver = new AppObserver() {
        @Override
        public void IAppObserver_NetworkStateChanged(boolean available, boolean isWifi) {
            // Pauses every task only when the wifi-only setting is on (default false) and the new
            // network is not wifi.
            if (ConfigFacade.getBoolean("", "audition_use_only_wifi_enable", false)
                    && !isWifi) {
                DownloadMgrImpl.this.pauseAllTasks();
            }

        }
    };

    @Override
    public int getTaskCount() {
        if (tasks != null) {
            return tasks.size();
        }
        return 0;
    }

    @Override
    public final void addTask(final Music song, final MusicQuality quality, boolean usePopup) {
        // Null songs and local files are rejected with code -3 before any list lookup.
        if (song == null || song.isLocalFile()) {
            KuwoLog.info(TAG, "歌曲为空或者，id不大于0");

            notifyDownloadAddResult(song, -3, "歌曲为空或者，id不大于0");
            return;
        }
        // The requested quality is stamped onto the caller's song, so the task and the proxy later
        // see it.
        song.downQuality = quality;

        if (unFinishedList == null) {
            unFinishedList = ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }
        // A song already queued is never queued twice: it is either upgraded or reported with -1.
        int index = unFinishedList.findRid(song.rid);
        if (-1 != index) {
            final Music m = unFinishedList.get(index);
            // Only a higher quality ordinal counts as an upgrade. Example: if the queued ordinal
            // is 1, a request at 2 goes to the charge check, while a request at 1 or 0 reports -1
            // with the queued Music.
            if (quality.ordinal() > m.downQuality.ordinal()) {
                MusicChargeManager.chargeAndCheck(song, false, -1,
                        new AuthCheckListener() {
                            @Override
                            public void onCheckPassed() {
                                KuwoLog.info(TAG, "歌曲 " + m.name + " " + m.rid + " continueAddHighQualityTask");
                                continueAddHighQualityTask(song, quality, m);
                                notifyDownloadAddResult(song, 0, "已添加");
                            }

                            @Override
                            public void onCheckRefused(PlayDelegate.ErrorCode err) {
                                KuwoLog.info(TAG, "歌曲 " + m.name + " " + m.rid + " onCheckRefused " + err);
                                // A refused check reaches observers through notifyPlayError's code
                                // mapping instead of code 0.
                                notifyPlayError(m, err);
                            }
                        });
                return;
            } else {
                //继续下载
                KuwoLog.info(TAG, "歌曲 " + song.name + " " + song.rid + " 歌曲已经在下载了 ");
                notifyDownloadAddResult(m, -1, "歌曲已经在下载了");
                return;
            }
        }

        // A finished copy counts only if its file still exists and its quality is at least the
        // requested one; otherwise downSize is reset and the song is queued again as a new task.
        Music m = getDownloadedMusic(song.rid);
        if (m != null) {
            if (MainService.getDownloadProxy().syncCheckHasLocalFile(m, MusicQuality.AUTO)
                    && m.downQuality.ordinal() >= quality.ordinal()) {
                KuwoLog.info(TAG, "歌曲 " + m.name + " " + m.rid + " 歌曲已经下载完成 ");
                notifyDownloadAddResult(m, -2, "歌曲已经下载完成");
                return;
            } else {
                //重下
                m.downSize = 0;
            }
        }

        if (usePopup) {
            hasPopup = false;
        }

        // The task is queued and code 0 reported only inside onCheckPassed, so the add result can
        // arrive after addTask returns.
        MusicChargeManager.chargeAndCheck(song, false, -1,
                new AuthCheckListener() {
                    @Override
                    public void onCheckPassed() {
                        KuwoLog.info(TAG, "歌曲 " + song.name + " " + song.rid + " 已添加 ");
                        continueAddNewTask(song, quality);
                        notifyDownloadAddResult(song, 0, "已添加");
                    }

                    @Override
                    public void onCheckRefused(PlayDelegate.ErrorCode err) {
                        KuwoLog.info(TAG, "歌曲 " + song.name + " " + song.rid + " onCheckRefused " + err);
                        notifyPlayError(song, err);
                    }
                });
    }

    @Override
    public final void addTasks(List<Music> songs, MusicQuality quality) {
        // Each song is checked and charged on its own and gets its own add result; usePopup is
        // always false here.
        for (Music song : songs) {
            addTask(song, quality, false);
        }
    }

    /**
     * Returns the finished-list entry with this rid, or null when there is none.
     */
    private Music getDownloadedMusic(long rid) {
        if (finishedList == null) {
            finishedList = ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        }
        int index = finishedList.findRid(rid);
        if (index != -1) {
            return finishedList.get(index);
        }
        return null;
    }

    @Override
    public final void init() {
        // Lets network changes pause downloads; release detaches the same observer.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_APP, appObserver);
        finishedList = ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        unFinishedList = ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
        // Restored tasks come back Paused, so nothing downloads after init until startTask or
        // startAllTasks.
        loadTasks();
    }

    @Override
    public final boolean pauseAllTasks() {
        KuwoLog.debug(TAG, "下载：pauseAllTasks");
        // Unlike pauseTask, this never calls startNextTask, so the queue stays idle until
        // something is restarted.
        for (DownloadTask task : tasks) {
            justPauseTask(task);
        }
        return true;
    }

    @Override
    public final boolean pauseTask(DownloadTask task) {
        KuwoLog.debug(TAG, "下载：pauseTask");
        // Pausing frees the single slot, and the first Waiting task takes it.
        justPauseTask(task);
        startNextTask();
        return true;
    }

    @Override
    public final boolean deleteTask(DownloadTask task) {
        KuwoLog.debug(TAG, "下载：deleteTask");
        // The proxy job is stopped first so downloadingCount drops before startNextTask checks it.
        stopInnerTask(task);

        tasks.remove(task);
        // Also deletes the partial file and the persisted unfinished-list entry, so the song will
        // not reload on the next init.
        MainService.getDownloadProxy().deleteDownloadCache(task.music);
        ListMgrHolder.getListMgr().deleteMusic(unFinishedList.getName(), task.music);
        startNextTask();
        return true;
    }

    @Override
    public final boolean deleteAllTasks() {
        KuwoLog.debug(TAG, "下载：deleteAllTasks");
        // Each task is stopped and its cache deleted before the queue and the whole unfinished
        // list are emptied; nothing is left to start afterwards.
        for (DownloadTask task : tasks) {
            stopInnerTask(task);
            MainService.getDownloadProxy().deleteDownloadCache(task.music);
        }
        tasks.clear();
        ListMgrHolder.getListMgr().deleteMusic(unFinishedList.getName());
        return true;
    }

    @Override
    public final boolean startAllTasks(boolean usePopup) {
        KuwoLog.debug(TAG, "下载：startAllTasks");
        if (usePopup) {
            hasPopup = false;
        }
        for (DownloadTask task : tasks) {
            // Tasks already Downloading keep their state; Paused and Failed ones become Waiting,
            // and startNextTask then starts only the first of them.
            if (task.state != DownloadState.Downloading) {
                task.state = DownloadState.Waiting;
                notifyStateChanged(task);
            }
        }
        startNextTask();
        return true;
    }

    @Override
    public final void startTask(DownloadTask task, boolean usePopup) {
        KuwoLog.debug(TAG, "下载：startTask");
        if (usePopup) {
            hasPopup = false;
        }
        // The task that actually starts is the first Waiting one in tasks, which may not be this
        // one.
        if (task.state != DownloadState.Downloading) {
            task.state = DownloadState.Waiting;
            notifyStateChanged(task);
        }
        startNextTask();
    }

    @Override
    public final List<DownloadTask> getAllTasks() {
        // Returns the live queue, so callers see later changes to it.
        return tasks;
    }

    @Override
    public final MusicList getFinishedList() {
        if (finishedList == null) {
            finishedList = ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
        }
        return finishedList;
    }

    private void loadTasks() {

        if (unFinishedList == null) {
            unFinishedList = ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }
        if (unFinishedList != null) {
            // Each persisted unfinished song becomes a Paused task at its stored quality, with
            // progress taken from its saved downSize and fileSize.
            for (Music song : unFinishedList) {
                DownloadTask newTask = music2Task(song, song.downQuality,
                        DownloadState.Paused);
                if (newTask != null) {
                    tasks.add(newTask);
                }
            }
        }
    }

    private void continueAddHighQualityTask(Music newSong,
                                            MusicQuality quality, Music oldSong) {

        //如果替换的歌曲正在下载，则需要重新下载高音质

        if ((curTask != null) && (curTask.music.rid == newSong.rid)) {
            MainService.getDownloadProxy().removeTask(curTask.id);
            MainService.getDownloadProxy().deleteDownloadCache(curTask.music);
            oldSong.downQuality = quality;
            oldSong.downSize = 0;
            oldSong.fileFormat = "";
            oldSong.fileSize = 0;

            curTask.id = MainService.getDownloadProxy().addTask(oldSong, DownloadProxy.TaskType.SONG,
                    quality, this, null);
        } else {
            // If the song is not downloading, any partial file at the old quality is deleted.
            if (oldSong.downSize > 0) {
                //删除原来的文件。
                MainService.getDownloadProxy().deleteDownloadCache(oldSong);
            }
        }
        KuwoLog.debug(TAG, "替换时music obj id is: " + oldSong.hashCode());

        //更新列表中的文件状态。
        oldSong.downQuality = quality;
        // Reset so the list entry and the task show a fresh start at the new quality.
        oldSong.downSize = 0;
        oldSong.fileFormat = "";
        oldSong.fileSize = 0;
        // Finds the queued task for the unfinished-list entry that addTask matched by rid.
        DownloadTask task = getTask(oldSong.rid);
        task.music = oldSong;
        // A task that was just restarted stays Downloading; any other becomes Waiting so
        // startNextTask can pick it up.
        if (task.state != DownloadState.Downloading) {
            task.state = DownloadState.Waiting;
        }
        task.progress = 0;
        task.quality = quality;
        if (unFinishedList == null) {
            unFinishedList = ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }
        // Saves the changed quality and sizes into the unfinished list.
        unFinishedList.MusicInfoBeModify(oldSong);
        startNextTask();

        // Raises the persisted added-task counter and tells observers the new total.
        saveTaskCountTip(1);

    }

    /**
     * 添加一个新的任务
     */
    private void continueAddNewTask(Music song, MusicQuality quality) {
        DownloadTask newTask = music2Task(song, quality);
        tasks.add(newTask);
        if (unFinishedList == null) {
            unFinishedList = ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_UNFINISHED);
        }

        // insertMusic returns an index, and the task is rebound to the list's entry at that index,
        // so later field changes land on the object the list holds.
        int newId = ListMgrHolder.getListMgr().insertMusic(unFinishedList.getName(), song);

        //保证捆绑关系
        newTask.music = unFinishedList.get(newId);

        //更新列表中的文件状态。
        newTask.music.downQuality = quality;
        // The size is set to 0 until DownloadDelegate_Start reports the real one.
        newTask.music.fileSize = 0;
        startNextTask();

        saveTaskCountTip(1);
    }

    /**
     * Progress is downSize / fileSize. Example: 3,000,000 of 6,000,000 bytes gives 0.5. A fileSize
     * of 0 leaves progress at 0 and avoids dividing by zero. It also overwrites the song's
     * downQuality.
     */
    private DownloadTask music2Task(Music song,
                                    MusicQuality quality, DownloadState state) {
        final DownloadTask task = new DownloadTask();
        task.music = song;
        task.music.downQuality = quality;
        task.state = state;
        task.progress = 0;
        task.quality = quality;

        if (song.fileSize != 0) {
            task.progress = (float) song.downSize / song.fileSize;
        }
        return task;
    }

    private DownloadTask music2Task(Music src, MusicQuality quality) {
        // New tasks default to Waiting so startNextTask can pick them.
        return music2Task(src, quality, DownloadState.Waiting);
    }

    /**
     * Add-result codes: 0 added, -1 already queued, -2 already downloaded, -3 null or local, and
     * the rest come from notifyPlayError. Observers hear about it asynchronously.
     */
    private void notifyDownloadAddResult(final Music music, int code, String msg) {
        final int errCode = code;
        final String errMsg = msg;

        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_DOWNLOAD,
                new MessageManager.Caller<IDownloadMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IDownloadObserver_OnTaskAddResult(music, errCode, errMsg);
                    }
                });
    }

    private void startNextTask() {
        KuwoLog.debug(TAG, "开始下一个下载任务");
        // Single-slot gate: while a task runs, new Waiting tasks wait for the Finish callback or a
        // stop.
        if (downloadingCount >= MAX_DOWNLOAD_COUNT) {
            KuwoLog.info(TAG, "已有正在下载的任务，等得");
            return;
        }

        // Starts at most one task per call, the first Waiting one in list order.
        for (DownloadTask task : tasks) {
            if (task.state == DownloadState.Waiting) {
                startInnerTask(task);
                downloadingCount++;
                break;
            }

        }
    }

    private void startInnerTask(final DownloadTask task) {
        KuwoLog.debug(TAG, "向缓存模块发消息开始下载,当前歌曲：" + task.music.name);

        // This manager registers itself as the delegate, so the proxy's callbacks for the returned
        // id come back here.
        task.id = MainService.getDownloadProxy().addTask(task.music, DownloadProxy.TaskType.SONG, task.quality, this, null);
        curTask = task;
        curTask.state = DownloadState.Downloading;
        notifyStateChanged(curTask);

    }

    private void stopInnerTask(DownloadTask task) {
        // Acts only on the running Downloading task; stopping a Waiting or Paused task does
        // nothing and leaves the counter unchanged.
        if (curTask != null && task.id == curTask.id && task.state == DownloadState.Downloading) {
            KuwoLog.debug(TAG, "向缓存模块发消息停止缓存,当前歌曲：" + task.music.name);
            MainService.getDownloadProxy().removeTask(task.id);
            downloadingCount--;
            curTask = null;
        }
    }

    @Override
    public final void DownloadDelegate_Finish(int taskID, int tag, ErrorCode errorCode, String savedPath) {
        KuwoLog.info(TAG, "DownloadDelegate_Finish curTask " + taskID + " savePath: " + savedPath);
        // Callbacks for any other id, such as a replaced or stopped job, are ignored.
        if (curTask != null && curTask.id == taskID) {
            if (errorCode == ErrorCode.SUCCESS) {
                // Setting downSize equal to fileSize marks the song as fully downloaded.
                curTask.music.downSize = curTask.music.fileSize;

                curTask.progress = 1;
                curTask.state = DownloadState.Finished;

                final IListMgr listMgr = ListMgrHolder.getListMgr();
                //第一件事：从下载栏删除此记录
                listMgr.deleteMusic("download.unfinish", curTask.music);

                //第二件事：更新“全部歌曲”
                ListType allLocalListType = ListType.LIST_LOCAL_ALL;
                MusicList allList = listMgr.getList(allLocalListType.getTypeName());

                // A song already in the all-local list has its file fields updated and is
                // reinserted; otherwise it is inserted at position 0.
                int allIndex = allList.findRid(curTask.music.rid);
                if (allIndex != -1) {
                    Music m = allList.get(allIndex);
                    m.downQuality = curTask.music.downQuality;
                    m.downSize = curTask.music.downSize;
                    m.fileFormat = curTask.music.fileFormat;
                    m.filePath = curTask.music.filePath;
                    m.localFileState = Music.LocalFileState.EXIST;
                    listMgr.insertMusic(allLocalListType.getTypeName(), m);
                } else {
                    listMgr.insertMusic(allLocalListType.getTypeName(), curTask.music, 0);
                }

                //第三件事：将歌曲添加到“已缓存”
                if (finishedList == null) {
                    finishedList = ListMgrHolder.getListMgr().getUniqueList(ListType.LIST_DOWNLOAD_FINISHED);
                }
                // Same update-or-insert step for the finished list, marking the file as present.
                int index = finishedList.findRid(curTask.music.rid);
                if (index != -1) {
                    Music m = finishedList.get(index);
                    m.downQuality = curTask.music.downQuality;
                    m.downSize = curTask.music.downSize;
                    m.fileFormat = curTask.music.fileFormat;
                    m.filePath = curTask.music.filePath;
                    m.localFileState = Music.LocalFileState.EXIST;
                    listMgr.insertMusic("download.finish", m);
                } else {
                    curTask.music.localFileState = Music.LocalFileState.EXIST;
                    listMgr.insertMusic("download.finish", curTask.music, 0);
                }
                // The download is recorded before the task leaves the queue; failed tasks stay in
                // tasks.
                CostDeducter.getInstance().recordDownload(curTask.music);
                tasks.remove(curTask);
            } else {
                curTask.state = DownloadState.Failed;

                // The download error is mapped to a play error and then to an add-result code.
                // Example: NO_NET becomes NO_NETWORK, which keeps the default -11.
                notifyPlayError(curTask.music, downErr2playErr(errorCode));
            }
            // The slot is freed on success and on failure before observers hear about it and the
            // next task starts.
            downloadingCount--;
            notifyStateChanged(curTask);
            curTask = null;
            startNextTask();

        }
    }

    /**
     * Maps each download error to one play error code; anything unmatched becomes OTHERDOWNERR.
     */
    private PlayDelegate.ErrorCode downErr2playErr(ErrorCode errCode) {
        switch (errCode) {
            case SUCCESS:
                return PlayDelegate.ErrorCode.SUCCESS;
            case ANTISTEALING_FAILED:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_ANTISTEALING;
            case NO_NET:
                return PlayDelegate.ErrorCode.NO_NETWORK;
            case NET_ERROR:
                return PlayDelegate.ErrorCode.NETWORK_ERROR_DOWNERR;
            case IO_ERROR:
                return PlayDelegate.ErrorCode.IO_ERROR;
            case NO_SDCARD:
                return PlayDelegate.ErrorCode.NO_SDCARD;
            case LIMIT_SPACE:
                return PlayDelegate.ErrorCode.LIMIT_SPACE_DOWNERR;
            case NOSPACE:
                return PlayDelegate.ErrorCode.NO_SPACE;
            case ONLYWIFI:
                return PlayDelegate.ErrorCode.ONLYWIFI;
            case OTHERS:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
            default:
                return PlayDelegate.ErrorCode.OTHERDOWNERR;
        }
    }

    @Override
    public final void DownloadDelegate_Progress(int taskID, int tag, int fileSize, int progress, float speed) {
        if (curTask != null && curTask.id == taskID) {
            KuwoLog.info(TAG, "DownloadDelegate_Progress curTask " + taskID + " totalLen: " + fileSize + " current: " + progress);
            // progress is the byte count so far. Example: 1,500,000 of 6,000,000 gives 0.25. With
            // fileSize 0 the ratio stays at its previous value.
            curTask.music.downSize = progress;
            curTask.speed = speed;

            if (fileSize != 0) {
                curTask.progress = (float) progress / fileSize;

            }

            // Every progress callback writes the new downSize into the unfinished list.
            unFinishedList.MusicInfoBeModify(curTask.music);
            notifyProgressChanged(curTask);
        }
    }

    @Override
    public final void DownloadDelegate_Start(int taskID, int tag, String url, String redirUrl,
                                             int fileSize, int bitrate, int duration, DataSrc source) {
        KuwoLog.info(TAG, "DownloadDelegate_Start curTask " + taskID);
        if (curTask != null && curTask.id == taskID) {
            // The size the proxy reports is stored in the list, so music2Task can compute progress
            // after a restart.
            curTask.music.fileSize = fileSize;
            curTask.state = DownloadState.Downloading;

            //更新
            unFinishedList.MusicInfoBeModify(curTask.music);

            KuwoLog.info(TAG, "DownloadDelegate_Start curTask " + taskID + " " + LogUtils.getMusic(curTask.music));
            notifyStateChanged(curTask);
        }
    }

    private void notifyPlayError(final Music m, PlayDelegate.ErrorCode err) {
        // Starts from -11. Negative codes cover rights, payment and resource problems, and 100 to
        // 108 cover download outcomes. NO_NETWORK keeps -11, and any unmatched value becomes -4.
        int errCode = -11;
        String errMsg = "网络异常";
        switch (err) {
            case NOCOPYRIGHT:
                errCode = -4;
                errMsg = "没有版权";
                break;
            case NEED_VIP:
                errCode = -5;
                errMsg = "需要购买vip";
                break;
            case NEED_SING_SONG:
                errCode = -6;
                errMsg = "需要购买单曲";
                break;
            case NEED_ALBUM:
                errCode = -7;
                errMsg = "需要购买专辑";
                break;
            case ERROR_INVALID:
                errCode = -8;
                errMsg = "音乐资源无效";
                break;
            case NOT_ENOUGH:
                errCode = -9;
                errMsg = "下载点数已用完";
                break;
            case FETCH_SOURCE_FAILD:
                errCode = -10;
                errMsg = "获取音质资源失败";
                break;
            case NETWORK_ERROR:
            case NETWORK_ERROR_DOWNERR:
                errCode = -11;
                errMsg = "网络异常";
                break;
            case NO_NETWORK:
                break;

            case SUCCESS:
                errCode = 100;
                errMsg = "下载成功";
                break;
            case NETWORK_ERROR_ANTISTEALING:
                errCode = 101;
                errMsg = "获取歌曲链接失败";
                break;
            case IO_ERROR:
                errCode = 102;
                errMsg = "本地读写错误";
                break;
            case NO_SDCARD:
                errCode = 103;
                errMsg = "SD卡异常";
                break;
            case LIMIT_SPACE_DOWNERR:
                errCode = 104;
                errMsg = "超出下载空间限制";
                break;
            case NO_SPACE:
                errCode = 105;
                errMsg = "SD卡存储空间已满";
                break;
            case ONLYWIFI:
                errCode = 106;
                errMsg = "仅WIFI状态可下载";
                break;
            case OTHERDOWNERR:
                errCode = 107;
                errMsg = "其他未知下载错误";
                break;
            case NO_COPYRIGHT_LOCATION:
                errCode = 108;
                errMsg = "所在区域无版权";
                break;
            default:
                errCode = -4;
                errMsg = "unknow";
        }
        final String errMsg_final = errMsg;
        final int errCode_final = errCode;
        notifyDownloadAddResult(m, errCode_final, errMsg_final);

    }

    private void notifyProgressChanged(final DownloadTask task) {
        // Unlike add results, progress, state and list-change events are delivered with
        // syncNotify.
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_DOWNLOAD,
                new MessageManager.Caller<IDownloadMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IDownloadObserver_OnProgressChanged(task);
                    }
                });
    }

    private void saveTaskCountTip(final int add) {
        // Keeps a running total in config, for example 2 plus 1 gives 3; release resets it to 0.
        int count = ConfigFacade.getInt("download", "download_add_count", 0);
        count = count + add;
        final int total = count;
        ConfigFacade.setInt("download", "download_add_count", total, true);
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_DOWNLOAD,
                new MessageManager.Caller<IDownloadMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IDownloadObserver_OnListChanged(total);
                    }
                });
    }

    private void notifyStateChanged(final DownloadTask task) {
        MessageManager.getInstance().syncNotify(MessageID.OBSERVER_DOWNLOAD,
                new MessageManager.Caller<IDownloadMgrObserver>() {
                    @Override
                    public void call() {
                        ob.IDownloadObserver_OnStateChanged(task);
                    }
                });

        if (task.state == DownloadState.Failed) {
        }
    }

    private final void justPauseTask(DownloadTask task) {
        // Failed tasks keep their state, so a pause does not hide the error; only the running task
        // gets its proxy job stopped.
        if (task.state == DownloadState.Failed) return;
        stopInnerTask(task);
        task.state = DownloadState.Paused;
        notifyStateChanged(task);
    }

    /**
     * 释放资源
     */
    public final void release() {
        ConfigFacade.setInt("download", "download_add_count", 0, false);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_APP, appObserver);
    }

    /**
     * Linear scan by rid that returns the first match, or null.
     */
    private DownloadTask getTask(long id) {
        for (DownloadTask t : tasks) {
            if (t.music.rid == id) {
                return t;
            }
        }
        return null;
    }
}
