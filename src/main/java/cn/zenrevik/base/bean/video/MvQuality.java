package cn.zenrevik.base.bean.video;

public enum MvQuality 
{
	MP4,	// 普清
	MP4UL,	// 流畅
	MP4BD;  // 高清
	
	private MvQuality(){
		
	}
	
}
