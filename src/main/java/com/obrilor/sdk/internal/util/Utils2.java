/*
 * Static helpers: an installed-app check that returns 1 or 0, a stored MAC string, reading the pay
 * agreement text from a raw resource, and copying the icon font resource into the files directory
 * when it is absent.
 */
package com.obrilor.sdk.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obrilor.sdk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 工具类
 */
public final class Utils2 {
	public static String macAddress = "";

	/**
	 * 判断指定应用是否安装
	 *
	 * @param ctx 上下文
	 * @param packageName 包名字符串
	 * @return 1,已安装,0,未安装
	 */
	public final static int isAppInstalled(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		if (TextUtils.isEmpty(packageName)) {
			return 0;
		}
		try {
			// Flags 0 asks for no extra data; only the thrown NameNotFoundException decides the
			// result.
			pm.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}

		return 1;
	}

	/**
	 * 获取mac地址
	 *
	 * @return mac地址
	 */
	public final static String getMacAddress() {
		// Returns the static field's current value, which starts as an empty string.
		return macAddress;
	}

	/**
	 * 读取支付协议内容
	 * @param ctx 上下文
	 * @return 协议内容
	 */
	public final static String readPayAgreement(Context ctx){
		StringBuffer sb = new StringBuffer();
		try {
			InputStream is = ctx.getResources().openRawResource(R.raw.fun_pay_agreement);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			while((line = br.readLine()) != null){
				// readLine drops line breaks, so lines are joined without separators; on a read
				// error the text read so far is returned.
				sb.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}


	/**
	 * 将图标字体从资源复制到应用文件目录
	 * @param context 上下文
	 * @return true,本次复制成功;文件已存在或复制失败返回false
	 */
	public static boolean copyIconFont(Context context) {
		//判断存在性
		File folder = context.getFilesDir();
		if (!folder.exists()) {
			boolean success = folder.mkdirs();
			if (!success) return false;
		}
		File outputFile = new File(folder, "iconfont.ttf");
		// The copy runs only when the file is absent, so an existing file is never replaced.
		boolean needWriter = !outputFile.exists();

		InputStream is = null;
		FileOutputStream fos = null;
		//不存在才需要写数据
		if (needWriter) {
			try {
				is = context.getResources().openRawResource(R.raw.iconfont);
				fos = new FileOutputStream(outputFile);
				byte[] bytes = new byte[8192];
				int read;
				// Copies in 8 KB chunks until read returns -1 at the end of the resource.
				while ((read = is.read(bytes)) > 0) {
					fos.write(bytes, 0, read);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				if (null != is) {
					try {
						is.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (null != fos) {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			//文件已存在，不再复制
			return false;
		}
		// True only when this call wrote the file; false means either the file already existed or
		// the copy failed, so false alone does not tell whether the font is usable.
		return true;
	}
}
