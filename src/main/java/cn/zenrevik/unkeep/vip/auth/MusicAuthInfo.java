/*
 * Groups the song authorities, one per charge level, and the album authorities for a piece of
 * music, plus status, checked and timestamp values set by callers. Both lists are wrapped with
 * Collections.synchronizedList, so single adds and gets are locked. getSongAuthInfo maps a quality
 * level to a charge level and returns that authority's cached detail; getAlbumAuthInfo uses the
 * most recently added album authority. When nothing applies, both return a new FREE detail.
 */
package cn.zenrevik.unkeep.vip.auth;

import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.quality.QualityUtils;
import cn.zenrevik.service.DownloadProxy;
import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeLevel;
import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicAuthInfo implements Serializable {
	public List<SongAuthority> songAuths;
	public List<AlbumAuthority> albumAuths;
	public int status = 0;
	public boolean checked = false;
	public long timestamp;

	public MusicAuthInfo() {
		songAuths = Collections.synchronizedList(new ArrayList<SongAuthority>());
		albumAuths = Collections.synchronizedList(new ArrayList<AlbumAuthority>());
	}

	/**
	 * songAuthority
	 * 
	 * @param songAuth
	 */
	public final void addSongAuth(SongAuthority songAuth) {
		songAuths.add(songAuth);
	}

	public final void addSongAuths(List<SongAuthority> songAuth) {
		songAuths.addAll(songAuth);
	}

	/**
	 * albumAuthority
	 * 
	 * @param albumAuth
	 */
	public final void addAlbumAuth(AlbumAuthority albumAuth) {
		albumAuths.add(albumAuth);
	}

	public final void addAlbumAuths(List<AlbumAuthority> albumAuthority) {
		albumAuths.addAll(albumAuthority);
	}

	public final List<AlbumAuthority> getAlbumAuths() {
		return albumAuths;
	}

	public final List<SongAuthority> getSongAuths() {
		return songAuths;
	}

	/**
	 * find authority by giving resource level
	 * 
	 * @param level
	 * @return
	 */
	private SongAuthority findAuthHandler(DownloadProxy.QualityLevel level) {
		// The quality ordinal is capped at the number of song authorities before conversion;
		// ordinal 3 with two authorities becomes 2.
		int id = level.ordinal();
		int res_level = id > songAuths.size() ? songAuths.size() : id;
		ChargeLevel ch_level = QualityUtils.toChargeLevel(res_level);
		// Any exception raised while iterating, such as a ConcurrentModificationException from a
		// concurrent add, is treated as no match and returns null.
		try {
			for (SongAuthority auth : songAuths) {
				if (auth.getType() == ch_level) {
					return auth;
				}
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * 依据给定文件级别获取对应的权限状态
	 * 
	 * @param level
	 * @return
	 */
	public final AuthDetail getSongAuthInfo(DownloadProxy.QualityLevel level) {
		AuthDetail detail = null;
		int size = songAuths.size();
		AuthBase baseAuth = findAuthHandler(level);
		try {
			// An empty list or no authority at the mapped level gives a fresh FREE detail; if
			// getDetail throws, the error is logged and null is returned.
			if (0 == size || baseAuth == null) {
				detail = new AuthDetail();
				detail.chargeType = ChargeType.FREE;
			} else {
				detail = baseAuth.getDetail();
			}
		} catch (Exception e) {
			KuwoLog.logThrowable("MusicAuthInfo", e);
		}
		return detail;
	}

	/**
	 * 获取专辑的权限信息
	 * 
	 * @param level
	 * @return
	 */
	public final AuthDetail getAlbumAuthInfo(DownloadProxy.QualityLevel level) {
		AuthDetail detail = null;
		int size = albumAuths.size();
		if (size == 0) {
			detail = new AuthDetail();
			detail.chargeType = ChargeType.FREE;
		} else {
			try {
				// Always reads the last album authority's detail; an exception from getDetail
				// makes the result null.
				detail = albumAuths.get(size - 1).getDetail();
			} catch (Exception e) {
				detail = null;
			}
		}
		return detail;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @return the checked
	 */
	public boolean isChecked() {
		return checked;
	}

	/**
	 * @param checked
	 *            the checked to set
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @return the timestamp
	 */
	public long getTimestamp() {
		return timestamp;
	}
}
