/*
 * Serializable record of one chargeable item (vip, album or song) as read by AuthBase, with plain
 * setters and getters.
 */
package cn.zenrevik.unkeep.vip.auth;

import android.text.TextUtils;

import java.io.Serializable;

public class ChargeRecord implements Serializable, Comparable {
	public String itemName;
	public String itemId;
	public String itemKey;
	public String currency;
	public double price;
	public String expireDate;
	public long validTime;
	/**
	 * -1 marks rank, count, discount and original price as not set.
	 */
	public int rank = -1;
	public int count = -1;
	public double discount = -1;
	public double originalPrice = -1;

	public int getRank() {
		return rank;
	}

	public int getCount() {
		return count;
	}

	public String getItemId() {
		// A null or empty item id is replaced with "" and stored, so callers never see null;
		// getItemName and getItemKey do the same.
		if (TextUtils.isEmpty(itemId)) {
			itemId = "";
		}
		return itemId;
	}

	public String getItemName() {
		if (TextUtils.isEmpty(itemName)) {
			itemName = "";
		}
		return itemName;
	}

	public double getDiscount() {
		return discount;
	}

	public String getItemKey() {
		if (TextUtils.isEmpty(itemKey)) {
			itemKey = "";
		}
		return itemKey;
	}

	public double getPrice() {
		return this.price;
	}

	/**
	 * Subtracts this rank from the other's, so sorting gives descending rank: ranks 3 and 5 give 5
	 * - 3 = 2, placing the rank-3 record after the rank-5 one.
	 */
	public int compareRank(ChargeRecord cr) {
		return cr.getRank() - getRank();
	}

	/*
	 * @see
	 * java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object o) {
		return compareRank((ChargeRecord) o);
	}

	public long getValidTime() {
		return this.validTime;
	}

	public String getExpireDate() {
		return this.expireDate;
	}

	public double getOriginalPrice() {
		return originalPrice;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public void setItemKey(String itemKey) {
		this.itemKey = itemKey;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setValidTime(long validTime) {
		this.validTime = validTime;
	}

	public void setOriginalPrice(double originalPrice) {
		this.originalPrice = originalPrice;
	}

	@Override
	public String toString() {
		// Reads the fields directly, so an unset name or key prints as null rather than "".
		return "{" + itemName + ":" + rank + ":" + itemKey + "}";
	}

}
