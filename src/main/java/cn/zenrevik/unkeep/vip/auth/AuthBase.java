/*
 * Base for per-level authorities: addRecord appends charge records, and getDetail lazily condenses
 * them into one AuthDetail whose chargeType summarizes what must be bought or is already held.
 * Only records matching the rank and item key of a reference record take part; isAvailable picks
 * that reference, the last record when true and the first when false. The result is cached in
 * detail, so records added after the first getDetail call are not reflected. Authorities order by
 * the ordinal of their ChargeLevel.
 */
package cn.zenrevik.unkeep.vip.auth;

import android.text.TextUtils;

import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeLevel;
import cn.zenrevik.unkeep.vip.charge.ChargeEnums.ChargeType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AuthBase implements Serializable, Comparable {

	public ChargeLevel type; // charge level
	public List<ChargeRecord> records;
	public AuthDetail detail;

	public AuthBase(ChargeLevel type) {
		this.type = type;
		this.records = new ArrayList<ChargeRecord>();
	}

	/**
	 * Synchronized so concurrent first calls compute the detail once; later calls return the
	 * cached object.
	 */
	public synchronized AuthDetail getDetail() {
		if (detail == null) {
			computeDetail();
		}
		return detail;
	}

	public abstract boolean isAvailable();

	private void computeDetail() {
		// Starts from FREE and an empty AuthDetail, whose -1 counts and discounts mark groups left
		// unfilled.
		ChargeType result = ChargeType.FREE;
		AuthDetail cacheDetail = new AuthDetail();
		List<ChargeRecord> childs = getRecords();
		int max_rank_id = getLastId();
		String itemKey = getLastName();
		// No records, or a reference record without an item key, yields a plain FREE detail.
		if (max_rank_id == -1 || TextUtils.isEmpty(itemKey) || childs.size() <= 0) {
			this.detail = cacheDetail;
			this.detail.chargeType = result;
			return;
		}
		List<ChargeType> charges = new ArrayList<ChargeType>();
		ChargeType buyType = null;

		for (ChargeRecord sCharge : childs) {
			// Skips records whose rank or item key, compared ignoring case, differs from the
			// reference; with a reference of rank 2 and key "a", a rank-1 record is ignored.
			if (max_rank_id != sCharge.getRank()
					|| !itemKey.equalsIgnoreCase(sCharge.getItemKey())) {
				continue;
			}
			int balance = sCharge.getCount();
			String itemName = sCharge.getItemName();
			if ("vip".equalsIgnoreCase(itemName)) {
				double price = sCharge.getPrice();
				// A vip record with zero count and no positive price means VIP must be bought. The
				// scan stops, and VIP_BUY overrides anything collected so far, though details
				// filled from earlier records remain.
				if (balance == 0 && price <= 0) {
					buyType = ChargeType.VIP_BUY;
					fillVipDetail(cacheDetail, sCharge);
					break;
				}
				if (!charges.contains(ChargeType.VIP)) {
					charges.add(ChargeType.VIP);
				}
				fillVipDetail(cacheDetail, sCharge);
			} else if ("album".equalsIgnoreCase(itemName)) {
				// For album and song records, a zero count alone means a purchase is needed.
				if (balance == 0) {
					buyType = ChargeType.ALBUM_BUY;
					break;
				}
				if (!charges.contains(ChargeType.ALBUM)) {
					charges.add(ChargeType.ALBUM);
				}
				fillAlbumDetail(cacheDetail, sCharge);
			} else if ("song".equalsIgnoreCase(itemName)) {
				if (balance == 0) {
					buyType = ChargeType.SONG_BUY;
					break;
				}
				if (!charges.contains(ChargeType.SONG)) {
					charges.add(ChargeType.SONG);
				}
				fillSongDetail(cacheDetail, sCharge);
			}
		}
		if (buyType != null) {
			result = buyType;
		} else {
			// Collected types are deduplicated above and sorted by enum order. A single type is
			// used as is. Two types including VIP give ALBUM_VIP or SONG_VIP, depending on the
			// second sorted entry, and stay FREE if it is neither. Two without VIP take the first
			// sorted entry, and three give ALBUM_VIP.
			Collections.sort(charges);
			int size = charges.size();
			if (size == 1) {
				result = charges.get(0);
			} else if (size == 2) {
				if (charges.contains(ChargeType.VIP)) {
					ChargeType type = charges.get(1);
					if (ChargeType.ALBUM == type) {
						result = ChargeType.ALBUM_VIP;
					} else if (ChargeType.SONG == type) {
						result = ChargeType.SONG_VIP;
					}
				} else {
					result = charges.get(0);
				}
			} else if (size == 3) {
				result = ChargeType.ALBUM_VIP;
			}
		}
		this.detail = cacheDetail;
		this.detail.chargeType = result;
	}

	private void fillVipDetail(AuthDetail cacheDetail, ChargeRecord sCharge) {
		cacheDetail.vipRank = sCharge.getRank();
		cacheDetail.vipCount = sCharge.getCount();
		cacheDetail.vipItemId = sCharge.getItemId();
		cacheDetail.songItemId = sCharge.getExpireDate();
		cacheDetail.songDiscount = sCharge.getOriginalPrice();
		cacheDetail.vipPrice = sCharge.getPrice();
		cacheDetail.vipDiscount = sCharge.getDiscount();
		cacheDetail.vipItemKey = sCharge.getItemKey();
	}

	private void fillSongDetail(AuthDetail cacheDetail, ChargeRecord sCharge) {
		cacheDetail.songRank = sCharge.getRank();
		cacheDetail.songCount = sCharge.getCount();
		cacheDetail.songItemId = sCharge.getItemId();
		cacheDetail.songDiscount = sCharge.getDiscount();
		cacheDetail.songItemKey = sCharge.getItemKey();
	}

	private void fillAlbumDetail(AuthDetail cacheDetail, ChargeRecord sCharge) {
		cacheDetail.albumRank = sCharge.getRank();
		cacheDetail.albumValidTime = sCharge.getValidTime();
		cacheDetail.albumItemId = sCharge.getItemId();
		cacheDetail.albumDiscount = sCharge.getDiscount();
		cacheDetail.albumCount = sCharge.getCount();
		cacheDetail.albumItemKey = sCharge.getItemKey();
	}

	public final void addRecord(ChargeRecord record) {
		records.add(record);
	}

	public final List<ChargeRecord> getRecords() {
		return records;
	}

	public final ChargeLevel getType() {
		return type;
	}

	/**
	 * Returns -1 for no records, which makes computeDetail return FREE; getLastName makes the same
	 * index choice and returns "" when empty.
	 */
	private int getLastId() {
		int max_rank_id = -1;
		int max_param_index = -1;
		int child_size = records.size();
		if (child_size <= 0) {
			return max_rank_id;
		}
		if (isAvailable()) {
			max_param_index = child_size - 1;
		} else {
			max_param_index = 0;
		}
		max_rank_id = records.get(max_param_index).getRank();
		return max_rank_id;
	}

	private String getLastName() {
		String max_rank_key = "";
		int max_param_index = -1;
		int child_size = records.size();
		if (child_size <= 0) {
			return max_rank_key;
		}
		if (isAvailable()) {
			max_param_index = child_size - 1;
		} else {
			max_param_index = 0;
		}
		max_rank_key = records.get(max_param_index).getItemKey();
		return max_rank_key;
	}

	@Override
	public String toString() {
		return type.name() + ":" + getRecords().toString();
	}

	/*
	 * @see
	 * java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object o) {
		// Throws ClassCastException for any object that is not an AuthBase.
		return compareByType((AuthBase) o);
	}

	public int compareByType(AuthBase authBase) {
		return this.getType().ordinal() - authBase.getType().ordinal();
	}

}
