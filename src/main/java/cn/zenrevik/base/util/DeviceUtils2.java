/*
 * Holds device and install facts in mutable static fields for the whole process. initialize fills
 * them once: package and signature data, a fixed version and channel, install file names,
 * first-install or version-change flags, NEON support, total memory, the short id, the stored or
 * generated device id, and the VIN code. Device id and VIN code are kept in MultiProcessSp under
 * the "appconfig" file. Only the main process creates or rewrites them; other processes only read
 * them back. The getters reload these values lazily if a field is still empty, so a getter called
 * before initialize reads the stored value rather than a fresh one.
 */
package cn.zenrevik.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.stat.event.AppEvent;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.base.utils.AppSignatureUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class DeviceUtils2 {
    /**
     * Preference key under which the device id is stored, not the id itself.
     */
    private static final String DEVICE_ID = "ThisDeviceID";

    public static String arTag = "";
    public static String channelName = "unknown";

    public static String cpuModel;

    public static String deviceId;

    public static String extraInfo;

    /**
     * Set only by checkVersionChange, when no installed version was recorded before.
     */
    public static boolean firstInstall = false;

    /**
     * Starts true, so it stays true when /proc/cpuinfo has no Features line or cannot be read.
     */
    public static boolean hasNeon = true;

    public static String installFileName;

    public static boolean initialized = false;

    public static boolean isSystemApp;

    /**
     * Overwritten by loadDeviceId and generateDeviceId. Null when generation runs outside the main
     * process.
     */
    public static StringBuilder logBuffer = new StringBuilder();

    /**
     * True when loadDeviceId found no stored id during this run.
     */
    public static boolean newDevice = false;

    /**
     * Eight digits taken from the clock at first use. It also serves as the default decryption
     * password in CipherUtils.
     */
    public static String shortId = "";

    public static String signatureSha1;

    public static int versionCode;

    // 软件版本号
    public static String versionName = "";

    public static String packageName;

    public static boolean versionChanged = false;

    public static String macAddress;

    /**
     * Cached by readTotalMemory, in kilobytes as listed in /proc/meminfo. Zero means not read yet.
     */
    public static long totalMemory;
    public static boolean memoryFlag = false;

    public static String tvArTag = "";

    public static String tvInstallFileName;

    public static boolean pendingFlag = false;

    public static int screenWidth;
    public static int screenHeight;
    public static float screenDensity;
    public static int screenDensityDpi;

    public static String vinCode;

    /**
     * 初始化数据
     */
    public static synchronized boolean initialize(Context context) {
        if (initialized) {
            return true;
        }
        try {
            packageName = context.getPackageName();
            // Errors in the signature digest or Wi-Fi lookup are swallowed. If one fails, the
            // fields after it in this block keep their previous values.
            signatureSha1 = AppSignatureUtils.getSignatureDigest(context, packageName, "SHA1");

            WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            macAddress = wifiInfo.getMacAddress();
            KuwoLog.info("Uid", "MAC_ADDR:" + macAddress);
        } catch (Exception e) {

        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
            // The version name is a fixed literal, not the package's own value. checkVersionChange
            // below compares against this literal, so changing it marks every existing install as
            // changed.
            versionName = "8.5.5.0";
            arTag = "kwplayer_ar_" + versionName;
            tvArTag = "kwplayertv_ar_" + "2.6.7.1";
            //kwplayer_ar_8.5.5.0_sdk_zcsd_shop

            context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // The install file name is arTag, an underscore, channelName and ".apk". The TV name
            // is built the same way from tvArTag.
            installFileName = arTag;
            tvInstallFileName = tvArTag;

            channelName = "sdk_zcsd_shop";

            installFileName += "_" + channelName;
            tvInstallFileName += "_" + channelName;

            tvInstallFileName += ".apk";
            installFileName += ".apk";
            KuwoLog.verbose("DeviceUtils", "install source:" + installFileName);

            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (pi.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                // Also true for a system app that was updated. Nothing ever sets it back to false.
                isSystemApp = true;
            }
        } catch (Exception e) {
            System.out.println(e);
        }
        // 记录安装版本，检查是否首次安装或版本变化
        checkVersionChange();
        // 检测是否支持NEON指令
        checkNeonSupport();
        // 读取内存
        totalMemory = readTotalMemory();
        KuwoLog.info("内存", memoryFlag + "");
        KuwoLog.debug("DeviceUtils", "screen width:" + screenWidth + " height:" + screenHeight + " density:" + screenDensity + " densitydpi:" + screenDensityDpi);
        // The short id and the device id come after the version check. initialized is set before
        // loadDeviceId, so a failure there does not make a later call repeat the whole setup.
        DeviceUtils2.initShortId();
        initialized = true;
        loadDeviceId();
        initVinCode();
        return true;
    }

    public static boolean isVinEnabled(){
        return true;
    }

    public static boolean isExtraFeatureEnabled() {
        return false;
    }

    /** Test mode is a build that runs against the test server (App.isDebugServer()). */
    public static boolean isTestMode() {
        // False when there is no App instance yet, rather than throwing.
        return App.getInstance() != null && App.getInstance().isDebugServer();
    }

    /** The key the cloud list server knows this device by: its device id. */
    public static String getDevKey() {
        return getDeviceId();
    }

    public static boolean getNewDevice() {
        return newDevice;
    }

    /**
     * In the main process, an empty stored VIN falls back to the car VIN from App. The value is
     * prefixed and written back, for example "ABC123" becomes "zcsd_shop_ABC123". Any value that
     * already begins with "zcsd_shop", even without the underscore, is left as is. Other processes
     * take the stored value unchanged, which may be empty.
     */
    public static void initVinCode() {
        String key = "kuwo_vincode";
        String newVinCode = MultiProcessSp.getStringPref("appconfig", key, "");

        if(ProcessUtils.isInMainProcess(App.getApplication())) {
            if(TextUtils.isEmpty(newVinCode)){
                //作一次兜底
                KuwoLog.info("DeviceUtils","主进程，读取vincode");
                newVinCode = App.getInstance().getCarVinCode();
            }
            if(!TextUtils.isEmpty(newVinCode)) {
                KuwoLog.info("DeviceUtils","vinCode 为："+newVinCode);
                if(!newVinCode.startsWith("zcsd_shop")) {
                    newVinCode = "zcsd_shop_"+newVinCode;
                }
                KuwoLog.info("DeviceUtils","添加前缀之后vinCode 为："+newVinCode);
                MultiProcessSp.setStringPref("appconfig", key, newVinCode, false);
            }
        }
        vinCode = newVinCode;
    }

    public static String getVinCode() {
        // Reloads with a null default, so this can return null when nothing was ever stored.
        if(TextUtils.isEmpty(vinCode)){
            vinCode=MultiProcessSp.getStringPref("appconfig","kuwo_vincode",null);
        }
        KuwoLog.info("DeviceUtils","getVinCode:"+vinCode);
        return vinCode;
    }

    public static  String getUniqueId(){
        String id;
        // isVinEnabled returns true, so this returns the VIN code and the device-id branch is not
        // taken.
        if(isVinEnabled()){
            id = getVinCode();
        }else {
            id = getDeviceId();
        }
        return id;
    }

    public static String getDeviceId() {
        // Only reads the stored id, with "" as the default. Only loadDeviceId creates a new one.
        if (TextUtils.isEmpty(deviceId))
            deviceId = MultiProcessSp.getStringPref("appconfig", DEVICE_ID, "");
        KuwoLog.info("DeviceUtils","getDeviceId:"+deviceId);
        return deviceId;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static String getSignatureSha1() {
        return signatureSha1;
    }

    public static void fetchAppUid() {
        String appUid = ConfigFacade.getString("appconfig", "appuid", "");
        KuwoLog.debug("UidFetcher", "appUid = " +appUid);
        UidFetcher.fetchAppUid(appUid);
    }

    /**
     * When the stored uid is empty or "0", a fetch is started. This call still returns the old
     * empty or "0" value; a later call sees whatever the fetch stores.
     */
    public static String getAppUid() {
        String appUid = ConfigFacade.getString("appconfig", "appuid", "");
        if (TextUtils.isEmpty(appUid) || appUid.equals("0")) {
            fetchAppUid();
        }
        return appUid;
    }

    /**
     * 读取内存大小
     */
    public static long readTotalMemory() {
        // A cached positive value is returned at once. A failed read leaves the cache at 0, so the
        // next call tries again.
        if (totalMemory > 0) {
            return totalMemory;
        }

        long memory = 0;
        try {
            BufferedReader localBufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 1024);
            try {
                String str1 = localBufferedReader.readLine();
                if (str1 == null) {
                    return 0;
                }
                // The first line looks like "MemTotal:  3891204 kB". Splitting on whitespace makes
                // the second token "3891204", which becomes the result in kilobytes.
                String str2 = str1.split("\\s+")[1];
                memory = Integer.valueOf(str2).intValue();
                totalMemory = memory;
            } finally {
                localBufferedReader.close();
            }
        } catch (Throwable localObject) {
        }
        KuwoLog.info("内存", "总内存：" + memory);
        return memory;
    }

    /**
     * 读取 /proc/cpuinfo 第一行的值
     */
    public static String getCpuModel() {
        // Cached only after a non-empty value has been read.
        if (!TextUtils.isEmpty(cpuModel)) {
            return cpuModel;
        }
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr);
            // Takes the part after the first colon and its following spaces. For example
            // "processor\t: 0" yields "0". If the line has no colon, the [1] index throws
            // ArrayIndexOutOfBoundsException, which is not caught here.
            cpuModel = br.readLine().split(":\\s+", 2)[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fr != null) {
                try {
                    fr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return cpuModel;
    }

    /**
     * 校验是否支持NEON指令
     */
    public static void checkNeonSupport() {
        // hasNeon keeps its starting value of true unless a Features line is found. ARMv8 lists
        // NEON as "asimd".
        try {
            InputStream is = new FileInputStream("/proc/cpuinfo");
            InputStreamReader ir = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(ir);
            try {
                String nameFeatures = "Features"; // name-value pairs
                while (true) {
                    String line = br.readLine();
                    if (line == null)
                        break;
                    // Only lines that split into exactly two parts are used, so a line with a
                    // second colon is skipped. When several Features lines appear, the last one
                    // decides. For example "Features : fp asimd evtstrm" gives true.
                    String[] pairs = line.split(":");
                    if (pairs.length != 2)
                        continue;
                    String key = pairs[0].trim();
                    String val = pairs[1].trim();
                    if (key.compareToIgnoreCase(nameFeatures) == 0) {
                        hasNeon = val.contains("neon") || val.contains("asimd");
                    }

                }
            } finally {
                br.close();
                ir.close();
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public static String getShortId() {
        if (TextUtils.isEmpty(shortId))
            initShortId();
        return shortId;
    }

    /**
     * Sets newDevice only when no stored id exists. In a non-main process generateDeviceId returns
     * null, so deviceId becomes null and stays unsaved.
     */
    public static void loadDeviceId() {
        String id = MultiProcessSp.getStringPref("appconfig", DEVICE_ID, "");
        LogUtils.log("DeviceUtils", "readDeviceId", "id: ");
        if (TextUtils.isEmpty(id)) {
            deviceId = generateDeviceId();
            newDevice = true;
        } else
            deviceId = id;
    }

    public static String generateDeviceId() {
        // Only the main process creates and saves an id. It checks the store again first, so an id
        // saved since loadDeviceId read it is reused.
        if(ProcessUtils.isInMainProcess(App.getApplication())) {
            String id = MultiProcessSp.getStringPref("appconfig", DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                Random rand = new Random(System.currentTimeMillis());
                StringBuilder sb = new StringBuilder();
                // 第一段随机数范围为10000-79999
                int x1 = rand.nextInt(5);
                if (x1 == 0) {
                    x1 = 1;
                }
                // x1 is 1 to 4, because a draw of 0 is turned into 1. The segment is 10000*x1 plus
                // less than 10000*x1, so x1=3 with l1=1234 gives 31234.
                int l1 = rand.nextInt(10000 * x1);
                int l2 = 10000 * x1 + l1;
                sb.append(l2);
                // 第二段随机数范围为500000-1799999
                x1 = 5 + rand.nextInt(5);
                // With x1 from 5 to 9, x1=7 and l1=12345 give 712345. The id is the two segments
                // joined, here "31234712345", eleven or twelve digits long.
                l1 = rand.nextInt(10 * 10000 * x1);
                l2 = 10 * 10000 * x1 + l1;
                sb.append(l2);
                KuwoLog.info("DeviceUtils", "创建一个新的唯一标识：" + sb.toString());
                LogUtils.log("DeviceUtils", "sendAppLog", "" + AppEvent.AppStatus.Install);
                saveDeviceId(sb.toString());
                return sb.toString();
            }
            return id;
        }
        return null;
    }

    public static void checkVersionChange() {
        // The same version stored again leaves both firstInstall and versionChanged false.
        String latestInstVer = ConfigFacade.getString("appconfig", "latest_inst_ver", null);
        if (TextUtils.isEmpty(latestInstVer)) {
            ConfigFacade.setString("appconfig", "latest_inst_ver", versionName, false);
            firstInstall = true;
        } else if (!latestInstVer.equals(versionName)) {
            ConfigFacade.setString("appconfig", "latest_inst_ver", versionName, false);
            versionChanged = true;
        }
    }

    public synchronized static void initShortId() {
        if (!TextUtils.isEmpty(shortId))
            return;
        // Keeps the first eight digits of the current millisecond clock. The appended digits
        // matter only if the clock string were shorter than eight characters; for example
        // "1234567890123" becomes "12345678".
        shortId = (System.currentTimeMillis() + "12345678").substring(0, 8);
    }

    public static void saveDeviceId(String id) {
        KuwoLog.info("DeviceUtils", "writeDeviceId: " + id);
        MultiProcessSp.setStringPref("appconfig", DEVICE_ID, id, false);
    }
}
