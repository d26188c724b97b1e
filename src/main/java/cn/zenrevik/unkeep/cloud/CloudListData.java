/*
 * Holds one song list as described in a server response, filled line by line. parseLine splits a
 * line at its first '=' and passes the parts to setField, which stores the value in the matching
 * public field. Values under the key info are parsed into Music objects and appended to musics.
 * Numeric fields that fail to parse keep their previous value, and unknown keys are logged. The
 * constructor gives the strings empty values and sets type to LIST_ERROR_TYPE, so fields absent
 * from the response are not null.
 */
package cn.zenrevik.unkeep.cloud;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.Md5Utils;
import cn.zenrevik.base.log.KuwoLog;

import java.util.ArrayList;
import java.util.List;

public class CloudListData {
    public static String logTag = "CloudListData";
    public long tmpId;
    public String op;
    public String result;
    public ListType type;
    public long cloudId;
    public int version;
    public String name;
    public List<Music> musics;

    public CloudListData() {
        name = ""; //$NON-NLS-1$
        op = ""; //$NON-NLS-1$
        result = ""; //$NON-NLS-1$
        type = ListType.LIST_ERROR_TYPE;
        musics = new ArrayList<Music>();
    }

    /**
     * Returns null if songrid is missing or not a number: findValue gives null, Integer.valueOf
     * throws NumberFormatException, and the exception is caught below. A non-numeric duration or
     * mvflag also drops the whole song, while bad tpay, pay or overseas_pay values fall back to 0.
     */
    private Music parseSong(String infoValue) {
        Music music = new Music();
        String value = ""; //$NON-NLS-1$

        try {
            value = findValue("songrid", infoValue); //$NON-NLS-1$
            music.rid = Integer.valueOf(value);
            music.album = findValue("album", infoValue); //$NON-NLS-1$
            music.name = findValue("name", infoValue); //$NON-NLS-1$
            music.artist = findValue("artist", infoValue); //$NON-NLS-1$
            value = findValue("duration", infoValue); //$NON-NLS-1$

            music.payVersion = 0;
            try {
                music.payVersion = Integer.parseInt(findValue("tpay",
                        infoValue));
            } catch (Exception e) {

            }
            if (music.payVersion != 0) {
                music.ext3 = true;
            }

            if (!TextUtils.isEmpty(value)) {
                music.duration = Integer.valueOf(value);
            }

            value = findValue("pay", infoValue); //$NON-NLS-1$
            int pay = 0;
            if (!TextUtils.isEmpty(value)) {
                try {
                    pay = Integer.valueOf(value);
                } catch (Exception e) {
                    pay = 0;
                }
            }

            value = findValue("overseas_pay", infoValue); //$NON-NLS-1$
            int oversea_pay = 0;
            if (!TextUtils.isEmpty(value)) {
                try {
                    oversea_pay = Integer.valueOf(value);
                } catch (Exception e) {
                    oversea_pay = 0;
                }
            }
            music.oversea_pay = oversea_pay;
            music.oversea_copyright = findValue("overseas_copyright", infoValue);

            music.setChargeType(pay);
            // Ext holds an MD5 digest of a fixed prefix followed by the charge type.
            music.setExt(Md5Utils.md5("acme" + (music.getChargeType())));

            value = findValue("mvflag", infoValue);
            if (!TextUtils.isEmpty(value)) {
                music.hasMv = (Integer.valueOf(value) > 0);
            }
            music.mvQuality = findValue("mvquality", infoValue);

            return music;
        } catch (NumberFormatException e) {
            KuwoLog.logThrowable(logTag, e);
        } catch (IndexOutOfBoundsException e1) {
            KuwoLog.logThrowable(logTag, e1);
        }

        return null;
    }

    /**
     * Finds the first occurrence of key anywhere in str, including inside a longer key. It skips
     * the key plus one separator character and reads up to the next comma or the end. For key
     * duration in "name=A,duration=240,pay=1" it returns "240". A value containing a comma is cut
     * at that comma.
     */
    public String findValue(String key, String str) {
        int index = str.indexOf(key);
        if (-1 == index) {
            return null;
        }

        index += (key.length() + 1);

        int endIndex = str.indexOf(',', index);
        if (-1 == endIndex) {
            return str.substring(index);
        }

        return str.substring(index, endIndex);
    }

    /**
     * Returns false when the line has no '=', or when OutOfMemoryError is thrown while storing the
     * value.
     */
    public boolean parseLine(String str) {
        int index = str.indexOf('=', 0);
        if (-1 != index) {
            try {
                setField(str.substring(0, index), str.substring(index + 1));
            } catch (OutOfMemoryError e) {
                return false;
            }
            return true;
        }

        return false;
    }

    public void setField(String key, String value) {
        if (key.equals("info")) //$NON-NLS-1$
        {
            Music song = parseSong(value);
            // Songs that failed to parse or have rid <= 0 are dropped silently.
            if ((null != song) && (song.rid > 0)) {
                musics.add(song);
            }
        } else if (key.equals("name")) //$NON-NLS-1$
        {
            name = value;
        } else if (key.equals("pid")) //$NON-NLS-1$
        {
            try {
                cloudId = Long.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("tmpid")) //$NON-NLS-1$
        {
            try {
                // Parsed as an int and widened to long, so tmpid values beyond int range throw and
                // leave the previous value.
                tmpId = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("ver")) //$NON-NLS-1$
        {
            try {
                version = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else if (key.equals("cliop")) //$NON-NLS-1$
        {
            op = value;
        } else if (key.equals("opret")) //$NON-NLS-1$
        {
            result = value;
        } else if (key.equals("type")) //$NON-NLS-1$
        {
            type = CloudHelper.fromServerType(value);
        } else if (key.equals("songinfo")) //$NON-NLS-1$
        {
            // songinfo 字段忽略
        } else {
            KuwoLog.error(logTag, "CloudListData: error key " + key); //$NON-NLS-1$
        }
    }
}
