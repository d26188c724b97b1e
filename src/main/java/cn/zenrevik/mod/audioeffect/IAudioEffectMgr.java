package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.unkeep.init.Initializer;

import java.util.List;

/** 
 * 音效管理类
 */
public interface IAudioEffectMgr extends Initializer {
	/**
	 * A field in an interface is a constant shared by every implementation; this one is fixed at
	 * true.
	 */
	public static final boolean closeAudioEffect = true;
	public String getEqName(int index);
	/**
	 * 得到当前系统默认音效列表
	 * @return
	 */
	public List<EqualizerItem> getAllEQinfo();
	/**
	 * 获得用户自定义的音效
	 * @return
	 */
	public EqualizerItem getUserEQInfo();
	/**
	 * 设置当前使用的音效(系统默认，或者用户自定义)
	 * @param index
	 * @return 是否设置成功
	 */
	public boolean setEqualizer(int index);
	/**
	 * 添加或修改用户自定义的音效
	 * @param item
	 */
	public void addUserNewEqualizer(EqualizerItem item);
	public void setVoiceBalance(int balance);
	public int getVoiceBalance();
	public void setVirtualizerStrength(int tempInt2);
	public int getVirtualizerStrength();
	/**
	 * 设置环绕声参数
	 * @param enable
	 */
	public void set3DSoundEnable(boolean enable);
	public void set3DSoundChannel(int channel, boolean enable);
	public void set3DSoundParam(String param);
	public void set3DEffectType();
	
	
	/**
	 * 新的均衡器接口
	 */

	/**
	 * 获得此设备支持的 音效类型的数量
	 * @return -1 (设备不支持音效功能) 或者 >=0 (此设备支持的音效类型的个数)
	 * **/
	public int getEffectType();

	/**
	 * 获得音效的类型 默认：PRESET_STANDARD
	 * @return int 
	 * PRESET_STANDARD = 0;	//标准
	 * PRESET_CLASSIC = 1;	//经典
	 * PRESET_JAZZ = 2;		//爵士
	 * PRESET_POP = 3;	//流行
	 * PRESET_ROCK = 4;	//摇滚
	 * PRESET_USER = 5; 	// 用户自定义
	 * */
	public int getEqualizer();
	
	/**
	 * 设置音效的类型 默认：PRESET_STANDARD
	 * @param preset
	 * **/
	public void setEffectType(int preset);

	/**
	 * 获得当前音效的类型和参数信息
	 * @return String
	 * **/
	public String getSoundParam();

	/**
	 * 获得虚拟3D的添加量，可调节的范围为 0-1000
	 * @return 0(不添加虚拟3D效果) 到 100 (参数的最大添量)
	 * **/
	public int getBassStrength();
	
	/**
	 * 设置虚拟3D的添加量，可调节的范围为 0-1000
	 * @param bassStrength >=0 (有效参数)
	 * **/
	public void setBassStrength(int bassStrength);
	
	/** 
	 * 开始启动设置的音效
	 * EQ设置完之后，一定要调用startEffect函数进行生效，否则即使设置了参数也不会生效
	 * **/
	public void startEffect();

	/**
	 * Each of the three switches takes one flag that turns its effect on or off.
	 */
	public void setBoomBass(boolean isbass);
	public void setBoomHigh(boolean isbass);
	public void setBoomMix(boolean isbass);


	public void saveEQToFile();
}
