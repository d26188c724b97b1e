/*
 * Derives stable device identifiers: a hardware MAC address found through an ordered chain of
 * sources, then hashed with MD5 or SHA-1 into lowercase hex strings, plus an integer platform id
 * worked out from system settings and properties. getDeviceMac depends on getPlatformId, because
 * two platform values change which interface file is read. Both results, and the MD5 device id,
 * are cached in static fields once a usable value is found, so later calls skip the settings and
 * property lookups. Empty or non-positive results are not cached and are recomputed on the next
 * call.
 */
package app.device;

import android.app.AppGlobals;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import app.util.FileUtils;

import java.security.MessageDigest;

public class DeviceIds {
    /**
     * Normalised (trimmed, lowercase) MAC from getDeviceMac; it is written only when non-empty, so
     * a failed lookup is retried next time.
     */
    public static volatile String cachedMac;
    /**
     * MD5 hex of the MAC; it stays null until a non-empty digest has been computed.
     */
    public static volatile String cachedDeviceId;
    /**
     * -1 means not yet resolved. It is read and written inside the synchronized getPlatformId, and
     * readPlatformIdProp also writes it directly; any value above zero is treated as final.
     */
    public static int platformId = -1;

    /**
     * Returns the cached id, or MD5 of the current MAC. If no MAC is found, md5 gets an empty or
     * null string and returns "", which is returned but not cached.
     */
    public static String getDeviceId() {
        String id = cachedDeviceId;
        if (id != null && id.length() != 0) {
            return id;
        }
        id = md5(getDeviceMac());
        if (id != null && id.length() > 0) {
            cachedDeviceId = id;
        }
        return id;
    }

    /**
     * Returns "" when no MAC is available. Otherwise it returns 40 hex chars of SHA-1 over the
     * MAC, the secure android id and the caller's value joined with no separator, so changing any
     * one of them changes the result.
     */
    public static String getAnonymousId(Context context, String value) {
        String anonymousId = "";
        String mac = getDeviceMac();
        if (mac != null && mac.length() > 0) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            anonymousId = sha1(mac + androidId + value);
            String log = "getSHA1 anonymousId " + anonymousId;
        }
        return anonymousId;
    }

    /**
     * Hashes the platform-default-charset bytes of the string; null or empty input gives ""
     * without hashing.
     */
    public static String md5(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }
        return md5Digest(string.getBytes());
    }

    /**
     * Returns 32 lowercase hex chars, or "" for null input or if the digest cannot be created.
     */
    public static String md5Digest(byte[] b) {
        if (b == null) {
            return "";
        }
        String hexString = "";
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            // Clears any prior state on the fresh instance before the single update/digest pass.
            digest.reset();
            digest.update(b);
            hexString = toHex(digest.digest());
        } catch (Exception e) {
        }
        return hexString;
    }

    /**
     * Resolution order: the cached value, then a global setting, then platform-specific properties
     * and sysfs files. The first non-empty source wins.
     */
    public static String getDeviceMac() {
        String mac = cachedMac;
        if (mac == null || mac.length() == 0) {
            ContentResolver contentResolver = AppGlobals.getInitialApplication().getContentResolver();
            mac = Settings.Global.getString(contentResolver, "mi_device_mac");
            String log = "get mac from mi_device_mac " + mac;
            if (mac == null || mac.length() == 0) {
                String sdkLog = "getDeviceMac android.os.Build.VERSION.SDK_INT = " + android.os.Build.VERSION.SDK_INT;
                // True for a TV whose model type is not 19, 29 or 32, or for model types 0 or 2.
                // It only matters when neither of the two branches above it matches.
                boolean should_get_bt_mac   = ((DeviceProps.isTv() && DeviceProps.getModelType() != 19 && DeviceProps.getModelType() != 29 && DeviceProps.getModelType() != 32) || DeviceProps.getModelType() == 0 || DeviceProps.getModelType() == 2);

                // getPlatformId is synchronized and may read many properties on its first call;
                // later calls return its cached value.
                int platform = getPlatformId();
                // Model type 20 is checked first, so it takes the Bluetooth-address property even
                // if its platform is 212 or 214.
                if (DeviceProps.getModelType() == 20) {
                    mac = SystemProperties.get("persist.service.bdroid.bdaddr");
                } else if ((platform == 212) || (platform == 214)) {
                    mac = FileUtils.readFile("/sys/class/net/wlan0/address");
                } else if (should_get_bt_mac) {
                    // On API 28 and above the boot MAC property is tried first. On older APIs mac
                    // is still null here, so TextUtils.isEmpty sends it straight to the eth0 file.
                    if (android.os.Build.VERSION.SDK_INT >= 28) {
                        mac = SystemProperties.get("ro.boot.mac");
                        mac = mac.toLowerCase();
                    }
                    if (TextUtils.isEmpty(mac)) {
                        mac = FileUtils.readFile("/sys/class/net/eth0/address");
                    }
                    if (TextUtils.isEmpty(mac)) {
                        mac = SystemProperties.get("ro.boot.btmac");
                    }
                } else {
                    // Reversed order from the branch above: the boot Bluetooth MAC property first,
                    // then eth0.
                    mac = SystemProperties.get("ro.boot.btmac");
                    if (TextUtils.isEmpty(mac)) {
                        mac = FileUtils.readFile("/sys/class/net/eth0/address");
                    }
                }
            }
            // Sysfs reads usually end with a newline, so trimming is needed before caching or
            // hashing. For example, "AA:BB:CC:DD:EE:FF\n" becomes "aa:bb:cc:dd:ee:ff".
            if (mac != null && mac.length() > 0) {
                mac = mac.trim().toLowerCase();
                cachedMac = mac;
            }
        }
        String log = "getDeviceMac return " + mac;
        return mac;
    }

    /**
     * Same contract as md5 but with SHA-1: null or empty input gives "".
     */
    public static String sha1(String string) {
        if (string == null || string.length() == 0) {
            return "";
        }
        return sha1Digest(string.getBytes());
    }

    /**
     * Returns 40 lowercase hex chars, or "" for null input or if the SHA-1 digest cannot be
     * created.
     */
    public static String sha1Digest(byte[] b) {
        if (b == null) {
            return "";
        }
        String hexString = "";
        try {
            MessageDigest digest = java.security.MessageDigest.getInstance("SHA-1");
            digest.reset();
            digest.update(b);
            hexString = toHex(digest.digest());
        } catch (Exception e) {
        }
        return hexString;
    }

    /**
     * Resolution runs in three steps. First the cached field, then an integer global setting, then
     * a product-number lookup. The lookup is tried under an API 23+ table, and falls through to an
     * older table whenever that one leaves the id at zero or below.
     */
    public static synchronized int getPlatformId() {
        if (platformId > 0) {
            String log = "getPlatform return " + platformId;
            return platformId;
        }
        ContentResolver contentResolver = AppGlobals.getInitialApplication().getContentResolver();
        // Overwrites the field with the setting, defaulting to -1. The -1 is what later branches
        // rely on to mean "not set".
        platformId = Settings.Global.getInt(contentResolver, "mi_platform_id", -1);
        if (platformId > 0) {
            String log = "getPlatform mi_platform_id " + platformId;
            return platformId;
        }

        int product = DeviceProps.getProduct();
        String productLog = "product is " + product;
        // Below API 23 this block is skipped entirely and only the switch after it runs.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            int panel_size_int;
            switch (product) {
                // Only panel size 75 maps directly; other sizes try the platform-id property. If
                // that is absent, the field stays -1 and the older table below gives 614 for
                // product 13.
                case 13: {
                    int panel_size = SystemProperties.getInt("ro.boot.mi.panel_size", 0);
                    switch (panel_size) {
                        case 75:
                            platformId = 637;
                            break;
                        default:
                            readPlatformIdProp();
                            break;
                    }
                    break;
                }
                // Three sub-tables chosen by customer property, then model, each keyed by panel
                // size. Sizes not listed leave the id at -1, so the older table runs, and it has
                // no case 18.
                case 18: {
                    panel_size_int = SystemProperties.getInt("ro.boot.mi.panel_size", 0);
                    String customer = SystemProperties.get("ro.mitv.product.customer");
                    String model = SystemProperties.get("ro.product.model");
                    // equalsIgnoreCase on a property string; SystemProperties.get returns an empty
                    // string, not null, when a key is unset.
                    if (customer.equalsIgnoreCase("pptv")) {
                        switch (panel_size_int) {
                            case 32:
                                platformId = 621;
                                break;
                            case 43:
                                platformId = 622;
                                break;
                            case 55:
                                platformId = 623;
                                break;
                        }
                    } else {
                        if (model.equalsIgnoreCase("MiTV4C")) {
                            switch (panel_size_int) {
                                case 43:
                                    platformId = 626;
                                    break;
                                case 55:
                                    platformId = 627;
                                    break;
                            }
                        } else {
                            switch (panel_size_int) {
                                case 32:
                                    platformId = 620;
                                    break;
                                default:
                                    readPlatformIdProp();
                                    break;
                            }
                        }
                    }
                    break;
                }
                // Only two model strings are recognised; any other model leaves the id unresolved.
                case 23: {//MiBox4
                    String model = SystemProperties.get("ro.product.model");
                    if (model.equalsIgnoreCase("MiBOX4C")) {
                        platformId = 212;
                    } else if (model.equalsIgnoreCase("MiBOX4")) {
                        platformId = 213;
                    }
                    break;
                }
                // The panel size is read but not used; the id is fixed at 803.
                case 22: {
                    panel_size_int = SystemProperties.getInt("ro.boot.mi.panel_size", 0);
                    platformId = 803;
                    break;
                }
                // Region selects one of two panel-size tables; the second also covers size 49.
                case 26: {
                    panel_size_int = SystemProperties.getInt("ro.boot.mi.panel_size", 0);
                    String region = SystemProperties.get("ro.mitv.region");
                    if (region.equalsIgnoreCase("ina")) {
                        switch (panel_size_int) {
                            case 32:
                                platformId = 804;
                                break;
                            case 43:
                                platformId = 806;
                                break;
                            case 55:
                                platformId = 810;
                                break;
                        }
                    } else {
                        switch (panel_size_int) {
                            case 32:
                                platformId = 805;
                                break;
                            case 43:
                                platformId = 807;
                                break;
                            case 49:
                                platformId = 808;
                                break;
                            case 55:
                                platformId = 809;
                                break;
                        }
                    }
                    break;
                }
                case 30: {
                    platformId = 652;
                    break;
                }
                // Every panel size other than 32, including the 0 default for a missing property,
                // maps to 802.
                case 21: {
                    panel_size_int = SystemProperties.getInt("ro.boot.mi.panel_size", 0);
                    switch (panel_size_int) {
                        case 32:
                            platformId = 801;
                            break;
                        default:
                            platformId = 802;
                            break;
                    }
                    break;
                }
                // Six boot platform id values are used as the result directly. Three others (648,
                // 641, 642) only count when paired with a matching panel size. Example: chip id
                // "642" with panel size 43 falls into the 43 branch and ends at 645, 640 or 635.
                case 24: {
                    panel_size_int = SystemProperties.getInt("ro.boot.mi.panel_size", 0);
                    String customer = SystemProperties.get("ro.mitv.product.customer");
                    String chip_id = SystemProperties.get("ro.boot.platform_id");

                    if ("647".equalsIgnoreCase(chip_id)) {
                        platformId = 647;
                    } else if ("650".equalsIgnoreCase(chip_id)) {
                        platformId = 650;
                    } else if ("651".equalsIgnoreCase(chip_id)) {
                        platformId = 651;
                    } else if ("654".equalsIgnoreCase(chip_id)) {
                        platformId = 654;
                    } else if ("655".equalsIgnoreCase(chip_id)) {
                        platformId = 655;
                    } else if ("656".equalsIgnoreCase(chip_id)) {
                        platformId = 656;
                    } else {
                        switch (panel_size_int) {
                            case 32: {
                                if (customer.equalsIgnoreCase("pptv")) {
                                    platformId = 643;
                                } else {
                                    platformId = 634;
                                }
                                break;
                            }
                            case 40: {
                                platformId = 638;
                                break;
                            }
                            case 43: {
                                if ("648".equalsIgnoreCase(chip_id)) {
                                    platformId = 648;
                                } else if (customer.equalsIgnoreCase("pptv")) {
                                    platformId = 645;
                                } else {
                                    // A 3840x2160 resolution property picks 640; any other value,
                                    // including an empty one, picks 635.
                                    String oled = SystemProperties.get("ro.boot.mi.panel_resolution");
                                    if ("3840x2160".equalsIgnoreCase(oled)) {
                                        platformId = 640;
                                    } else {
                                        platformId = 635;
                                    }
                                }
                                break;
                            }
                            case 49: {
                                platformId = 631;
                                break;
                            }
                            case 50: {
                                if ("641".equalsIgnoreCase(chip_id)) {
                                    platformId = 641;
                                } else {
                                    platformId = 630;
                                }
                                break;
                            }
                            case 55: {
                                if ("642".equalsIgnoreCase(chip_id)) {
                                    platformId = 642;
                                } else {
                                    // A curved flag of "1" picks 639, otherwise 632.
                                    String bended = SystemProperties.get("ro.boot.curved");
                                    if ("1".equalsIgnoreCase(bended)) {
                                        platformId = 639;
                                    } else {
                                        platformId = 632;
                                    }
                                }
                                break;
                            }
                            case 65: {
                                platformId = 636;
                                break;
                            }
                            // Unlisted sizes leave -1. The older table has no case 24, so the
                            // method returns -1 and retries resolution on the next call.
                            default: {
                                break;
                            }
                        }
                    }
                    break;
                }
                // Only panel size 32 is mapped, split by hardware version.
                case 25: {
                    panel_size_int = SystemProperties.getInt("ro.boot.mi.panel_size", 0);
                    switch (panel_size_int) {
                        case 32: {
                            String hardwareVersion = SystemProperties.get("ro.boot.hardware_version");
                            if ("1".equalsIgnoreCase(hardwareVersion)) {
                                platformId = 644;
                            } else {
                                platformId = 633;
                            }
                            break;
                        }
                    }
                    break;
                }
                case 29: {
                    platformId = 653;
                    break;
                }
                case 27:
                    platformId = 646;
                    break;
                case 31:
                    platformId = 649;
                    break;
                case 28:
                    platformId = 214;
                    break;
                // These four products take the boot platform id property as is, which yields -1
                // when it is missing or not numeric.
                case 36: {
                    platformId = readBootPlatformId();
                    break;
                }
                case 33: {
                    platformId = readBootPlatformId();
                    break;
                }
                case 37: {
                    platformId = readBootPlatformId();
                    break;
                }
                case 38: {
                    platformId = readBootPlatformId();
                    break;
                }
                case 34: {
                    platformId = 726;
                    break;
                }
                case 35: {
                    platformId = 738;
                    break;
                }
                // Products not listed above try the platform-id property; on failure the older
                // table below gets its chance.
                default: {
                    readPlatformIdProp();
                    break;
                }
            }
            // The API 23+ result is returned only when positive; otherwise the same product value
            // is tried against the older table.
            if (platformId > 0) {
                String log = "getPlatform android 6.0 " + platformId;
                return platformId;
            }
        }
        // Older product table. For example, product 13 whose API 23+ lookup left -1 is assigned
        // 614 here.
        switch (product) {
            case 0:
                platformId = 204;
                break;
            case 1:
                platformId = 601;
                break;
            case 4:
                if (DeviceProps.getChipType() == 1) {
                    platformId = 702;
                } else {
                    platformId = 602;
                }
                break;
            case 2:
                platformId = 205;
                break;
            // Chip type 1 or 2 wins; otherwise the build product name decides between 208 and 206.
            case 3:
                int chipType = DeviceProps.getChipType();
                if (chipType == 1) {
                    platformId = 506;
                } else if (chipType == 2) {
                    platformId = 508;
                } else {
                    if (Build.PRODUCT != null && Build.PRODUCT.contains("gitv"))
                    {
                        platformId = 208;
                    } else {
                        platformId = 206;
                    }
                }
                break;
            case 5:
                if (DeviceProps.getChipType() == 1) {
                    platformId = 507;
                } else {
                    platformId = 207;
                }
                break;
            case 6:
                // A panel size property of exactly "48" takes precedence; otherwise boot chip type
                // "1" gives 609 and anything else gives 603.
                platformId = "48".equals(SystemProperties.get("ro.boot.mi.panel_size")) ? 612 : ("1".equals(SystemProperties.get("ro.boot.chiptype")) ? 609 : 603);
                break;
            case 7:
                if (DeviceProps.getChipType() == 1) {
                    platformId = 704;
                } else {
                    if (Build.MODEL != null && Build.MODEL.contains("48")) {
                        platformId = 605;
                    } else {
                        platformId = 604;
                    }
                }
                break;
            case 8:
                // When the panel flag is "true", the panel type maps to an id, and unknown types
                // fall back to 606, the same as types 15 and 16. A missing or other flag gives
                // 607.
                String xiaomiPanel = SystemProperties.get("ro.boot.xiaomipanel");
                if (xiaomiPanel != null && xiaomiPanel.equals("true")) {
                    String panel_type = SystemProperties.get("ro.panel.type");
                    String panelLog = "ro.panel.type " + panel_type;
                    if ("15".equals(panel_type) || "16".equals(panel_type)) {
                        platformId = 606;
                    } else if ("17".equals(panel_type)) {
                        platformId = 608;
                    } else if ("18".equals(panel_type)) {
                        platformId = 610;
                    } else if ("19".equals(panel_type)) {
                        platformId = 611;
                    } else {
                        platformId = 606;
                    }
                } else {
                    platformId = 607;
                }
                break;
            case 9:
                platformId = 209;
                break;
            case 10:
                platformId = 210;
                break;
            case 11:
                platformId = 209;
                break;
            case 12:
                platformId = 613;
                break;
            case 13:
                platformId = 614;
                break;
            case 14:
                platformId = 615;
                break;
            // Unlisted products keep whatever value the earlier steps left, often -1, which is
            // returned and not treated as cached.
            default:
                break;
        }
        String log = "getPlatform " + platformId;
        return platformId;
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, so the output is twice the input length.
     */
    public static String toHex(byte[] array) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : array) {
            // Masking removes sign extension: byte -1 becomes 255, giving "ff" instead of
            // "ffffffff".
            String hexTemp = Integer.toHexString(b & 0xFF);
            // Pads single digits: byte 10 gives "a", which becomes "0a".
            while (hexTemp.length() < 2) {
                hexTemp = "0" + hexTemp;
            }
            hexString.append(hexTemp);
        }
        return hexString.toString();
    }

    /**
     * Writes the field directly rather than returning a value. A missing or non-numeric property
     * leaves the current value, usually -1, in place.
     */
    public static void readPlatformIdProp() {
        String idStr = SystemProperties.get("ro.mitv.product.platformid");
        if (idStr != null && !idStr.isEmpty()) {
            try {
                platformId = Integer.valueOf(idStr);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the parsed boot platform id, or -1 when the property is empty or not an integer.
     * Unlike readPlatformIdProp, it leaves the field for the caller to assign.
     */
    public static int readBootPlatformId() {
        String idStr = SystemProperties.get("ro.boot.platform_id");
        if (idStr != null && !idStr.isEmpty()) {
            try {
                return Integer.valueOf(idStr);
            } catch (Exception e) {
            }
        }
        return -1;
    }

}
