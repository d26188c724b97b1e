package com.dravazo.manager;

/**
 * JNI wrapper. The native library loads once, when the class is first initialized, before any
 * constructor or static native call runs.
 */
public class RootManager {   
  public RootManager() {
      // Runs on every construction, not once per process.
      native_setup();
   }
   /**
    * 改變某個檔案或目錄的許可權 
    * @param mode -許可權(如-rwxrwxrwx = 0777)
    * */
   public static final native int chmod(String path, int mode);
   
   /**
    * 改變某個檔案的user與group 
    * @param uid 使用者ID
    * @param gid 群組ID
    * */
   public static final native int chown(String path,int uid,int gid);
   
   /**
    * 刪除系統工具 
    * @param path 路徑
    * */
   public static final native int rmTool(String path);
   
   /**
    * ping url 
    * @param pacCount ping幾次
    * @param pacSize 封包大小
    * @param timeOut timeOut
    * @param url ip or url
    * */
   public static final native int ping(int pacCount,int pacSize,int timeOut,String url);
   /**
    * setPrintkLevel 
    * @param level 0:系统已经无法动作，handler error
    * */
   public static final native int setPrintkLevel(int level);
   
   public static final native int getPrintkLevel();
   
   /**
    * 靜默安裝apk
    * **/
   public static final native int silentInstall(String apkLocalPath, String packageName);

   public static final native void native_setup();

   static {
       // An absolute path. If the file is absent, class initialization fails with
       // UnsatisfiedLinkError.
       System.load("/system/lib/libhiveviewroot_jni.so");
   } 
    
}
