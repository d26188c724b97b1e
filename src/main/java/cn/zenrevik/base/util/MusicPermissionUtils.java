package cn.zenrevik.base.util;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.crypto.Md5Utils;
import cn.zenrevik.unkeep.vip.mgr.BitUtils;

public class MusicPermissionUtils {
	public static String separator = "@";
	public static String secretKey = "YOUR_SECRET_KEY";

	/**
	 * 验证是否能听音质
	 */
	public static boolean needQualityPayByType(Music music, MusicQuality qualitity) {
		return checkChargeRequired(music, music.getChargeType(), qualitity);
	}

	public static boolean needOverseaPayByType(Music music, MusicQuality qualitity) {
		return checkChargeRequired(music, music.oversea_pay, qualitity);
	}

	public static boolean isInvalidRid(Music music) {
		return music.rid <= 0L;
	}

	public static boolean hasExt1Flag(Music music) {
		return music.ext1;
	}

	public static boolean checkQualityPayBit(Music music, int chargeType,
			MusicQuality qualitity) {
		if(music.ext1)
			return false;
		boolean canPlay = BitUtils.getBit(chargeType, qualitity.ordinal() - 1) == 0;
		if (qualitity == MusicQuality.LOSSLESS || qualitity == MusicQuality.PERFECT)
			return false;
		return canPlay;

	}

	public static boolean checkChargeRequired(Music music, int chargeType, MusicQuality qualitity) {
		if (isInvalidRid(music))
			return true;
		if (music.musicType == 1)
			return false;
		String chargeTag = Md5Utils.md5("kuwo" + chargeType);

		boolean authorized = false;
		if (chargeTag != null && chargeTag.equals(music.getExt())) {
			authorized = BitUtils
					.getBit(chargeType, qualitity.ordinal() - 1 + 4) != 0;
		}
		boolean canPlay = !authorized;
		if (qualitity == MusicQuality.LOSSLESS || qualitity == MusicQuality.PERFECT) {
			canPlay = false;
		}
		return canPlay;
	}

	/**
	 * 验证是否需要收费
	 */
	public static boolean needQualityPay(Music music, MusicQuality qualitity) {
		return checkQualityPayBit(music, music.getChargeType(), qualitity);
	}

	public static boolean needOverseaPay(Music music, MusicQuality qualitity) {
		return checkQualityPayBit(music, music.oversea_pay, qualitity);
	}

	public static String getChargeTag(Music music) {
		String key = "kuwo" + music.getChargeType();
		return Md5Utils.md5(key);
	}

	/**
	 * 取value二进制第index位的值，超出位数时返回0
	 */
	public static int bitAt(int value, int index) {
		int length = Integer.toBinaryString(value).length();
		return index >= 0 && index < length ? value >> index & 1 : 0;
	}

}
