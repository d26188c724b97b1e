/*
 * Declares the contract for a music download manager that is also an Initializer. Callers queue
 * one song or many at a chosen MusicQuality, then start, pause or delete single tasks or all of
 * them. They can also read the task list, its count and the finished songs as a MusicList. The int
 * constants are result codes shared by implementations, and their values fall in two ranges: -11
 * to 0, and 100 to 108.
 */
package cn.zenrevik.mod.download;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.unkeep.init.Initializer;

import java.util.List;

public interface IDownloadMgr extends Initializer {

    int CODE_ANTISTEALING_FAILD = 101;
    int CODE_DOWNLOAD_SUCCESS = 100;
    int CODE_DOWN_ERROR_COPYRIGHT_LOCATION = 108;
    int CODE_DOWN_ERROR_OTHER = 107;
    int CODE_ERROR_INVALID = -8;
    int CODE_FETCH_SOURCE_FAILD = -10;
    int CODE_IO_ERROR = 102;
    int CODE_LIMIT_SPACE = 104;
    int CODE_MUSIC_ERROR = -3;
    int CODE_NEED_ALBUM = -7;
    int CODE_NEED_SING_SONG = -6;
    int CODE_NEED_VIP = -5;
    int CODE_NET_ERROR = -11;
    int CODE_NOT_ENOUGH = -9;
    int CODE_NOT_FREE = -4;
    int CODE_NO_SDCARD = 103;
    int CODE_NO_SPACE = 105;
    int CODE_ONLIY_WIFI = 106;
    int CODE_SUCCESS = 0;
    int CODE_TASK_DOWNLOADED = -2;
    int CODE_TASK_DOWNLOADING = -1;

    /**
     * startNow decides whether the added task begins at once; addTasks takes no such flag.
     */
    void addTask(Music music, MusicQuality musicQuality, boolean startNow);

    void addTasks(List<Music> list, MusicQuality musicQuality);

    boolean deleteAllTasks();

    boolean deleteTask(DownloadTask downloadTask);

    List<DownloadTask> getAllTasks();

    MusicList getFinishedList();

    int getTaskCount();

    boolean pauseAllTasks();

    boolean pauseTask(DownloadTask downloadTask);

    boolean startAllTasks(boolean fromUser);

    void startTask(DownloadTask downloadTask, boolean fromUser);
}
