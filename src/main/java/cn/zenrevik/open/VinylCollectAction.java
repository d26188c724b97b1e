/*
 * Gives each collection action (add, delete, check) the uppercase action string that getAction
 * returns for it.
 */
package cn.zenrevik.open;

/**
 * 唱片收藏操作
 * 
 */
public enum VinylCollectAction {
	/** 添加收藏 */
	Add {
		@Override
		public String getAction() {
			return "ADD";
		}
	},
	/** 删除收藏 */
	Del {
		@Override
		public String getAction() {
			return "DEL";
		}
	},
	/** 是否已经收藏 */
	Check {
		@Override
		public String getAction() {
			return "CHECK";
		}
	};

	public abstract String getAction();
}
