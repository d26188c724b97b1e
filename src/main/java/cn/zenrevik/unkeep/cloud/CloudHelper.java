/*
 * Builds text commands that sync song lists with a cloud service and converts list types between
 * local enum values and server strings. Each append*Command method first checks whether the list
 * qualifies. If it does, it builds one line of semicolon-separated key=value fields ending in
 * CRLF, appends it to the caller's allCmds builder and returns true; otherwise it appends nothing
 * and returns false. The find methods scan every list held by the list manager for a matching
 * serial id or cloud id.
 */
package cn.zenrevik.unkeep.cloud;

import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.list.ListMgrHolder;
import cn.zenrevik.open.log.LogUtils;

import java.util.Collection;

public class CloudHelper {

	public static String logTag = "CloudHelp";

	/**
	 * Writes the rids of songs with rid > 0, comma-separated, so rids 5, 0, 7 give "5,7". isFirst
	 * is cleared only after an id is written, so skipped leading songs produce no leading comma.
	 * The method always returns true.
	 */
	public static boolean appendSongIds(StringBuilder sb, MusicListInner list) {
        boolean isFirst = true;
        for (Music music : list) {
            if (music.rid > 0) {
                if (!isFirst) {
                    sb.append(","); //$NON-NLS-1$
                }

                sb.append(music.rid);
                isFirst = false;
            }
        }

        return true;
    }

	/**
	 * Only named, user-created lists that have no cloud id yet qualify, so the pid written below
	 * is always 0.
	 */
	public static boolean appendAddCommand(StringBuilder allCmds, MusicListInner listInner) {
        // 只有尚未赋予PID的列表才需要添加
        if (null == listInner || TextUtils.isEmpty(listInner.getName()) || 0 != listInner.getCloudId())
        {
            return false;
        }

        if (listInner.getType() != ListType.LIST_USER_CREATE) {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("name="); //$NON-NLS-1$
        sb.append(ListMgr.sanitizeName(listInner.getName()));
        sb.append(";pid="); //$NON-NLS-1$
        sb.append(listInner.getCloudId());
        sb.append(";ver="); //$NON-NLS-1$
        sb.append(listInner.getVersion());
        sb.append(";type="); //$NON-NLS-1$
        sb.append(toServerType(listInner.getType()));
        sb.append(";op=ADD"); //$NON-NLS-1$
        sb.append(";tmpid="); //$NON-NLS-1$
        // The serial id is sent as tmpid, the value findByTmpId searches by.
        sb.append(listInner.getSerialId());
        sb.append(";data="); //$NON-NLS-1$
        appendSongIds(sb, listInner);
        sb.append("\r\n"); //$NON-NLS-1$

        allCmds.append(sb);
        LogUtils.log("ICloudMgr", "getAddCommand", "command: " + sb.toString());

        return true;
    }

	public static boolean appendUpdateCommand(StringBuilder allCmds, MusicListInner listInner) {
        if (null == listInner || TextUtils.isEmpty(listInner.getName())) {
            return false;
        }

        // Only unassigned user-created lists are rejected here; lists of other types with cloud id
        // 0 still produce an UPDATE line.
        if ((0 == listInner.getCloudId()) && (listInner.getType() == ListType.LIST_USER_CREATE))
        //初始状态，未赋予PID的列表，则丢弃
        {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("name="); //$NON-NLS-1$
        sb.append(ListMgr.sanitizeName(listInner.getName()));
        sb.append(";pid="); //$NON-NLS-1$
        sb.append(listInner.getCloudId());
        sb.append(";ver="); //$NON-NLS-1$
        sb.append(listInner.getVersion());
        sb.append(";type="); //$NON-NLS-1$
        // Types outside the five mapped ones get null from toServerType, which StringBuilder
        // writes as the text null.
        sb.append(toServerType(listInner.getType()));
        sb.append(";op=UPDATE"); //$NON-NLS-1$
        sb.append(";tmpid="); //$NON-NLS-1$
        sb.append(listInner.getSerialId());
        sb.append(";data="); //$NON-NLS-1$
        appendSongIds(sb, listInner);
        sb.append("\r\n"); //$NON-NLS-1$

        allCmds.append(sb);
        LogUtils.log("ICloudMgr", "getUpdateCommand", "command: " + sb.toString());

        return true;
    }

	public static boolean appendDeleteCommand(StringBuilder allCmds, MusicListInner listInner) {
        // Deletion needs a cloud id, because an unassigned list has nothing on the server to refer
        // to.
        if (null == listInner || TextUtils.isEmpty(listInner.getName()) || 0 == listInner.getCloudId()) //初始状态列表，未赋予PID，则丢弃
        {
            return false;
        }

        // Strips the marker from the name, e.g. "Mix_fordelete" becomes "Mix".
        String listName = listInner.getName().replace("_fordelete", ""); //$NON-NLS-1$ //$NON-NLS-2$
        StringBuilder sb = new StringBuilder();
        sb.append("name="); //$NON-NLS-1$
        sb.append(ListMgr.sanitizeName(listName));
        sb.append(";pid="); //$NON-NLS-1$
        sb.append(listInner.getCloudId());
        sb.append(";ver="); //$NON-NLS-1$
        sb.append(listInner.getVersion());
        sb.append(";type="); //$NON-NLS-1$
        // The type field is always GENERAL here, whatever the list's own type. The data field is
        // left empty because no song ids are sent.
        sb.append(toServerType(ListType.LIST_USER_CREATE));
        sb.append(";op=DEL"); //$NON-NLS-1$
        sb.append(";tmpid="); //$NON-NLS-1$
        sb.append(listInner.getSerialId());
        sb.append(";data="); //$NON-NLS-1$
        sb.append("\r\n"); //$NON-NLS-1$

        allCmds.append(sb);
        LogUtils.log("ICloudMgr", "getDeleteCommand", "command: " + sb.toString());

        return true;
    }

	public static boolean appendCheckCommand(StringBuilder allCmds, MusicListInner listInner) {
        // Uses the same qualifying rule as appendUpdateCommand. The line carries an empty data
        // field followed by a sig field holding the list's checksum.
        if (null == listInner || TextUtils.isEmpty(listInner.getName()) || ((0 == listInner.getCloudId()) && (listInner.getType() == ListType.LIST_USER_CREATE)))
        //初始状态列表，未赋予PID，则丢弃
        {
            return false;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("name="); //$NON-NLS-1$
        sb.append(ListMgr.sanitizeName(listInner.getName()));
        sb.append(";pid="); //$NON-NLS-1$
        sb.append(listInner.getCloudId());
        sb.append(";ver="); //$NON-NLS-1$
        sb.append(listInner.getVersion());
        sb.append(";type="); //$NON-NLS-1$
        sb.append(toServerType(listInner.getType()));
        sb.append(";op=CHECK"); //$NON-NLS-1$
        sb.append(";tmpid="); //$NON-NLS-1$
        sb.append(listInner.getSerialId());
        sb.append(";data="); //$NON-NLS-1$
        sb.append(";sig="); //$NON-NLS-1$
        sb.append(listInner.computeChecksum());
        sb.append("\r\n"); //$NON-NLS-1$

        allCmds.append(sb);
        LogUtils.log("ICloudMgr", "getCheckCommand", "command: " + sb.toString());

        return true;
    }

	/**
	 * Unknown strings are logged and mapped to LIST_ERROR_TYPE. A null argument throws
	 * NullPointerException at the first equals call.
	 */
	public static ListType fromServerType(String type) {
        if (type.equals("MOBI_DEFAULT")) {
            return ListType.LIST_DEFAULT;
        } else if (type.equals("PC_DEFAULT")) {
            return ListType.LIST_PC_DEFAULT;
        } else if (type.equals("GENERAL")) {
            return ListType.LIST_USER_CREATE;
        } else if (type.equals("RADIO")) {
            return ListType.LIST_RADIO;
        } else if (type.equals("MYFAVORITE")) {
            return ListType.LIST_MY_FAVORITE;
        } else if (type.equals("ORDER")) {
            return ListType.LIST_ORDER;
        }
        KuwoLog.error(logTag, "getLocalType:" + type); //$NON-NLS-1$

        return ListType.LIST_ERROR_TYPE;
    }

	public static String toServerType(ListType type) {
        switch (type) {
            case LIST_DEFAULT:
                return "MOBI_DEFAULT";
            case LIST_PC_DEFAULT:
                return "PC_DEFAULT";
            case LIST_USER_CREATE:
                return "GENERAL";
            case LIST_RADIO:
                return "RADIO";
            case LIST_MY_FAVORITE:
                return "MYFAVORITE";
        }

        // Reached for every type without a case above, including LIST_ORDER and LIST_ERROR_TYPE.
        KuwoLog.error(logTag, "getServerType:" + type.getTypeName()); //$NON-NLS-1$

        return null;
    }

	public static MusicListInner findByTmpId(ListType type, long temporaryId) {
        // Returns the first list, of any type, whose serial id matches, or null if none does. The
        // double cast goes through a raw Collection to treat the manager's lists as
        // MusicListInner.
        for (MusicListInner aListInner : (Collection<MusicListInner>) (Collection) ListMgrHolder.getListMgr().getAllList()) {
            if ((aListInner.getSerialId() == temporaryId)) {
                return aListInner;
            }
        }

        return null;
    }

	public static MusicListInner findByPid(ListType type, long pid) {
        for (MusicListInner aListInner : (Collection<MusicListInner>) (Collection) ListMgrHolder.getListMgr().getAllList()) {
            // Matches the first list with this cloud id; searching for 0 returns the first list
            // that has no cloud id yet.
            if ((aListInner.getCloudId() == pid)) {
                return aListInner;
            }
        }

        return null;
    }
}
