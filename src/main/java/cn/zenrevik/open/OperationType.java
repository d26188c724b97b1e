/*
 * Maps the like and unlike actions to the operation string each constant returns from getOp.
 */
package cn.zenrevik.open;

/**
 * 点赞、取消点赞
 * 
 */
public enum OperationType {
	/**
	 * 点赞
	 */
	Add {
		@Override
		public String getOp() {
			return "click_like";
		}
	},
	/**取消点赞*/
	Delete {
		@Override
		public String getOp() {
			return "cancel_like";
		}
	};
	public abstract String getOp();
}
