/*
 * Drives one download task through a step state machine: find a finished cached copy, else pick a
 * partial temp file, get a usable URL from the anti-stealing request, run the HTTP transfer, then
 * have the task's strategy move the file into place and tell the delegate. process() runs steps
 * back to back until one returns WAITING. The core then waits for an anti-stealing or HTTP
 * callback, which sets currentStep and calls process() again. The task, step, sizes and retry
 * count live in fields shared by steps and callbacks, and clear() resets them. Delegate calls go
 * to the task's target handler or the main handler, and a 500 ms timer reports progress with a
 * rolling speed estimate.
 */
package cn.zenrevik.unkeep.service.downloader;

import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.net.UrlConverter;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.IoUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.base.util.RepeatTimer;
import cn.zenrevik.base.util.SdCardStateMonitor;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.core.messagemgr.ThreadMessageHandler;
import cn.zenrevik.mod.download.DownloadDelegate;
import cn.zenrevik.mod.download.DownloadDelegate.DataSrc;
import cn.zenrevik.mod.download.DownloadDelegate.ErrorCode;
import cn.zenrevik.service.DownloadProxy.TaskType;
import cn.zenrevik.unkeep.base.utils.CopyRightState;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr.DownloadSongInfo;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealing;
import cn.zenrevik.unkeep.service.downloader.antistealing.AntiStealing.AntiStealingResult;
import cn.zenrevik.unkeep.service.downloader.strategies.StrategyCreator;

import java.io.File;
import java.io.FileInputStream;

public final class DownloadCore implements HttpNotifyListener, RepeatTimer.TimerListener, AntiStealing.AntiStealingDelegate {

	/**
	 * Processing stages. WAITING ends the process() loop and hands control to a pending callback,
	 * and AUTOSTOP hands the task back to the listener and clears the core.
	 */
	public enum Step {
		FIND_FINISHED_FILE,
		FIND_PART_FILE,
		ANTISTEALING,
		REALDOWNLOAD,
		DOWNFINISH,
		NOTIFYSUCCESS,
		FAILED,
		WAITING,
		AUTOSTOP,
	}

	public interface OnTaskFinishedListener {
		void onTaskFinished(FinalDownloadTask task);
	}

	/**
	 * Ring size for progress samples; with the 500 ms timer, five slots span 2.5 seconds.
	 */
	public static final int SPEEDSLOT_SIZE = 5;
	/**
	 * retryTimes starts at 0 and a retry happens only while it is below this, so a task gets at
	 * most three HTTP attempts.
	 */
	public static final int MAX_RETRY_TIMES = 2;

	/**
	 * Gets the name given to the constructor as a prefix, for example "a" gives "a_DownloadCore".
	 */
	public String TAG = "DownloadCore";
	public ThreadMessageHandler threadHandler;
	public long threadID;
	public OnTaskFinishedListener onFinishedListener;

	public AntiStealing antiStealing;

	public File infoFile;
	public FinalDownloadTask task;
	public DownloadDelegate.ErrorCode errorCode;
	public int totalSize;
	public int currentSize;
	public Step currentStep;
	public Step lastStep;
	public int retryTimes;
	public HttpRequest currentHttp;
	public RepeatTimer progressNotifyTimer;
	/**
	 * A single instance is reused: each timer tick overwrites its fields through pack() before
	 * posting it.
	 */
	public ProgressRunner progressRunner = new ProgressRunner();
	/**
	 * Ring buffer of currentSize samples, one per timer tick; nextSpeedSlotPos is the next slot to
	 * write.
	 */
	public int[] speedSlot = new int[SPEEDSLOT_SIZE];
	public int nextSpeedSlotPos;
	public long currentTask;
	public boolean sendStartNotify;
	public String lastTempPath;

	/**
	 * Reads the id of the thread behind the handler's looper, prefixes the log tag with the name
	 * when one is given, and creates the anti-stealing client and progress timer that call back
	 * into this object.
	 */
	public DownloadCore(ThreadMessageHandler threadHandler, OnTaskFinishedListener onFinishedListener, String name) {
		this.threadHandler = threadHandler;
		this.threadID = threadHandler.getHandler().getLooper().getThread().getId();
		this.onFinishedListener = onFinishedListener;
		if (!TextUtils.isEmpty(name)) {
			this.TAG = name + "_" + this.TAG;
		}
		antiStealing = new AntiStealing(this, name);
		progressNotifyTimer = new RepeatTimer(this);
	}

	/**
	 * Sends any signature cached for the current temp file and returns WAITING;
	 * onAntiStealingFinished picks the next step and resumes process().
	 */
	private Step antiStealing() {
		String sig = null;
		if(task.tempPath != null) {
			sig = DownCacheMgr.getAntiStealingSig(task.tempPath);
		}
		antiStealing.request(task, sig);
		return Step.WAITING;
	}

	/**
	 * The listener gets the task before clear() sets the field to null, and WAITING then ends the
	 * process() loop.
	 */
	private Step autoStop() {
		onFinishedListener.onTaskFinished(this.task);
		clear();
		return Step.WAITING;
	}

	/**
	 * Reads at most the first 50 characters of the temp file and rejects it if they contain
	 * "html", "http" or "style". For example, a body that starts with "<html>" returns false. Any
	 * exception, such as a missing file, counts as valid data.
	 */
	private boolean checkData() {
		try {
			FileInputStream fis = new FileInputStream(new File(task.tempPath));
			try {
				// available() is capped at 50, so an empty file reads nothing and passes.
				CharSequence text = IoUtils.readChars(fis, Math.min(fis.available(), 50));
				String s = text.toString();
				KuwoLog.error(TAG, "checkData head is " + s);
				if (s.indexOf("html") != -1 || s.indexOf("http") != -1) {
					return false;
				}
				if (s.indexOf("style") != -1) {
					return false;
				}
				return true;
			} finally {
				fis.close();
			}
		} catch (Throwable e) {
			//do nothing
		}
		return true;
	}

	/**
	 * Stops the timer, cancels any HTTP and anti-stealing work, marks the task as not running and
	 * resets the per-task fields. retryTimes is left as it is; start() resets it.
	 */
	private void clear() {
		progressNotifyTimer.stop();
		if (currentHttp != null) {
		    currentHttp.cancel();
			currentHttp = null;
		}

		antiStealing.cancel();
		if (task != null) {
			task.running = false;
			task = null;
		}
		infoFile = null;
		setError(ErrorCode.SUCCESS);
		totalSize = 0;
		currentSize = 0;
		currentStep = Step.WAITING;
        sendStartNotify=false;
	}

	/**
	 * Refines the error code, posts a Finish call to the delegate with that code and no path, and
	 * always moves on to AUTOSTOP.
	 */
	private Step downFailed() {
		Step nextStep = Step.AUTOSTOP;

		// An I/O error with under 16 KB free is reported as NOSPACE instead.
		if (errorCode == ErrorCode.IO_ERROR) {
			if (isNoSpace(16 * 1024)) {
				errorCode = ErrorCode.NOSPACE;
			}
		}

		// A failure is never reported with the SUCCESS code.
		if (errorCode == ErrorCode.SUCCESS) {
			errorCode = ErrorCode.OTHERS;
		}

		if (task.delegate != null) {
			// The runner gets copies of the task and error code, not the fields, which clear()
			// resets once AUTOSTOP runs.
			final FinalDownloadTask t = task;
			final ErrorCode err = errorCode;

			notifyDelegate(new Runner() {

				@Override
				public void call() {
					if(App.isExiting())
					    return;
					try {
						t.delegate.DownloadDelegate_Finish(t.taskID, t.type.ordinal(), err.ordinal(), null);
					} catch (Exception e) {
						KuwoLog.error(TAG, "e: " + e);
					}
				}
			});
		}

		return nextStep;
	}

	/**
	 * The strategy picks the save path, its parent directory is created if missing, then onSuccess
	 * places the file. A false result becomes IO_ERROR and FAILED; otherwise the next step is
	 * NOTIFYSUCCESS.
	 */
	private Step downFinish() {
		Step nextStep = Step.AUTOSTOP;

		task.savePath = task.downloadStrategy.createSavePath(task);

		String savePathParent = FileHelper.getParentPath(task.savePath);
		if (!FileHelper.exists2(savePathParent)) {
			FileHelper.makeDirectory(savePathParent);
		}

		FileHelper.getFileLength(task.tempPath);

		if (!task.downloadStrategy.onSuccess(task)) {
			setError(ErrorCode.IO_ERROR);
			nextStep = Step.FAILED;
		} else {
			nextStep = Step.NOTIFYSUCCESS;
		}

		return nextStep;
	}

	/**
	 * Looks for a complete cached file for this type, quality and rid. A PLAY task with no network
	 * may use any downloaded copy of the song.
	 */
	private Step findFinishedFile() {
		Step nextStep;
		DownloadSongInfo finDownloadSongInfo = DownCacheMgr.getFinishedSong(task.type, task.quality, task.music.rid);
		// offline playback: fall back to any downloaded copy of the song
		if (finDownloadSongInfo == null && task.type == TaskType.PLAY) {
			if (!NetworkStateUtil.isConnected()) {
				finDownloadSongInfo = DownCacheMgr.getDownloadSong(task.music);
			}
		}

		// A cached copy skips the network: downFinish places it, tempPath is pointed at the save
		// path for the start notice, and size and current length are both the full file length,
		// with source LOCAL_FULL.
		if (finDownloadSongInfo != null) {
			task.tempPath = finDownloadSongInfo.path;
			task.bitrate = finDownloadSongInfo.bitrate;
			task.format = DownCacheMgr.getSongFormat(task.tempPath);
			totalSize = (int) FileHelper.getFileLength(task.tempPath);

			Step tempStep = downFinish();
			if (tempStep == Step.FAILED) {
				return Step.FAILED;
			}
			task.tempPath = task.savePath;
			notifyStart(totalSize, totalSize, task.bitrate, DataSrc.LOCAL_FULL);
			nextStep = Step.NOTIFYSUCCESS;
		} else {
			nextStep = Step.FIND_PART_FILE;
		}

		return nextStep;
	}

	/**
	 * Needs a connected network that is not disabled (otherwise NO_NET or ONLYWIFI). It then
	 * chooses between the cached unfinished file and the task's own temp path, and moves on to
	 * ANTISTEALING.
	 */
	private Step findPartFile() {
		Step nextStep;

		if (!NetworkStateUtil.isConnected()) {
			setError(ErrorCode.NO_NET);
			nextStep = Step.FAILED;
		} else if (NetworkStateUtil.isDisabled()) {
			setError(ErrorCode.ONLYWIFI);
			nextStep = Step.FAILED;
		} else {
			String tempPath = DownCacheMgr.getUnFinishedSong(task.type, task.quality, task.music.rid);
			if (TextUtils.isEmpty(tempPath)) {
				tempPath = task.tempPath;
			} else {
				if (!TextUtils.isEmpty(task.tempPath) && !task.tempPath.equals(tempPath)) {
					// do/while(false) lets the empty-file case break out early. The path with the
					// larger saved fraction wins: for example, 600,000 of 1,000,000 bytes (0.6)
					// beats 500,000 of 2,000,000 (0.25), so the task keeps its own path. Whenever
					// the cached path wins, the earlier anti-stealing result is dropped.
					do {
					    long size1 = FileHelper.getFileLength(task.tempPath);
					    if(size1 == 0){
					        task.antiResult = null;
					        break;
					    }
					    
						File ifile1 = DownCacheMgr.findInfoFile(task.tempPath);
						int pos1 = DownCacheMgr.getContinuePos(ifile1);
						float percent1 = (float) pos1 / size1;

						long size2 = FileHelper.getFileLength(tempPath);
						File ifile2 = DownCacheMgr.findInfoFile(tempPath);
						int pos2 = DownCacheMgr.getContinuePos(ifile2);
						float percent2 = (float) pos2 / size2;

						if (percent1 > percent2) {
							tempPath = task.tempPath;
						} else {
							task.antiResult = null;
						}
					} while (false);
				}
			}

			task.tempPath = tempPath;
			// Format and bitrate come from the chosen temp path when there is one.
			if (!TextUtils.isEmpty(task.tempPath)) {
				task.format = DownCacheMgr.getSongFormat(task.tempPath);
				task.bitrate = DownCacheMgr.getBitrateFromCacheFileName(task.tempPath);
			}

			nextStep = Step.ANTISTEALING;
		}

		return nextStep;
	}

	/**
	 * Compares free space with size bytes on external storage when it is the configured external
	 * root, else on default storage. If the SD card is unavailable, a shortfall is forgiven when
	 * the cache area has at least size bytes.
	 */
	private boolean isNoSpace(int size) {
		boolean ret = false;

		final String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		if (PathUtil.externalRoot.equals(externalPath)) {
			if (FileHelper.getExternalAvailableSize() < size) {
				ret = true;
			}
		} else {
			if (FileHelper.getDefaultAvailableSize() < size) {
				ret = true;
			}
		}

		// This branch can only turn a true into false, never the reverse.
		if (!SdCardStateMonitor.isSdCardAvailable()) {
			if (ret) {
				if (FileHelper.getCacheAvailableSize() >= size) {
					ret = false;
				} else {
					ret = true;
				}
			}
		}

		return ret;
	}

	/**
	 * Does nothing while the app exits. It reads task.targetHandler, so it must run before clear()
	 * sets task to null.
	 */
	private void notifyDelegate(Runner runner) {
		if (App.isExiting()) {
		    return;
		}
		Handler h = task.targetHandler;
		if (h == null) {
			h = App.getMainHandler();
		}
		MessageManager.getInstance().syncRunTargetHandler(h, runner);
	}

	/**
	 * Sends the start notice at most once per task. The started flag is set even when there is no
	 * delegate, so a later call with a delegate stays silent.
	 */
	private void notifyStart(final int size, final int currentLen, final int bitrate, final DataSrc src) {
		if (!task.started) {
			if (task.delegate != null) {
				final FinalDownloadTask snapshot = task;

				notifyDelegate(new Runner() {

					@Override
					public void call() {
						if(App.isExiting())
						    return;
						try {
							String buff = "down progress=:taskid" + snapshot.taskID;
							String tagname = "down progress type = " + snapshot.type.toString();
							snapshot.delegate.DownloadDelegate_Start(snapshot.taskID, snapshot.type.ordinal(),
									snapshot.url, snapshot.tempPath, size, currentLen, bitrate, src.ordinal());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

			task.started = true;
		}
	}

	/**
	 * Posts a Finish call with SUCCESS and the save path, then the task goes to AUTOSTOP.
	 */
	private Step notifySuccess() {
		Step nextStep = Step.AUTOSTOP;

		if (task.delegate != null) {
			final FinalDownloadTask t = task;

			notifyDelegate(new Runner() {

				@Override
				public void call() {
					if(App.isExiting())
					    return;
					try {
						t.delegate.DownloadDelegate_Finish(t.taskID, t.type.ordinal(), ErrorCode.SUCCESS.ordinal(),
								t.savePath);
					} catch (Exception e) {
						KuwoLog.error(TAG, "e: " + e);
					}
				}
			});
		}

		return nextStep;
	}

	/**
	 * Steps run one after another on the calling thread; every path ends either in a step that
	 * waits for a callback or in autoStop, which returns WAITING after clearing.
	 */
	private void process() {
		Step step;

		while (true) {
			step = processStep();

			if (step == Step.WAITING) {
				break;
			}

			currentStep = step;
		}
	}

	/**
	 * A currentStep of WAITING has no case, so it yields AUTOSTOP and the task is finished.
	 */
	private Step processStep() {
		Step nextStep = Step.AUTOSTOP;

		if (lastStep != currentStep) {
			KuwoLog.info(TAG, "Step " + currentStep);
			lastStep = currentStep;
		}

		switch (currentStep) {
		case FIND_FINISHED_FILE:
			nextStep = findFinishedFile();
			break;

		case FIND_PART_FILE:
			nextStep = findPartFile();
			break;

		case ANTISTEALING:
			nextStep = antiStealing();
			break;

		case REALDOWNLOAD:
			nextStep = realDownload();
			break;

		case DOWNFINISH:
			nextStep = downFinish();
			break;

		case NOTIFYSUCCESS:
			nextStep = notifySuccess();
			break;

		case FAILED:
			nextStep = downFailed();
			break;

		case AUTOSTOP:
			nextStep = autoStop();
			break;
		}

		return nextStep;
	}

	private Step realDownload() {
		Step nextStep;
		if (!NetworkStateUtil.isConnected()) {
			setError(ErrorCode.NO_NET);
			nextStep = Step.FAILED;
			return nextStep;
		}

		// A saved continue position equal to the saved total size means the file is already
		// complete: for example, 3,000,000 of 3,000,000 goes straight to DOWNFINISH with no
		// request.
		infoFile = DownCacheMgr.findInfoFile(task.tempPath);
		int continuePos = 0;
		if (infoFile != null) {
			continuePos = DownCacheMgr.getContinuePos(infoFile);
			currentSize = continuePos;
			if (continuePos > 0) {
				if (continuePos == DownCacheMgr.getSavedTotalSize(task.tempPath)) {
					nextStep = Step.DOWNFINISH;
					return nextStep;
				}
			}
		}

		String path = FileHelper.getParentPath(task.tempPath);
		if (!FileHelper.exists2(path)) {
			FileHelper.makeDirectory(path);
		}

		// At least 1 MB must be free before a transfer starts.
		if (isNoSpace(1024 * 1024)) {
			setError(ErrorCode.NOSPACE);
			nextStep = Step.FAILED;
			return nextStep;
		}

		KuwoLog.info(TAG, "realDownload 008 retryTimes:" + Integer.toString(retryTimes));
		currentTask = 0;

		if (currentTask == 0) {
			KuwoLog.info(TAG, "realDownload 008");
			// The request resumes at continuePos, writes into tempPath, is given this core's
			// thread handler, and reports back through the IHttpNotify callbacks.
			currentHttp = new HttpRequest();
			currentHttp.setHandler(this.threadHandler.getHandler());
			currentHttp.start(task.url, continuePos, task.tempPath, this);
		}

		KuwoLog.info(TAG, "realDownload 009");
		nextStep = Step.WAITING;
		return nextStep;
	}

	private void setError(ErrorCode errorCode) {
		this.errorCode = errorCode;
		KuwoLog.warn(TAG, "down failed,err=" + errorCode);
	}

	@Override
	public void IHttpNotifyFailed(HttpRequest httpRequest, HttpResponse httpResponse) {
		currentHttp = null;

		String logurl = "IHttpNotifyFailed re：";

		logurl += (httpResponse.errorDescription + " " + httpResponse.statusCode);
		boolean noSpace = isNoSpace(16 * 1024);
		if (!noSpace && retryTimes < MAX_RETRY_TIMES) {
			progressNotifyTimer.stop();

			retryTimes++;
			logurl = "retry,retryTimes=" + retryTimes + " ip " + CopyRightState.clientIp + " local ip: "
					+ CopyRightState.getLocalIp() + " type:" + NetworkStateUtil.getNetworkTypeName() + " statuscode: "
					+ httpResponse.statusCode + " url302:" + httpResponse.redirectUrl + " url: " + httpResponse.url
					+ " " + httpResponse.detail + " " + httpResponse.extra;

			currentStep = Step.REALDOWNLOAD;
			
		} else {
			if (noSpace) {
				KuwoLog.error(TAG, "IHttpNotifyFailed NOSPACE");
				setError(ErrorCode.NOSPACE);
			} else {
				KuwoLog.error(TAG, "IHttpNotifyFailed NET_ERROR");
				setError(ErrorCode.NET_ERROR);
			}
			currentStep = Step.FAILED;
		}

		process();
	}

	@Override
	public void IHttpNotifyFinish(HttpRequest httpRequest, HttpResponse httpResponse) {
		String logurl = "down finish ip " + CopyRightState.clientIp + " local ip: " + CopyRightState.getLocalIp()
				+ " type:" + NetworkStateUtil.getNetworkTypeName() + " statuscode: " + httpResponse.statusCode
				+ " url302:" + httpResponse.redirectUrl + " url: " + httpResponse.url;
		KuwoLog.info(TAG, logurl);

		if (!checkData()) {
			FileHelper.deleteRecursively(task.tempPath);// 删除
			KuwoLog.error(TAG, "IHttpNotifyFinish checkData fail");
			IHttpNotifyFailed(httpRequest, httpResponse);
		} else {
			currentHttp = null;
			currentStep = Step.DOWNFINISH;
			process();
		}

	}

	@Override
	public void IHttpNotifyProgress(HttpRequest httpRequest, int totalSize, int currentSize, byte[] buffer, int bytes) {
		if(App.isExiting())
		    return;
		DownCacheMgr.saveContinuePos(infoFile, task.type, currentSize);
		this.currentSize = currentSize;
	}

	@Override
	public void IHttpNotifyStart(HttpRequest httpRequest, int totalSize, HttpResponse httpResponse) {
		if (task == null)
			return;

		KuwoLog.info(TAG, "down start");

		if (isNoSpace(totalSize)) {
			setError(ErrorCode.NOSPACE);
			currentStep = Step.FAILED;
			process();
		} else {
			if (infoFile == null||!infoFile.exists()) {
				infoFile = DownCacheMgr.createInfoFile(task.tempPath, task.type, totalSize);
			}

			if (task.delegate != null) {
				if (retryTimes == 0) {
					DataSrc src = currentSize > 0 ? DataSrc.LOCAL_PART : DataSrc.NET;
					notifyStart(totalSize, currentSize, task.antiResult == null ? 0 : task.bitrate, src);
				}
			}

			this.totalSize = totalSize;

			progressNotifyTimer.startRepeating(500);
			for (int i = 0; i < SPEEDSLOT_SIZE; ++i) {
				speedSlot[i] = 0;
			}
			nextSpeedSlotPos = 0;
		}
	}

	@Override
	public void onAntiStealingFinished(AntiStealingResult ret, boolean isAntiStealingOk) {
		KuwoLog.info(TAG, "onAntiStealingFinished success downloadcore ");
		if (task == null) {
			return;
		}

		if (isAntiStealingOk) {
			KuwoLog.info(TAG, "Antistealing success: " + ret.url);
			task.antiResult = ret;
			task.url = UrlConverter.convert(ret.url);
			task.format = ret.format;
			task.bitrate = ret.bitrate;

			DownloadSongInfo finDownloadSongInfo = DownCacheMgr.getFinishedSong(task.type, task.quality,
					task.music.rid);

			if (finDownloadSongInfo != null) {
				task.tempPath = finDownloadSongInfo.path;
				task.bitrate = finDownloadSongInfo.bitrate;
				task.format = DownCacheMgr.getSongFormat(task.tempPath);
				currentStep = Step.DOWNFINISH;
			} else {
				String temppath = DownCacheMgr.getUnFinishedSong(task);
				if (TextUtils.isEmpty(temppath)) {
					temppath = task.downloadStrategy.createTempPath(task);
				}

				if (!TextUtils.isEmpty(task.tempPath) && !temppath.equals(task.tempPath)) {
					DownCacheMgr.deleteTempFile(task.tempPath);
				}

				task.tempPath = temppath;
				lastTempPath = temppath;

				currentStep = Step.REALDOWNLOAD;
			}

		} else {
			KuwoLog.warn(TAG, "Antistealing failed");
			setError(ErrorCode.ANTISTEALING_FAILED);
			currentStep = Step.FAILED;
		}

		process();
	}

	@Override
	public void onTimer(RepeatTimer timer) {
		if (task == null) {
			return;
		}

		if (task.delegate != null) {
			speedSlot[nextSpeedSlotPos] = currentSize;
			++nextSpeedSlotPos;
			if (nextSpeedSlotPos >= SPEEDSLOT_SIZE) {
				nextSpeedSlotPos = 0;// rewind
			}

			// KB/s estimated from the oldest slot value
			float speed = ((currentSize - speedSlot[nextSpeedSlotPos]) * 2f / SPEEDSLOT_SIZE / 1024);
			if (speed < 0) {
                speed = 0;
            }
			notifyDelegate(progressRunner.pack(task, totalSize, currentSize, speed));
		}
	}

	/**
	 * Marks the task as running and picks a default strategy by type. A task with music starts at
	 * FIND_FINISHED_FILE, and one with only a url gets a temp path if it lacks one and starts at
	 * REALDOWNLOAD. Otherwise currentStep stays as it was. Exceptions are logged and process()
	 * still runs.
	 */
	public void start(FinalDownloadTask task) {
		KuwoLog.info(TAG, "start");
		this.task = task;
		if (this.task == null)
			return;

		try {
			this.task.running = true;

			if (this.task.downloadStrategy == null) {
				this.task.downloadStrategy = StrategyCreator.createStrategy(this.task.type);
			}

			SdCardStateMonitor.isSdCardAvailable();
			if (this.task.music != null) {
				KuwoLog.info(TAG, "start:" + this.task.music.name);
				currentStep = Step.FIND_FINISHED_FILE;
			} else {
				if (this.task.url != null) {
					KuwoLog.info(TAG, "start:" + this.task.url);
					if (TextUtils.isEmpty(this.task.tempPath)) {
						this.task.tempPath = this.task.downloadStrategy.createTempPath(this.task);
					}
					currentStep = Step.REALDOWNLOAD;
				} else {
					String s = "kwtest temppath = " + this.task.tempPath;
				}
			}
			retryTimes = 0;
		} catch (Exception e) {
			KuwoLog.logThrowable(TAG + ".start()", e);
		}
		if (this.task != null) {
			process();
		}
	}

	/**
	 * Cancels everything through clear(); neither the delegate nor the finished listener is
	 * called.
	 */
	public void stop() {
		KuwoLog.info(TAG, "stop");
		clear();
	}

	/**
	 * Posts a Progress call to the task's delegate, skipped while the app exits. pack() fills the
	 * fields and returns the same instance.
	 */
	public static final class ProgressRunner extends Runner {

		public FinalDownloadTask task;
		public int totalSize;
		public int currentSize;
		public float speed;
		@Override
		public void call() {
			if(App.isExiting())
			    return;
			try {
				String buff = "task type progressrunner = " + task.type.toString();
				task.delegate.DownloadDelegate_Progress(task.taskID, task.type.ordinal(), totalSize, currentSize, speed);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public ProgressRunner pack(FinalDownloadTask task, int totalSize, int currentSize, float speed) {
			this.task = task;
			this.totalSize = totalSize;
			this.currentSize = currentSize;
			this.speed = speed;
			return this;
		}
	}
}
