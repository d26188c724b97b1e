/*
 * Reads an installed package's signing certificates through PackageManager and turns the first one
 * into a lowercase hex digest. getSignatureDigest calls getSignatures and then hashSignature. A
 * package that is not installed gives null rather than an exception.
 */
package cn.zenrevik.unkeep.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AppSignatureUtils {

    /**
     * 获取某个签名类型的签名散列值
     */
    public static String getSignatureDigest(Context context, String pkgName, String digestName) {
        // getSignatures returns null for a package that is not installed, and the check below
        // turns that into a null result.
        Signature[] signatures = getSignatures(context, pkgName);
        if (signatures != null && signatures.length > 0) {
            return hashSignature(signatures[0], digestName);
        }
        return null;
    }


    /**
     * 获得签名数组
     */
    public static Signature[] getSignatures(Context context, String pkgName) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /*
     *@return 签名散列值
     */
    public static String hashSignature(Signature signature, String digestName) {
        byte[] sig = signature.toByteArray();
        // This value is returned unchanged when the named algorithm is unavailable, so a non-null
        // result is not always a real hash.
        String digestString = "error!";
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(digestName);
            if (messageDigest != null) {
                byte[] digest = messageDigest.digest(sig);
                StringBuilder stringBuilder = new StringBuilder();
                for (byte digestByte : digest) {
                    // OR-ing with 0x100 always gives three hex digits, and substring(1, 3) keeps
                    // the last two with their leading zero. For example, byte 0x0A becomes "10a"
                    // and then "0a".
                    stringBuilder.append(Integer.toHexString((digestByte & 0xFF) | 0x100).substring(1, 3));
                }
                digestString = stringBuilder.toString();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digestString;
    }

}
