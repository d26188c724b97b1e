/*
 * Lists artist categories by region and kind, each with a numeric id from getId and a Chinese
 * display label from getName.
 */
package cn.zenrevik.open.base;

import java.io.Serializable;

/**
 * 歌手类型
 * 
 */
public enum ArtistType implements Serializable {
	/**
	 * The region-wide "all" entries use ids 11, 12 and 13, while the male, female and group
	 * entries use 1 to 9, so declaration order does not match id order; use getId, not ordinal(),
	 * when an id is needed.
	 */
	ChineseAll {

		@Override
		public int getId() {
			return 11;
		}

		@Override
		public String getName() {
			return "华语全部";
		}

	},
	/** 华语男 */
	ChineseMale {

		@Override
		public int getId() {
			return 1;
		}

		@Override
		public String getName() {
			return "华语男";
		}
	},
	/** 华语女 */
	ChineseFemale {
		@Override
		public int getId() {
			return 2;
		}

		@Override
		public String getName() {
			return "华语女";
		}
	},
	/** 华语组合 */
	ChineseGroup {
		@Override
		public int getId() {
			return 3;
		}

		@Override
		public String getName() {
			return "华语组合";
		}
	},

	/** 日韩全部 */
	AsianAll {

		@Override
		public int getId() {
			return 12;
		}

		@Override
		public String getName() {
			return "日韩全部";
		}

	},
	/** 日韩男*/
	AsianMale {

		@Override
		public int getId() {
			return 4;
		}

		@Override
		public String getName() {
			return "日韩男";
		}
	},
	/** 日韩女 */
	AsianFemale {
		@Override
		public int getId() {
			return 5;
		}

		@Override
		public String getName() {
			return "日韩女";
		}
	},
	/** 日韩组合 */
	AsianGroup {
		@Override
		public int getId() {
			return 6;
		}

		@Override
		public String getName() {
			return "日韩组合";
		}
	},
	/** 欧美全部  */
	WesternAll {

		@Override
		public int getId() {
			return 13;
		}

		@Override
		public String getName() {
			return "欧美全部";
		}

	},
	/**  欧美男 */
	WesternMale {

		@Override
		public int getId() {
			return 7;
		}

		@Override
		public String getName() {
			return "欧美男";
		}
	},
	/** 欧美女 */
	WesternFemale {
		@Override
		public int getId() {
			return 8;
		}

		@Override
		public String getName() {
			return "欧美女";
		}
	},
	/** 欧美组合 */
	WesternGroup {
		@Override
		public int getId() {
			return 9;
		}

		@Override
		public String getName() {
			return "欧美组合";
		}
	},;

	/**
	 * Ids are hard-coded per constant and nothing checks that they are unique, so a new constant
	 * needs a value not already used among 1 to 9 and 11 to 13.
	 */
	public abstract int getId();

	/**
	 * Returns display text, which differs from the built-in name() that returns the constant
	 * identifier such as ChineseMale.
	 */
	public abstract String getName();
	
	
}
