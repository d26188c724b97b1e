package cn.zenrevik.unkeep.base.utils;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.ThreadPool;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class CopyRightState {
    public static String clientIp = "";
    public static String clientArea = "";
    public static final String LOG_TAG = "d";
    public static String locationId = "";
    /**
     * Until a response supplies them, locationId stays empty and activeUser stays "0". An empty
     * location id makes MusicPermissionChecker treat the app as the overseas version.
     */
    public static String activeUser = "0";
    /**
     * Only a RESULT=0 line changes this flag, and it only sets it to false. No code here sets it
     * back to true.
     */
    public static boolean hasCopyright = true;
    public static boolean checked;

    public static String setLocationId(String id) {
        CopyRightState.locationId = id;
        return id;
    }

    public static String setActiveUser(String user) {
        CopyRightState.activeUser = user;
        return user;
    }

    public static void checkCopyright() {
        ThreadPool.execute(ThreadPool.TaskPriority.NET, new Runnable() {
            @Override
            public void run() {
                String ipUrl = AppConfig.getIpDomainUrl();
                HttpRequest hr = new HttpRequest();
                // 10 * 1000L gives a ten-second request timeout.
                hr.setTimeout(10 * 1000L);
                String ret = hr.getString(ipUrl, "utf-8");
                // An empty or failed response returns early and leaves every previous value in
                // place.
                if (TextUtils.isEmpty(ret)) {
                    return;
                }
                // Lines may end in LF or CRLF. A response with fewer than three lines is ignored
                // as a whole.
                String[] tmp = ret.split("\\n|\\r\\n");
                if (tmp.length < 3) {
                    return;
                }
                String[] lines = tmp;
                int count = tmp.length;
                for (int index = 0; index < count; ++index) {
                    String i = lines[index];
                    if (i.startsWith("RESULT=")) {
                        if (i.startsWith("RESULT=0")) {
                            CopyRightState.setHasCopyright(false);
                            ConfigFacade.setBoolean("appconfig", "ipdomian_has_copyright", false, false);
                        }
                    } else if (i.startsWith("IP=")) {
                        // Each substring index is the prefix length: "IP=" is 3, "DOMAIN=" is 7,
                        // and "locationid=" and "ActiveUser=" are 11. Matching is case-sensitive,
                        // and when a key repeats, the last line wins.
                        clientIp = i.substring(3);
                        ConfigFacade.setString("appconfig", "ipdomian_client_ip", clientIp, false);
                    } else if (i.startsWith("DOMAIN=")) {
                        clientArea = i.substring(7);
                        ConfigFacade.setString("appconfig", "ipdomian_client_area", clientArea, false);
                    } else if (i.startsWith("locationid=")) {
                        CopyRightState.setLocationId(i.substring(11));
                        ConfigFacade.setString("appconfig", "ipdomian_location_id", CopyRightState.getStoredLocationId(), false);
                    } else if (i.startsWith("ActiveUser=")) {
                        CopyRightState.setActiveUser(i.substring(11));
                        ConfigFacade.setString("appconfig", "ipdomian_active_user", CopyRightState.getStoredActiveUser(), false);
                    }
                }

                KuwoLog.info(CopyRightState.getLogTag(), "checkCopyight   HAS_COPYRIGHT:" + CopyRightState.hasCopyright() + " CLIENT_IP:" + CopyRightState.clientIp + " CLIENT_AREA " + CopyRightState.clientArea + " LOCATION_ID: " + CopyRightState.getStoredLocationId());
            }
        });
    }

    /**
     * Returns the first non-loopback IPv4 address in the order interfaces and addresses are
     * enumerated. Returns null when there is none or when listing the interfaces throws
     * SocketException.
     */
    public static String getLocalIp() {
        try {
            Enumeration e = NetworkInterface.getNetworkInterfaces();

            while (e.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) e.nextElement();
                Enumeration inetAddresses = ni.getInetAddresses();

                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }

            return null;
        } catch (SocketException ex) {
            return null;
        }
    }

    public static String getStoredLocationId() {
        return locationId;
    }

    public static String getStoredActiveUser() {
        return activeUser;
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    public static boolean hasCopyright() {
        return hasCopyright;
    }

    public static boolean setHasCopyright(boolean flag) {
        hasCopyright = flag;
        return flag;
    }

    public static String getActiveUser() {
        return activeUser;
    }

    public static String getLocationId() {
        return locationId;
    }
}
