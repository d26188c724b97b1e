/*
 * Reads and writes single values in one SharedPreferences file per process, through static helpers
 * that share a lazily opened preferences object and a cached editor. Whichever method runs first
 * picks the file from the current process name, with ':' changed to '_' and "_preferences"
 * appended, and that choice then holds for every later call, whatever context is passed. Each put
 * stores one value and commits it at once. Each get reads its own type and, if the key holds
 * another type, tries the remaining types in a fixed order and converts the first one found,
 * keeping the caller's default when none fits.
 */
package cn.zenrevik.base.config2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Process;

import java.util.List;

@SuppressLint("UseValueOf")
public class PreferenceUtil {

    /**
     * Opened by whichever method runs first and never reset, so the file name is fixed from then
     * on.
     */
    public static SharedPreferences preferences = null;
    /**
     * Created by the first put and reused by every later put; since each put commits, no change is
     * left pending in it.
     */
    public static SharedPreferences.Editor editor = null;
    /**
     * Read only when the file is first opened; changing it afterwards does not affect the open
     * preferences.
     */
    public static int mode = Context.MODE_PRIVATE;

    /**
     * Scans the running processes for pid; returns null when the list is unavailable or no entry
     * matches.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    public static void putString(Context context, String key, String value) {
        if (preferences == null) {
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            // A process named "pkg:remote" opens "pkg_remote_preferences"; if getProcessName
            // returned null, string concatenation gives "null_preferences".
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, value);
        // commit writes synchronously on the calling thread before returning; its boolean result
        // is not checked.
        editor.commit();
    }

    public static String getString(Context context, String key, String defaultVal) {
        if (preferences == null) {
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }

        try {
            // getString throws ClassCastException only when the key exists with a non-string
            // value; an absent key just returns defaultVal.
            defaultVal = preferences.getString(key, defaultVal);
        } catch (ClassCastException e) {
            // the key holds another type; convert it
            long longRet = 0;
            boolean boolRet = false;
            int intRet = 0;
            float floatRet = 0;
            boolean retLong = false, retInt = false, retBoolean = false, retFloat = false;
            // Tries long, then int, boolean and float; the else-if chain below takes the first
            // type that was read, so the extra flags set with it never change the result. E.g. a
            // stored boolean true fails as long and int and becomes "1", and a stored float 2.5
            // becomes "2.5"; a string set matches none and keeps defaultVal.
            try {
                longRet = preferences.getLong(key, 0L);
                retLong = true;
                retFloat = true;
                retBoolean = true;
            } catch (ClassCastException ex) {
                try {
                    intRet = preferences.getInt(key, 0);
                    retInt = true;
                    retFloat = true;
                    retBoolean = true;
                } catch (ClassCastException exc) {
                    try {
                        boolRet = preferences.getBoolean(key, false);
                        retBoolean = true;
                        retFloat = true;
                    } catch (ClassCastException excp) {
                        try {
                            floatRet = preferences.getFloat(key, 0);
                            retFloat = true;
                        } catch (ClassCastException except) {
                        }
                    }
                }
            }
            if (retLong) {
                defaultVal = new Long(longRet).toString();
            } else if (retInt) {
                defaultVal = new Integer(intRet).toString();
            } else if (retBoolean) {
                defaultVal = boolRet ? "1" : "0";
            } else if (retFloat) {
                defaultVal = new Float(floatRet).toString();
            }
        }
        return defaultVal;
    }

    public static void putInt(Context context, String key, int value) {
        if (preferences == null) {
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putInt(key, value);
        editor.commit();
    }

    public static void putLong(Context context, String key, long value) {
        if (preferences == null) {
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putLong(key, value);
        editor.commit();
    }

    public static int getInt(Context context, String key, int defaultVal) {

        if (preferences == null) {
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }
        try {
            defaultVal = preferences.getInt(key, defaultVal);
        } catch (ClassCastException e) {
            // the key holds another type; convert it
            String stringRet = "";
            long longRet = 0;
            boolean booleanRet = false;
            float floatRet = 0;
            boolean retString = false, retLong = false, retBoolean = false, retFloat = false;
            // Tries string, then long, boolean and float. A string is parsed as a decimal int:
            // "42" gives 42, while "4.2" or "" keeps defaultVal.
            try {
                stringRet = preferences.getString(key, "");
                retString = true;
                retLong = true;
                retFloat = true;
            } catch (ClassCastException ex) {
                try {
                    longRet = preferences.getLong(key, 0);
                    retLong = true;
                    retFloat = true;
                } catch (ClassCastException exc) {
                    try {
                        booleanRet = preferences.getBoolean(key, false);
                        retBoolean = true;
                        retFloat = true;
                    } catch (ClassCastException excp) {
                        try {
                            floatRet = preferences.getFloat(key, 0);
                            retFloat = true;
                        } catch (ClassCastException except) {
                        }
                    }
                }
            }
            if (retString) {
                try {
                    defaultVal = Integer.parseInt(stringRet);
                } catch (NumberFormatException e2) {
                }
            } else if (retLong) {
                // Narrowing keeps only the low 32 bits: 4294967297L becomes 1.
                defaultVal = (int) longRet;
            } else if (retBoolean) {
                // A boolean maps to 1 for true and 0 for false.
                defaultVal = (booleanRet) ? 1 : 0;
            } else if (retFloat) {
                // Truncates toward zero: 2.9f gives 2 and -2.9f gives -2.
                defaultVal = (int) floatRet;
            }
        }
        return defaultVal;
    }

    public static void putFloat(Context context, String key, float value) {
        if (preferences == null) {
            // Uses the process name, the same as the other methods, so the file does not depend on
            // which call comes first.
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putFloat(key, value);
        editor.commit();
    }

    public static long getLong(Context context, String key, long defaultVal) {

        if (preferences == null) {
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }
        try {
            defaultVal = preferences.getLong(key, defaultVal);
        } catch (ClassCastException e) {
            // the key holds another type; convert it
            String stringRet = "";
            boolean booleanRet = false;
            int intRet = 0;
            float floatRet = 0;
            boolean retString = false, retInt = false, retBoolean = false, retFloat = false;
            // Tries string, then int, boolean and float. An unparseable string keeps defaultVal,
            // an int widens exactly and a boolean gives 1 or 0.
            try {
                stringRet = preferences.getString(key, "");
                retString = true;
                retInt = true;
                retFloat = true;
            } catch (ClassCastException ex) {
                try {
                    intRet = preferences.getInt(key, 0);
                    retInt = true;
                    retFloat = true;
                } catch (ClassCastException exc) {
                    try {
                        booleanRet = preferences.getBoolean(key, false);
                        retBoolean = true;
                        retFloat = true;
                    } catch (ClassCastException excp) {
                        try {
                            floatRet = preferences.getFloat(key, 0);
                            retFloat = true;
                        } catch (ClassCastException except) {
                        }
                    }
                }
            }
            if (retString) {
                try {
                    defaultVal = Long.parseLong(stringRet);
                } catch (NumberFormatException e2) {
                }
            } else if (retInt) {
                defaultVal = intRet;
            } else if (retBoolean) {
                defaultVal = (booleanRet) ? 1 : 0;
            } else if (retFloat) {
                // Truncates toward zero: 7.8f gives 7.
                defaultVal = (long) floatRet;
            }
        }
        return defaultVal;
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (preferences == null) {
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static float getFloat(Context context, String key, float defaultVal) {
        if (preferences == null) {
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }
        try {
            defaultVal = preferences.getFloat(key, defaultVal);
        } catch (ClassCastException e) {
            // the key holds another type; convert it
            String stringRet = "";
            long longRet = 0;
            int intRet = 0;
            boolean booleanRet = false;
            boolean retString = false, retLong = false, retInt = false, retBoolean = false;
            // Tries string, then long, int and boolean; a string goes through Float.parseFloat, so
            // "3.5" gives 3.5 and "abc" keeps defaultVal.
            try {
                stringRet = preferences.getString(key, "");
                retString = true;
                retLong = true;
                retInt = true;
                retBoolean = true;
            } catch (ClassCastException ex) {
                try {
                    longRet = preferences.getLong(key, 0);
                    retLong = true;
                    retInt = true;
                    retBoolean = true;
                } catch (ClassCastException exc) {
                    try {
                        intRet = preferences.getInt(key, 0);
                        retInt = true;
                        retBoolean = true;
                    } catch (ClassCastException excp) {
                        try {
                            booleanRet = preferences.getBoolean(key, false);
                            retBoolean = true;
                        } catch (ClassCastException except) {
                        }
                    }
                }
            }
            if (retString) {
                try {
                    defaultVal = Float.parseFloat(stringRet);
                } catch (NumberFormatException e2) {
                }
            } else if (retLong) {
                // Large longs round to the nearest float: 16777217L becomes 16777216.0.
                defaultVal = longRet;
            } else if (retInt) {
                defaultVal = intRet;
            } else if (retBoolean) {
                defaultVal = (booleanRet) ? 1 : 0;
            }
        }
        return defaultVal;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        if (preferences == null) {
            String processName = getProcessName(context, Process.myPid());
            if (null != processName) {
                processName = processName.replace(":", "_");
            }
            preferences = context.getSharedPreferences(processName + "_preferences", mode);
        }
        try {
            defaultVal = preferences.getBoolean(key, defaultVal);
        } catch (ClassCastException e) {
            // the key holds another type; convert it
            String stringRet = "";
            long longRet = 0;
            int intRet = 0;
            float floatRet = 0;
            boolean retString = false, retLong = false, retInt = false, retFloat = false;
            // Tries string, then long, int and float, taking the first type that reads without
            // ClassCastException.
            try {
                stringRet = preferences.getString(key, "");
                retString = true;
                retLong = true;
                retInt = true;
                retFloat = true;
            } catch (ClassCastException ex) {
                try {
                    longRet = preferences.getLong(key, 0);
                    retLong = true;
                    retInt = true;
                    retFloat = true;
                } catch (ClassCastException exc) {
                    try {
                        intRet = preferences.getInt(key, 0);
                        retInt = true;
                        retFloat = true;
                    } catch (ClassCastException excp) {
                        try {
                            floatRet = preferences.getFloat(key, 0);
                            retFloat = true;
                        } catch (ClassCastException except) {
                        }
                    }
                }
            }
            if (retString) {
                // Case-insensitive: "TRUE", "true" and "1" give true; any other string, such as
                // "yes" or "", gives false.
                stringRet = stringRet.toLowerCase();
                if ("true".equals(stringRet) || "1".equals(stringRet))
                    defaultVal = true;
                else
                    defaultVal = false;
            } else if (retLong) {
                // Only exactly 1 counts as true, so 2 or -1 gives false; the int case below
                // follows the same rule.
                if (longRet == 1)
                    defaultVal = true;
                else
                    defaultVal = false;
            } else if (retInt) {
                if (intRet == 1)
                    defaultVal = true;
                else
                    defaultVal = false;
            } else if (retFloat) {
                // Any float below 1e-14 is false, so 0 and every negative value give false while
                // 0.5 gives true.
                if (floatRet < 1e-14)
                    defaultVal = false;
                else
                    defaultVal = true;
            }

        }
        return defaultVal;
    }
}
