package cn.zenrevik.open.base;

/** 
 * 歌曲版权信息类型 
 * */
public enum MusicChargeType {
	FREE {
		@Override
		public String getName() {
			return "免费";
		}
	},
	/** 必须购买VIP */
	NEED_VIP {
		@Override
		public String getName() {
			return "需要购买VIP";
		}
	},
	/** 单曲 **/
	NEED_SONG {
		@Override
		public String getName() {
			return "需要购买单曲";
		}
	},
	/** 专辑 **/
	NEED_ALBUM {
		@Override
		public String getName() {
			return "需要购买专辑";
		}
	},
	/** VIP或单曲 **/
	NEED_VIP_SONG {
		@Override
		public String getName() {
			return "需要购买VIP或单曲";
		}
	},
	/** VIP或专辑 **/
	NEED_VIP_ALBUM {
		@Override
		public String getName() {
			return "需要购买VIP或专辑";
		}
	},
	NO_COPYRIGHT {
		
		@Override
		public String getName() {
			return "没有版权";
		}
	};
	/**
	 * Labels are for display; compare the constants themselves rather than these strings.
	 */
	public abstract String getName();

}
