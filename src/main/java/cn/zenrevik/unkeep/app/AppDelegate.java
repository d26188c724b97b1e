/*
 * Runs application startup. setup first records the package name for path building, then calls
 * initModules, then installs the crash handler if App asks for one, then starts service logging.
 * In the main process it also connects MainService and sends start and install logs. initModules
 * builds the full module set only in the main process; other processes just warm the download
 * cache on the thread pool. Work queued on the thread pool runs alongside the rest of setup, and
 * the anonymous runners reach the stored Application through getApplication.
 */
package cn.zenrevik.unkeep.app;

import android.app.Application;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.db.DatabaseManager;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.servicelog.ServiceLogger;
import cn.zenrevik.base.util.CrashHandler;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.FileHelper;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.PathUtil;
import cn.zenrevik.base.util.ProcessUtils;
import cn.zenrevik.base.util.SdCardStateMonitor;
import cn.zenrevik.base.util.ThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.list.ListMgrHolder;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.ToastUtil;
import cn.zenrevik.open.KwLogMgr;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.MainService;
import cn.zenrevik.unkeep.base.utils.CopyRightChecker;
import cn.zenrevik.unkeep.account.UserAccountHolder;
import cn.zenrevik.unkeep.service.downloader.DownCacheMgr;
import cn.zenrevik.unkeep.vip.charge.PartnerChecker;

import javax.net.ssl.HttpsURLConnection;

public class AppDelegate {
    private Application application;

    public AppDelegate(Application application) {
        this.application = application;
    }

    public void setup() {
        //根据包名，设置路径
        final String packageName = application.getPackageName();
        // A null or empty package name is skipped, so PathUtil is only handed a real name.
        if (!TextUtils.isEmpty(packageName)) {
            PathUtil.setPackageName(packageName);
        }

        boolean isInMainProcess = ProcessUtils.isInMainProcess(application);

        initModules(isInMainProcess);

        KuwoLog.error("", "main: " + App.getInstance().getMainProcessName());
        // Without this flag the default uncaught-exception handler is left in place.
        if (App.getInstance().isCatchException()) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }

        // The external cache directory is fetched on its own thread so the call does not block
        // setup. Any exception it throws is swallowed.
        new Thread() {
            @Override
            public void run() {
                //在新线程中获取外部存储路径
                try {
                    getApplication().getExternalCacheDir();
                } catch (Exception e) {
                }
            }
        }.start();

        // 开启日志服务
        ServiceLogger.start2();

        // The start log is sent only when a vin code is present. The new-install log also needs
        // getNewDevice to return true.
        if (ProcessUtils.isInMainProcess(application)) {
            LogUtils.log("AppDelegate", "onCreate", "Try to Connect Service");
            MainService.connect();
            String vinCode = DeviceUtils2.getVinCode();
            if (!TextUtils.isEmpty(vinCode)) {
                KuwoLog.info("LOG", "vincode： " + vinCode);
                //推送启动日志
                KwLogMgr.sendAppStart();
                if (DeviceUtils2.getNewDevice()) {
                    KwLogMgr.sendNewInstall();
                }
            }
        }
    }

    public void initModules(boolean isInMainProcess) {
        LogUtils.log("AppDelegate", "init", "isMainProgress: " + isInMainProcess);

        // DeviceUtils2 is initialized with the application before the vin code update and the uid
        // fetch that follow in this same task.
        ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY, new MessageManager.Runner() {
            @Override
            public void call() {
                NetworkStateUtil.init();
                SdCardStateMonitor.registerSdCardReceiver();
                DeviceUtils2.initialize(getApplication());
                App.getInstance().updateCarVinCode();
                NetworkStateUtil.init();
                DeviceUtils2.fetchAppUid();
                try {
                    FileHelper.deleteRecursively(PathUtil.getDirectory(3));
                } catch (Exception e) {
                    KuwoLog.error("", "");
                }
                MessageManager.getInstance().syncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        CopyRightChecker.getInstance().startPeriodicCheck();
                        CopyRightChecker.getInstance().checkLocation();
                    }
                });
            }
        });

        ToastUtil.setContext(application);

        // setFollowRedirects is a static HttpURLConnection setting, so it applies to every
        // HttpURLConnection created afterwards in this process.
        HttpsURLConnection.setFollowRedirects(true);

        // The database is initialized before the module getters run. In other processes only the
        // download cache lookup below runs, on the thread pool.
        if (isInMainProcess) {
            DatabaseManager.init(application);
            ModMgr.getPlayControl();
            ListMgrHolder.getListMgr();
            ModMgr.getRadioMgr();
            ModMgr.getAudioEffectMgr();
            UserAccountHolder.initAccountInfo();
            // 车载模块的音效模块初始化
            ModMgr.getCarEffectMgr().init(application);
        } else {
            ThreadPool.execute(ThreadPool.TaskPriority.IMMEDIATELY, new MessageManager.Runner() {
                @Override
                public void call() {
                    KuwoLog.info("KuwoContentProvider", "start");
                    // The elapsed time in milliseconds of getDownloadFile(0L) is logged around the
                    // call.
                    long startTime = System.currentTimeMillis();
                    DownCacheMgr.getDownloadFile(0L);
                    KuwoLog.info("KuwoContentProvider", "speed Time " + (System.currentTimeMillis() - startTime));
                }
            });
        }
        // Log initialization and the partner config load happen in every process, after the branch
        // above.
        KuwoLog.init();
        PartnerChecker.getInstance().loadConfig();
    }

    // 获取应用实例
    private Application getApplication() {
        return application;
    }
}
