/*
 * Front for the download managers. New tasks go to the MV or the music DownloadMgr instance by
 * task type, and checks and removals are forwarded. Cache and file deletions are queued to run
 * asynchronously on the thread behind the supplied ThreadMessageHandler. prepareExit runs
 * synchronously on that thread to stop downloads and sort the temp files, then deletes leftover
 * song files on the caller's thread. TaskType and QualityLevel name the task kinds and quality
 * tiers the managers use.
 */
package cn.zenrevik.service;

import android.os.Handler;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.service.downloader.DownloadMgr;
import cn.zenrevik.unkeep.service.downloader.strategies.FileStrategyBase;

import java.io.File;
import java.util.List;

/**
 * 下载代理类
 *
 */
public final class DownloadProxy {

	/**
	 * 下载模块
	 *
	 */
	public static enum ModuleType {
		/**
		 * Selects which DownloadMgr instance getInstance returns, one per module.
		 */
		MUSIC, GAME, APP, MV,
	}

	/**
	 * Its handler's thread runs all deletion and exit work below.
	 */
	public ThreadMessageHandler threadHandler;
    public DownloadProxy(ThreadMessageHandler threadHandler) {
    	this.threadHandler = threadHandler;
	}

    /**
	 * 下载错误码
	 * 
	 */
	public static final int ERR_NOCOPYRIGHT = -1;
	
	
	/**
	 * 添加下载任务，MV任务交给MV模块，其余交给音乐模块
	 */
	public int addTask(Music music, TaskType taskType, MusicQuality quality,
			AIDLDownloadDelegate delegate, Handler handler) {
		// Only DOWNMV goes to the MV module; every other type, including FILE and RADIO, goes to
		// the music module.
		if (taskType == TaskType.DOWNMV) {
			return DownloadMgr
					.getInstance(ModuleType.MV).addTask(music, taskType, quality, delegate,
							handler);
		} else {
			return DownloadMgr
					.getInstance(ModuleType.MUSIC).addTask(music, taskType, quality,
					delegate,
					handler);
		}
	}

	/**
	 * 在指定模块中添加下载任务
	 * @param moduleType 下载模块
	 * @param fileNetUrl 需要下载文件的网络地址
	 * @param downloadFileSavePath 保存文件名 ，含绝对路径
	 * @param taskType 任务类型
	 * @param delegate 下载进度代理回调
	 * @param handler 下载回调线程
	 */
	public int addTask(ModuleType moduleType, String fileNetUrl, String downloadFileSavePath,
			TaskType taskType, AIDLDownloadDelegate delegate,
			Handler handler) {
		// Here the caller picks the module directly, for example GAME or APP, which the Music
		// overload never selects.
		return DownloadMgr.getInstance(moduleType)
				.addTask(fileNetUrl, downloadFileSavePath, taskType, delegate,
						handler);
	}

	/**
	 * 同步检查本地是否已有对应音质的文件
	 */
	public boolean syncCheckHasLocalFile(Music music, MusicQuality quality) {
		// Runs on the caller's thread, unlike the deletions below.
		return DownloadMgr.syncCheckHasLocalFile(music, quality);
	}

	/**
	 * 取消任务
	 * 
	 * @param taskId
	 */
	public void removeTask(int taskId) {
		DownloadMgr.removeTask(taskId);
	}

    /**
     * 删除缓存文件；
     *
     * @param key 缓存对应的key
     */
    public void deleteCacheFile(final String key) {
        // Returns before the deletion happens; the key is turned into its temp path, and that file
        // is deleted on the handler's thread.
        MessageManager.getInstance().asyncRunTargetHandler(threadHandler.getHandler(),
                new MessageManager.Runner() {
                    @Override
                    public void call() {
                        DownCacheMgr.deleteTempFile(FileStrategyBase.createTempPath_s(key));
                    }
                });
    }

	/**
	 * 删除下载缓存
	 * 
	 * @param music
	 */
	public void deleteDownloadCache(final Music music) {
		MessageManager.getInstance().asyncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {
					@Override
					public void call() {
						DownloadMgr.deleteDownloadCache(music); 
					}
				});
	}
	
	/**
	 * 删除本地下载文件
	 * 
	 * @param music
	 */
	public void deleteDownloadMusic(final Music music) {
		MessageManager.getInstance().asyncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {
					@Override
					public void call() {
						DownloadMgr.deleteDownloadMusic(music);
					}
				});
	}

	/**
	 * 删除本地下载文件
	 * 
	 * @param musics
	 */
	public void deleteDownloadMusic(final List<Music> musics) {
		MessageManager.getInstance().asyncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {
					@Override
					public void call() {
						// The list is read when the runner executes, not when it is queued, so
						// changes the caller makes in between affect which songs are deleted.
						final int max = musics.size();

						for (int i = 0; i < max; i++) {
							Music music = musics.get(i);
							DownloadMgr.deleteDownloadMusic(music);
						}
					}
				});
	}

    public void prepareExit() {
		// Blocks until the runner finishes on the handler thread, so the .song cleanup below
		// starts only after downloads are stopped and the temp files are handled.
		MessageManager.getInstance().syncRunTargetHandler(threadHandler.getHandler(),
				new MessageManager.Runner() {

					@Override
					public void call() {
						// Stops downloads first, so no task is still writing the .dat files
						// handled next.
						DownloadMgr.stopNow();
						// 未下载完成的播放缓存改为PREFETCH类型（预下载），下载任务保留，其余临时文件删除
						File[] files = FileHelper
								.listFilesByWildcard(PathUtil.getPath(7), "*.dat");
						if (files != null) {
							for (File tempFile : files) {
								TaskType type = DownCacheMgr
										.getUnfinishTaskType(tempFile.getAbsolutePath());
								// Unfinished play caches keep their resume position but are
								// relabelled PREFETCH; a PLAY file stopped at position 500 is
								// saved as PREFETCH at 500.
								if (type == TaskType.PLAY) { // 修改为预下载
									String filePath = tempFile.getAbsolutePath();
									File file = DownCacheMgr.findInfoFile(filePath);
									int pos = DownCacheMgr.getContinuePos(file);
									DownCacheMgr.saveContinuePos(file, TaskType.PREFETCH, pos);
								} else if (type == TaskType.SONG
										|| type == TaskType.DOWNMV) { // 保持
								} else { // 删除
									// Any type other than PLAY, SONG or DOWNMV loses both its info
									// file and its data file.
									String filePath = tempFile.getAbsolutePath();
									DownCacheMgr.deleteInfoFile(filePath);
									FileHelper.deleteRecursively(filePath);
								}
							}
						}
					}
		});

		// 删除临时歌曲文件
		File[] files = FileHelper.listFilesByWildcard(PathUtil
				.getPath(7), "*.song");
		// Runs on the caller's thread after the synchronous block; a null listing skips the loop.
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}

	/** 下载任务类型 */
	public enum TaskType {
		/** 最低级 */
		MIN,	
		/**预下载*/
		PREFETCH, 
		/**在线下载*/
		SONG, 
		DOWNMV, 
		FILE, 
		/**播放缓存*/
		PLAY, 
		/** 电台下载*/
		RADIO, 
		/** 最高级 */
		MAX,
		TYPE_2496,
        //51靓声
        TYPE_51VOICE,
	};

	/** 音质级别  */
	public enum QualityLevel {
		/** 自动选择最优音质 */
		Q_AUTO,
		/** 标准音质*/
		Q_LOW,
		/** 高品音质 */
		Q_HIGH,
		/** 完美音质 */
        Q_PERFECT,
		/** 無损*/
		Q_LOSSLESS,  

		/** MV 标清 */ 
		Q_MV_LOW,
		/** MV 高清 */
        Q_MV_HIGH,
		Q_MV_HD,  
		Q_MV_SD,  
		Q_MV_BD,   
		
	}

}
