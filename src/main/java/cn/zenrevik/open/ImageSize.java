/*
 * Five square image sizes for image requests. Each constant overrides getSize to return its edge
 * length in pixels from the matching V_SIZE_ constant, e.g. SIZE_240.getSize() returns 240.
 */
package cn.zenrevik.open;

public enum ImageSize
{
	/**70*70*/
	SIZE_70 {
		@Override
		public int getSize() {
			return V_SIZE_70;
		}
	}, 
	/**120*120*/
	SIZE_120 {
		@Override
		public int getSize() {
			return V_SIZE_120;
		}
	}, 
	/**240*240*/
	SIZE_240 {
		@Override
		public int getSize() {
			return V_SIZE_240;
		}
	}, 
	/**320*320*/
	SIZE_320 {
		@Override
		public int getSize() {
			return V_SIZE_320;
		}
	}, 
	/**500*500*/
	SIZE_500 {
		@Override
		public int getSize() {
			return V_SIZE_500;
		}
	};
	
	/**
	 * Each constant supplies its own body, so adding a constant requires an implementation.
	 */
	public abstract int getSize();
	
	public static final int V_SIZE_70 = 70;
	public static final int V_SIZE_120 = 120;
	public static final int V_SIZE_240 = 240;
	public static final int V_SIZE_320 = 320;
	public static final int V_SIZE_500 = 500;
	
}
