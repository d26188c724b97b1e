/*
 * Decides which report categories are sent, and on which networks. A category string is matched
 * against the LogType and TrackType names. Immediate TrackTypes are always sent; any other
 * category gets a send policy from ConfigFacade's appconfig section, keyed by the upper-cased
 * category, with a built-in default of 1 or 5. shouldSend checks that policy against the current
 * network type. The class also pulls the ACT tag out of a track string and keeps the once-a-day
 * timing for client-log uploads in ConfigFacade's Log section.
 */
package cn.zenrevik.base.log;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.util.NetworkStateUtil;

@SuppressLint("DefaultLocale")
public final class LogHelper {
    /**
     * Constant names are the category strings callers pass in, and parseLogType matches them
     * exactly, so renaming a constant changes which strings are recognized.
     */
    public static enum LogType {
        RING_DATA,
        GAME_HALL,//大厅
    	HSY_PAGE,
		HSY_PAGE_ERR,
		HSY_PLAY,
		HSY_DLD,
		HSY_SHARE,
		HSY_PLAY_ERR,
		HSY_DLMUSIC_ERR,
		SONG_ERRDATA,
		DECODER_ERRDATA,
		AppStart,
        ERROR_LOG,
        PLAY,
        LISTPAGE,
        RECOMMPAGE,
        RADIO,
        CLOUD,
        DLMUSIC,
        CACHE,
        PLAY_MUSIC,    // 开始播放 统计数据
        TTRES_AS_LINK,
        TTRES_MUSIC_RESOURCE,    // 歌曲资源
        TTRES_SINGER_PIC_INFO,    // 歌手图片 统计
        BIGPIC,    // 大图
        TTRES_START_PIC,    // 启动大图 统计
        SMALLPIC,    // 小图
        TTRES_LYRIC_INFO,    // 歌词统计
        LYRIC,    // 歌词
        LIST,
        SEARCHPAGE,
        TTRES_SKIN_RANKLIST,    // 皮肤排行榜 统计
        TTRES_SKIN,    // 皮肤
        CRASH,
        TTRES_MV_AS_LINK,    // mv 地址
        TTRES_MV_RESOURCE,    // mv
        TTRES_WELCOME_CONFIG,    // 开机默认 统计
        TTRES_DOWNLOAD_INFO,    // 下载统计
        DB_UPDATE4,        // 数据库升级4 统计
        TTRES_DOWN_FILE,			//下载文件
		HSY_BANNER_CLICK,
		HSY_LIST_CLICK,
		WIFI_SHARE, //wifi分享
		SET_RINGTONE, //设置音乐来电铃声
		DESK_LRC, //桌面歌词
		REGISTER, //注册
		LOGIN, //登录
    	P2P_DOWN_FILE,			//p2p下载上报
    	WO_UNICOM,
    	WO_PAGE_BOTTOM_AD,			//对话框底部广告位的点击
    	WO_PAGE_BANNER_AD,		//对话框顶部广告位的点击
    	WO_PAGE,		//对话框页面
    	WO_VERI_S,		//用户鉴权成功
    	WO_VERI_F,		//用户鉴权失败
    	WO_SUB_S,			//用户订购成功
    	WO_SUB_F,			//用户订购失败
    	WO_UNSUB_S,			//用户退定成功
    	WO_UNSUB_F,			//用户退定失败
    	WO_PRE_SUB_S,			//用户预订购成功
    	WO_PRE_SUB_F,			//用户预订购失败
    	WO_UNPRE_SUB_S,			//用户退预订购成功
    	WO_UNPRE_SUB_F,			//用户退预订购失败
    	WO_NATIVE_ERROR,		//本机方面错误
    }
    
    public static enum TrackType {
        TT_STARTUP,
        TT_DOWN_LYRIC,
        TT_DOWN_PIC,
        TT_DOWN_BIG_PIC,
        TT_DOWN_SONGLIST,
        TT_CLICK_AD,
        TT_USER_LOGIN,
        
        TT_DOWN_MUSIC,
        TT_SEARCH_MUSIC,
        TT_SEARCH_LRC,
        TT_UPDATE,
        TT_DOWN_SET,
        TT_CLOSE, // 关闭
        TT_SPEECH_SEARCH, // 语音搜索
        TT_GET_SONGURL,
        TT_MENU_CLICK, // 菜单
        TT_RECO_FP,
        TT_DOWN_USERLIST,
        TT_ACT_SWITCH_SONG, // 切歌
        TT_AUTHORIZATION, //授权
        TT_CREATE_AZBB_SHORTCUT,
        TT_ACTIVATE,    //激活
        TT_SENDCACHEINFO,
        TT_SEND_AUDIOFX_INFO, //音效上报
        TTRES_PUSH_ACT, //后台推送的操作
        TT_PLAY_MUSIC,		//歌曲播放的请求
        TT_NETWORK,			//网络信息上报
    }
    
    /**
     * Returns true only for the listed LogTypes; unknown or empty categories give false because
     * parseLogType returns null for them.
     */
    public static boolean isRealtimeType(String category) {
    	
    	LogType logTpe = LogHelper.parseLogType(category);
    	if (logTpe == null) {
    		return false;
    	}
    	
    	return (
    			logTpe == LogType.AppStart ||
    			logTpe == LogType.ERROR_LOG ||
    			logTpe == LogType.PLAY ||
    			logTpe == LogType.LISTPAGE ||
    			logTpe == LogType.RECOMMPAGE ||
    			logTpe == LogType.RADIO ||
    			logTpe == LogType.CLOUD ||
    			logTpe == LogType.DLMUSIC ||
    			logTpe == LogType.CACHE ||
    			logTpe == LogType.BIGPIC ||
    			logTpe == LogType.SMALLPIC ||
    			logTpe == LogType.LYRIC ||
    			logTpe == LogType.LIST ||
    			logTpe == LogType.SEARCHPAGE ||

    			logTpe == LogType.REGISTER ||
    			logTpe == LogType.LOGIN ||
    			logTpe == LogType.CRASH); 
    }

    public static LogType parseLogType(String category) {
    	if (TextUtils.isEmpty(category)) {
    		return null;
    	}
    	
    	try {
    		// valueOf is case-sensitive: "CRASH" parses, but "crash" throws
    		// IllegalArgumentException and yields null.
    		return LogType.valueOf(category);
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    public static TrackType parseTrackType(String category) {
    	if (TextUtils.isEmpty(category)) {
    		return null;
    	}
    	
    	try {
    		return TrackType.valueOf(category);
    	} catch (Exception e) {
    		return null;
    	}
    }
    
    public static boolean isErrorLog(String category){
    	
    	// Unlike parseLogType, this comparison ignores case, so "error_log" counts as an error
    	// log.
    	if(category.equalsIgnoreCase(LogType.ERROR_LOG.name())){
    		return true;
    	}
    	return false;
    }
    
    public static boolean isImmediateTrack(String category) {
    	TrackType logTpe = LogHelper.parseTrackType(category);
    	if (logTpe == null) {
    		return false;
    	}
    	
    	// These six track types make shouldSend return true whatever the policy or network.
    	switch (logTpe) {
    		case TT_ACTIVATE:
    		case TT_SENDCACHEINFO:
    		case TT_SEND_AUDIOFX_INFO:
    		case TTRES_PUSH_ACT:
			case TT_PLAY_MUSIC:
			case TT_NETWORK:
    			return true;
		default:
			break; 
    	}
    	
    	return false;
    }
    
    /**
     * Empty categories get policy 1. Example: "HSY_PLAY" with no appconfig entry returns 5, and
     * "LOGIN" returns 1; "hsy_play" fails the case-sensitive parse but is still looked up under
     * the key "HSY_PLAY", with a default of 1.
     */
    public static long getSendPolicy(String category) {
    	if (TextUtils.isEmpty(category)) {
    		return 1;
    	}

    	LogType logTpe = LogHelper.parseLogType(category);
    	long defaultSendPolicy = 1;
    	if (logTpe == null) {
			return ConfigFacade.getLong("appconfig", category.toUpperCase(), defaultSendPolicy);
    	}
    	
    	switch (logTpe) {
    		case HSY_PAGE:
    		case HSY_PAGE_ERR:
    		case HSY_PLAY:
    		case HSY_DLD:
    		case HSY_SHARE:
    		case HSY_PLAY_ERR:
    		case HSY_DLMUSIC_ERR:
    		case HSY_BANNER_CLICK:
    		case HSY_LIST_CLICK:
    		case SONG_ERRDATA:
    		case DECODER_ERRDATA:
    		case PLAY_MUSIC:
    		case CRASH:
    		case ERROR_LOG:
    		case AppStart:

    		case GAME_HALL:

    		case TTRES_DOWNLOAD_INFO:
    		case DB_UPDATE4:
    		case WIFI_SHARE:
			case SET_RINGTONE:
			case RING_DATA:
			case DESK_LRC:

    		case WO_UNICOM:			
    		case WO_PAGE_BOTTOM_AD:		
    		case WO_PAGE_BANNER_AD:		
    		case WO_PAGE:			
    		case WO_VERI_S:		
    		case WO_VERI_F:		
    		case WO_SUB_S:		
    		case WO_SUB_F:		
    		case WO_UNSUB_S:		
    		case WO_UNSUB_F:		
    		case WO_PRE_SUB_S:		
    		case WO_PRE_SUB_F:		
    		case WO_UNPRE_SUB_S:		
    		case WO_UNPRE_SUB_F:		
    		case WO_NATIVE_ERROR:
			case P2P_DOWN_FILE:
    			defaultSendPolicy = 5;
    			break;
		default:
			break;
    	}
    	
    	// A stored appconfig value overrides the default for known types as well, so config alone
    	// can move any category between policies.
    	long sendPolicy = ConfigFacade.getLong("appconfig", category.toUpperCase(), defaultSendPolicy);
    	return sendPolicy;
    }
    
    public static boolean shouldSend(String category) {
    	if (TextUtils.isEmpty(category)) {
    		return false;
    	}
    	
    	if (isImmediateTrack(category)) {
    		return true;
    	}

    	long sendPolicy = getSendPolicy(category);
    	
    	// 1. 定制为1则表示不需要发
    	// 2. 只在2g网络下发
    	// 3. 只在2g或3g网络下发
    	// 4. 只在wifi下发
    	// 5. 都需要发
    	if (sendPolicy == 1) {
    		return false;
    	} else {
    	    // Upper-casing the network name lets it be compared against "2G", "3G" and "WIFI"
    	    // whatever case NetworkStateUtil returns.
    	    String netType = NetworkStateUtil.getNetworkTypeName().toUpperCase();
			if (sendPolicy == 2) {
				return netType.equals("2G");
			}
			if (sendPolicy == 3) {
				return netType.equals("2G") || netType.equals("3G");
			}
			if (sendPolicy == 4) {
				return netType.equals("WIFI");
			}
			if (sendPolicy == 5) {
				return true;
			}
    	}
    	
    	// Policies outside 1 to 5, such as 0 or 6 from config, fall through to false.
    	return false;
    }
    
    /**
     * Returns the text after the first "|ACT:", ending at the next "|", else at the next ">", else
     * at the next "}", or null if none of them follows. The terminators are tried in that order,
     * not by position: "x|ACT:PLAY>y|z" gives "PLAY>y", while "x|ACT:PLAY>" gives "PLAY".
     */
    public static String extractActTag(String trackString) {
    	if (TextUtils.isEmpty(trackString)) {
    		return null;
    	}
    	
        String LOG_FORMAT = "|ACT:";
    	int index = trackString.indexOf(LOG_FORMAT);
    	if (index < 0) {
    		return null;
    	}
    	
    	int startPos = index + LOG_FORMAT.length();
    	int endPos = trackString.indexOf("|", startPos);
    	if (endPos < 0) {
    		endPos = trackString.indexOf(">", startPos);
        }
    	if (endPos < 0) {
    		endPos = trackString.indexOf("}", startPos);
        }
    	
    	if (endPos < 0) {
    		return null;
    	}
    	
    	return trackString.substring(startPos, endPos);
    }
    
    public static boolean shouldSendClientLog() {
    	// 86400000 ms is 24 hours. With no stored time the default 0 makes the first check true,
    	// and only the last successful send time is read here.
    	Long lastSendTime = ConfigFacade.getLong("Log", "last_send_clientlog_suc_time", 0L);
    	// at most once per day
    	return System.currentTimeMillis() - lastSendTime >= 86400000L;
    }
    
    public static void markClientLogSent() {
    	ConfigFacade.setLong("Log", "last_send_clientlog_suc_time", System.currentTimeMillis(), false);
    }

	/**
	 * Stores the attempt time under a separate key that shouldSendClientLog does not read, so only
	 * markClientLogSent affects the daily limit.
	 */
	public static void markClientLogTime() {
		ConfigFacade.setLong("Log", "last_send_clientlog_time", System.currentTimeMillis(), false);
	}
}
