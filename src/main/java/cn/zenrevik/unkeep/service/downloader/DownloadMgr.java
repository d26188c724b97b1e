/*
 * Queues download tasks per module and runs them one at a time through each module's DownloadCore,
 * and offers static helpers that check or delete a song's local and cached files. One manager
 * exists per module type; managers are kept in a static array and built on the shared handler
 * thread, which init must supply first. The task lists, one per task type, are only changed inside
 * runners posted to that thread. schedule starts the head of the highest-ordinal non-empty list,
 * and onTaskFinished removes the finished task and schedules again. Task IDs come from one static
 * counter shared by all managers.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.service.remote.downloader.AIDLDownloadDelegate;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealing;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadMgr implements DownloadCore.OnTaskFinishedListener {
	/**
	 * Handler thread that owns every task list; init must set it before any getInstance, addTask
	 * or removeTask call, since they all dereference it.
	 */
	public static ThreadMessageHandler threadHandler;

	public DownloadCore downloadCore;
	/**
	 * Indexed by TaskType ordinal; a slot stays null until getGroup first needs it, so readers
	 * skip null slots.
	 */
	public ArrayList<LinkedList<FinalDownloadTask>> taskGroups;
	public String TAG;

	/**
	 * Indexed by ModuleType ordinal; an entry stays null until getInstance builds it.
	 */
	public static DownloadMgr[] managers = new DownloadMgr[DownloadProxy.ModuleType
			.values().length];

	public static void init(ThreadMessageHandler handler) {
		threadHandler = handler;
		DownCacheMgr.init(handler);
		AntiStealing.init(handler);
	}

	/**
	 * Reports whether a finished download is on disk and, if one is found, writes its quality into
	 * music.downQuality. A song with rid 0 only has its filePath checked. Otherwise the requested
	 * quality becomes a bitrate (0 for AUTO, 128 if the lookup throws), and the download cache is
	 * asked for a stored bitrate. A positive answer maps back to a quality, and a file found only
	 * at filePath is marked FLUENT.
	 */
	public static boolean syncCheckHasLocalFile(Music music, MusicQuality tryQuality) {
		if (music.rid == 0) {
			return FileHelper.exists2(music.filePath);
		} 
		
		int tryBitrate = 0;
		if (tryQuality != MusicQuality.AUTO) {
			try {
				tryBitrate = BitrateInfo.getBitrateNum(tryQuality, DownloadProxy.TaskType.SONG);
			} catch (Exception e) {
				tryBitrate = 128;
				e.printStackTrace();
			}
		}

		int existsBitrate = DownCacheMgr.checkDownloadSongBitrate(music.rid,
				tryBitrate);
		if (existsBitrate > 0) {
			music.downQuality = MusicQuality.getQualityFromBitrate(existsBitrate);
			return true;
		} else if (FileHelper.exists2(music.filePath)) {
			music.downQuality = MusicQuality.FLUENT;
			return true;
		}
		return false;
	}

	/**
	 * Deletes the file at filePath if it exists, or else the cached download path looked up by rid
	 * with bitrate 0. It then drops the rid's bitrate record and resets the music to no file and
	 * AUTO quality.
	 */
	public static void deleteDownloadMusic(Music music) {
		if (FileHelper.exists2(music.filePath)) {
			FileHelper.deleteRecursively(music.filePath);
		} else {
			if (music.rid > 0) {
				DownCacheMgr.DownloadSongInfo mDownloadInfo = DownCacheMgr.getDownloadSong(music.rid, 0);
				if (mDownloadInfo != null) {
					FileHelper.deleteRecursively(mDownloadInfo.path);
				}
			}
		}
		if (music.rid > 0) {
			DownCacheMgr.removeDownloadSongBitrateInfo(music.rid);
		}
		music.filePath = null;
		music.downQuality = MusicQuality.AUTO;
	}

	/**
	 * Only the unfinished SONG temp file stored under FLUENT quality is looked up and removed.
	 */
	public static void deleteDownloadCache(Music music) {
		String path = DownCacheMgr.getUnFinishedSong(DownloadProxy.TaskType.SONG,
				MusicQuality.FLUENT, music.rid);
		if (!TextUtils.isEmpty(path)) {
			DownCacheMgr.deleteTempFile(path);
		}
	}

	private DownloadMgr(DownloadProxy.ModuleType moduleType) {
		TAG = moduleType + "DownloadMgr";
		downloadCore = new DownloadCore(threadHandler, this, moduleType
				.toString());
		int count = DownloadProxy.TaskType.values().length;
		// The capacity argument creates no elements, so the list is filled with null slots;
		// without them, getGroup's set(index, ...) would throw IndexOutOfBoundsException.
		taskGroups = new ArrayList<LinkedList<FinalDownloadTask>>(count);
		for (int i = 0; i < count; i++) {
			taskGroups.add(null);
		}
	}

	private LinkedList<FinalDownloadTask> getGroup(DownloadProxy.TaskType type) {
		int index = type.ordinal();
		LinkedList<FinalDownloadTask> localFinalDownloadTasks = taskGroups.get(index);
		if (localFinalDownloadTasks == null) {
			localFinalDownloadTasks = new LinkedList();
			taskGroups.set(index, localFinalDownloadTasks);
		}
		return localFinalDownloadTasks;
	}

	/**
	 * The null check runs on the caller's thread, but creation runs synchronously on the handler
	 * thread, so the manager exists when this returns.
	 */
	public static DownloadMgr getInstance(final DownloadProxy.ModuleType downGroup) {
		final int index = downGroup.ordinal();
		if (managers[index] == null) {
			// 同步运行，是为了让外界同步获取到DownloadMgr对象。
			MessageManager.getInstance().syncRunTargetHandler(
					threadHandler.getHandler(), new MessageManager.Runner() {
						@Override
						public void call() {
							managers[index] = new DownloadMgr(downGroup);
						}
					});
		}
		return managers[index];
	}

	public static AtomicInteger nextTaskID = new AtomicInteger(1001);

	private int newTaskID() {
		// The counter starts at 1001 and addAndGet increments before returning, so the first ID
		// handed out is 1002.
		return nextTaskID.addAndGet(1);
	}

	public int addTask(Music music, DownloadProxy.TaskType type, MusicQuality quality,
			AIDLDownloadDelegate delegate, Handler handler) {
		FinalDownloadTask task = new FinalDownloadTask();
		task.taskID = newTaskID();
		task.type = type;
		task.quality = quality;
		task.delegate = delegate;
		task.music = music;
		task.targetHandler = handler;

		KuwoLog.info(TAG, "addTask:" + music.name + " id:" + task.taskID);

		add(task);

		return task.taskID;
	}

	public int addTask(String url, String saveTo, DownloadProxy.TaskType type,
			AIDLDownloadDelegate delegate, Handler handler) {
		FinalDownloadTask task = new FinalDownloadTask();
		task.taskID = newTaskID();
		// Tasks built from a raw URL are always typed FILE and so join the FILE group.
		task.type = DownloadProxy.TaskType.FILE;
		task.delegate = delegate;
		task.url = url;
		task.savePath = saveTo;
		task.targetHandler = handler;

		KuwoLog.info(TAG, "addTask:" + url);

		add(task);
		return task.taskID;
	}

	/**
	 * Searches every manager and group on the handler thread and removes the first task with this
	 * ID. If that task is running, its core is also stopped and a new pass is scheduled after 10
	 * ms so the next head starts. Returning right after gp.remove leaves the for-each loop before
	 * its iterator can throw ConcurrentModificationException.
	 */
	public static void removeTask(final int taskID) {
		MessageManager.getInstance().asyncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {
					@Override
					public void call() {
						for (DownloadMgr mgr : managers) {
							if (mgr == null) {
								continue;
							}
							for (LinkedList<FinalDownloadTask> gp : mgr.taskGroups) {
								if (gp == null) {
									continue;
								}
								for (FinalDownloadTask task : gp) {
									if (task.taskID == taskID) {
										if (task.running) {
											mgr.downloadCore.stop();
											mgr.schedule(10);
										}
										gp.remove(task);
										return;
									}
								}
							}
						}
					}
				});
	}

	/**
	 * Blocks until, on the handler thread, every manager's core is stopped and all its task lists
	 * are emptied.
	 */
	public static void stopNow() {
		MessageManager.getInstance().syncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {
					public void call() {
						for (DownloadMgr mgr : managers) {
							if (mgr != null) {
								mgr.downloadCore.stop();
								for (int i = mgr.taskGroups.size() - 1; i >= 0; i--) {
									LinkedList gp = mgr.taskGroups.get(i);
									if (gp != null) {
										gp.clear();
									}
								}
							}
						}
					}
				});

	}

	@Override
	public void onTaskFinished(FinalDownloadTask task) {
		KuwoLog.info(TAG, "onTaskFinished");

		// 将已完成的任务从列表中删除
		taskGroups.get(task.type.ordinal()).remove(task);
		// 执行下个任务
		schedule(0);
	}

	/**
	 * The enqueue and the scheduling pass are both posted to the handler thread, the enqueue
	 * first, so the scan can see the new task.
	 */
	private void add(final FinalDownloadTask task) {
		MessageManager.getInstance().asyncRunTargetHandler(
				threadHandler.getHandler(), new MessageManager.Runner() {
					public void call() {
						getGroup(task.type).add(task);
					}
				});
		// 执行下个任务
		schedule(0);
	}

	private void schedule(int delayMS) {
		KuwoLog.info(TAG, "schedule in");
		MessageManager.getInstance().asyncRunTargetHandler(
				threadHandler.getHandler(), delayMS, new MessageManager.Runner() {
					@Override
					public void call() {
						KuwoLog.info(TAG, "do schedule");
						// Scans from the highest TaskType ordinal down and considers only the head
						// of the first non-empty list. If that head is already running, the pass
						// changes nothing. Otherwise the core is stopped and restarted on it, so a
						// newly queued task of a higher-ordinal type takes over from a running
						// lower one.
						for (int i = taskGroups.size() - 1; i >= 0; i--) {
							LinkedList<FinalDownloadTask> gp = taskGroups.get(i);
							if (gp == null || gp.size() <= 0) {
								continue;
							}
							FinalDownloadTask task = gp.getFirst();
							if (!task.running) {
								downloadCore.stop();
								downloadCore.start(task);
							}
							return;
						}

						KuwoLog.info(TAG, "no more task");
					}
				});
	}

}
