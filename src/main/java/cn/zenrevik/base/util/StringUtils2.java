package cn.zenrevik.base.util;

import android.text.TextUtils;

import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StringUtils2 {

    public static String mapToJson(Map<String, Object> map) {

        StringBuffer jsonBuffer = new StringBuffer();

        jsonBuffer.append("{");
        if (map.size() > 0) {
            for (String key : map.keySet()) {
                if (key.equals("class")) {
                    continue;
                }
                Object value = map.get(key);
                jsonBuffer.append(JSONObject.quote(key) + ":" + (value instanceof String ? JSONObject.quote((String) value) : value) + ",");

            }
            if (jsonBuffer.charAt(jsonBuffer.length() - 1) == ',') {
                jsonBuffer.deleteCharAt(jsonBuffer.length() - 1);
            }
        }
        jsonBuffer.append("}");

        return jsonBuffer.toString();
    }

    public static String extractAfterColon(String str) {
        String[] temp = str.split(":");
        String retStr = "";
        if (temp.length == 2) {
            retStr = temp[1];
        }
        return retStr;
    }
    
    public static boolean isNotEmpty(String msg){
    	return msg != null && msg.length() > 0;
    }
    
    public interface Callback2{
    }
    
    public static Callback2 delegate;
    
    /**** make throwable to string */
    public static String throwableToString(Throwable e) {
        try {
            StringWriter writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);
            return writer.toString();
        } catch (Throwable tr) {
            return "No Memory, throwable2String failed";
        }
    }
    
	public static boolean isNumeric(String s) {
		if (TextUtils.isEmpty(s))
			return false;
		int sz = s.length();
		for (int i = sz; --i >= 0;) {
			if (!Character.isDigit(s.charAt(i))) {
				if (i != 0 || s.charAt(i) != '-' || sz == 1) {
					return false;
				}
			}
		}
		return true;
	}
	
	public static String[] split(String value, char separatorChar) {
		return splitKeepEmpty(value, separatorChar, false);
	}

	public static String[] splitKeepEmpty(String value, char separatorChar, boolean keepEmtpy) {
		if (value == null) {
			return null;
		}
		int len = value.length();
		if (len == 0) {
			return new String[0];
		}
		List<String> list = new ArrayList<String>();
		int i = 0;
		int start = 0;
		// set once a non-separator char has been seen since the last piece was added
		boolean match = false;
		boolean lastMatch = false;
		while (i < len) {
			if (value.charAt(i) == separatorChar) {
				if (match || keepEmtpy) {
					list.add(value.substring(start, i));
					lastMatch = true;
					match = false;
				}
				start = ++i;
				continue;
			}
			lastMatch = false;
			match = true;
			i++;
		}
		if (match || (keepEmtpy && lastMatch)) {
			list.add(value.substring(start, i));
		}
		return list.toArray(new String[list.size()]);
	}
	
	public static boolean equalsSafe(String s1, String s2){
		if(s1 == null || s2 == null)
			return false;
		return s1.equals(s2);
	}
	
	public static int parseIntOr(String text, int error){
		int ret = error;
		if(isNotEmpty(text)){
			try {
				ret = Integer.parseInt(text);
			}
			catch (Exception e) {
			}		
		}
		return ret;
	}

	public static String bytesToString(byte[] bytes, String charsetName) {
		String str = null;
		if(bytes != null && bytes.length > 0) {
			try {
				str = new String(bytes, charsetName);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return str;
	}
	
	public static String nullToEmpty(String s){
		if(s != null)
			return s;
		else
			return "";
	}		

	public static final String[] HEX_DIGITS = { "0", "1", "2", "3", "4", "5", "6",
        "7", "8", "9", "a", "b", "c", "d", "e", "f" };
}
