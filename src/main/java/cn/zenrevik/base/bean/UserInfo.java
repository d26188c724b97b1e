/*
 * Mutable bean for one account: credentials, profile and social counters, family membership, login
 * state and VIP data, each kept in a public field with matching getters and setters, so callers
 * may use either. The constants name login types, login states, login origins, password recovery
 * modes and VIP states for values stored in these fields. Setting the user id or session id
 * through their setters also copies the value into the static VipUserMsgHolder, so other code can
 * see the most recent account from anywhere. Direct writes to the public uid and sessionId fields
 * skip that copy.
 */
package cn.zenrevik.base.bean;

public class UserInfo {
	public String nickName;
	public String userName;
	public String password;
	public String phone;
	public String pic;
	public String tm;
	public String code;
	public String fansCnt;
	public String regtm;
	public String qrCode;
	public String accessToken;
	public String expiresIn;
	public byte[] portrait;
	public boolean isNewUser;// 首次登录
	public boolean isMerged;
	public int level;
	public int score;
	public int gender;
	public String signature;
	public String address;
	public String birthday;
	public String constellation;
	public String residentCity; // 所在城市
	/**
	 * Defaults to 0, which equals USER_ONLINE, so a fresh instance reads as online until a status
	 * is set.
	 */
	public int onlineStatus;
	public String headPic;
	public String headPendant;
	public String source;
	public String resource;
	public String loginFrom;
	public boolean familyLeader;
	public String familyName;
	public long familyId;
	public String familyUrl;
	public String sysTag;
	
	public String getSysTag() {
		return sysTag;
	}

	public void setSysTag(String sysTag) {
		this.sysTag = sysTag;
	}

	public int flowerCnt;
	public int followCnt;
	public int kwbCnt;
	/**
	 * Null until setVipInfo or a direct assignment, so getVipInfo can return null.
	 */
	public VipInfo vipInfo;

	/**
	 * Holds a LOGIN_STATUS_* value; the default 0 equals LOGIN_STATUS_NOT_LOGIN, so a new instance
	 * reads as not logged in.
	 */
	public int loginStatus;
	public String loginType;

	/**
	 * Reasons for a logout, kept apart from the login status values below.
	 */
	public static int LOGOUT_NORMAL = 1;
	public static int LOGOUT_KICKED = 2;

	public static int USER_ONLINE = 0;
	public static int USER_OFFLINE = 1;
	// 开启自动登录并且失败不提示
	public static final int LOGIN_TYPE_AUTO_LOGIN_NOT_LOGIN_NOTIFY = 0;
	/**
	 * Integer login types 0 to 7; only the type 0 constant is final, while these can be reassigned
	 * at run time.
	 */
	public static int LOGIN_TYPE_AUTO_LOGIN = 1;
	public static int LOGIN_TYPE_LOGIN_BY_NP = 2;
	public static int LOGIN_TYPE_LOGIN_3RD_QQ = 3;
	public static int LOGIN_TYPE_LOGIN_3RD_SINA = 4;
	public static int LOGIN_TYPE_LOGIN_3RD_WX = 5;
	public static int LOGIN_TYPE_LOGIN_MOBILE = 6;
	public static int LOGIN_TYPE_LOGIN_3RD_CAR = 7;

	public static int LOGIN_STATUS_NOT_LOGIN = 0;
	public static int LOGIN_STATUS_LOGIN = 1;
	public static int LOGIN_STATUS_OFFLINE_LOGIN = 2;

	/**
	 * String login origin codes for loginFrom; several codes repeat across names, for example "3"
	 * is both LOGIN_WX and LOGIN_SHOW and "0" is both LOGIN_NP and LOGIN_MINE, so a stored code
	 * only identifies an origin together with the flow that set it.
	 */
	public static String LOGIN_NP = "0";
	public static String LOGIN_QQ = "1";
	public static String LOGIN_SINA = "2";
	public static String LOGIN_WX = "3";
	public static String LOGIN_PHONE = "4";
	public static String LOGIN_SHOW = "3";
	public static String LOGIN_KSING = "4";
	public static String LOGIN_SETTING = "6";
	public static String LOGIN_MV = "7";
	public static String LOGIN_MINE = "0"; // 我的页banner
	public static String LOGIN_MENU = "1"; // 右滑菜单
	public static String LOGIN_NOWPLAY_FAV = "10";
	public static String LOGIN_MINE_FAV = "11";
	public static String LOGIN_CODE = "5"; // 验证码注册
	public static String LOGIN_MAIL = "8";

	public static String LOGIN_CHANGE_SKIN = "12";
	public static String LOGIN_FROM_MINE = "13"; // "我的"页面登录
	public static String LOGIN_FROM_KSING = "14"; // k歌登录
	public static String LOGIN_FROM_MENU = "15"; // 右滑菜单登录
	public static String LOGIN_FROM_REGIST = "16"; // 注册成功后登录
	/**
	 * The only code here that is not numeric, so any reader that parses loginFrom as a number must
	 * handle it.
	 */
	public static String LOGIN_FROM_OTHERS = "x";// 注销后从新登录或其他不支持的登录。

	/**
	 * These reuse "2" and "5", the same strings as LOGIN_SINA and LOGIN_CODE.
	 */
	public static String LOGIN_VIP_HANDLE_DATA = "2";
	public static String LOGIN_VIP_FLOW_HELPER = "5";

	public static String LOGIN_FROM_SHARE = "18"; // 从分享进入登录
	public static String LOGIN_FROM_MINE_BUY_MUSICBAG = "19"; // "我的"音乐包登录

	public static String LOGIN_FROM_PHONE_REAL = "20"; // 信息流影音实名登录

	public static String LOGIN_FROM_NOLOGIN_BIND_ACCOUNT = "21"; // 非登录状态绑定帐号

	public static String LOGIN_FROM_LISTEN_QUALITY = "22"; // 您可以登录后享受更高品质的音乐
	public static String LOGIN_FROM_FOLLOW_SINGER = "23"; // 去关注登录。
	public static String LOGIN_FROM_COLLECT_SONG_LIST = "24"; // 去收藏歌单登录。
	public static String LOGIN_FIRST_ENTRANCE = "9";

	/**
	 * RESET_PASS_BY_MOBILE and FIND_PASS_BY_EMAIL share the value 0, so the value alone cannot
	 * tell them apart.
	 */
	public static int FIND_PASS_BY_MOBILE = 1;
	public static int RESET_PASS_BY_MOBILE = 0;
	public static int FIND_PASS_BY_EMAIL = 0;

	public static final int SING_TYPE_UNMAE = 1;// 未填写
	public static final int SING_TYPE_MOBILE = 2;// 手机号码
	public static final int SING_TYPE_EMAIL = 3;// E-mail
	public static final int SING_TYPE_SEND_SMS = 4;// 手机短信
	public static final int SING_TYPE_SEND_EMAIL = 5;// E-mail

	// vip 用户状态
	public static final int VIP_TYPE_NEVER_BUY = 0;
	public static final int VIP_TYPE_BUYING = 1;
	public static final int VIP_TYPE_INVALID = 2;

	// 普通vip 用户状态
	public static final int NORMAL_VIP_TYPE_NEVER_BUY = 0;
	/**
	 * Same 0, 1, 2 layout as the general and luxury VIP groups, so a value from one group compares
	 * equal to its counterpart in the others.
	 */
	public static final int NORMAL_VIP_TYPE_BUYING = 1;
	public static final int NORMAL_VIP_TYPE_INVALID = 2;

	// 豪华vip 用户状态
	public static final int LUXURY_VIP_TYPE_NEVER_BUY = 0;
	public static final int LUXURY_VIP_TYPE_BUYING = 1;
	public static final int LUXURY_VIP_TYPE_INVALID = 2;

	/**
	 * Static state shared by every UserInfo. mUserId stays -1 and mSessionId stays null until
	 * setUid or setSessionId is first called, and each later call from any instance overwrites
	 * them.
	 */
	public static class VipUserMsgHolder {
		public static int mUserId = -1;
		public static String mSessionId;
	}
	/**
	 * Resets the family fields and the head pendant to their defaults (familyId 0, familyLeader
	 * false, the strings null), leaving identity, login and other profile fields as they were.
	 */
	public void clearKInfo() {
		familyId = 0;
		familyLeader = false;
		headPendant = null;
		familyName = null;
		familyUrl = null;
	}

	/**
	 * All fields keep their Java defaults, and the static holder is not touched.
	 */
	public UserInfo() {
		super();
	}

	/**
	 * Constructors fill only the instance fields; uid and sessionId stay unset and the holder is
	 * unchanged.
	 */
	public UserInfo(String userName, String password, String nickName) {
		super();
		this.userName = userName;
		this.password = password;
		this.nickName = nickName;
	}

	public UserInfo(String userName, String password, String nickName, String tm, String code) {
		super();
		this.userName = userName;
		this.password = password;
		this.nickName = nickName;
		this.tm = tm;
		this.code = code;
	}

	public UserInfo(String userName, String password) {
		super();
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Reads the instance field, not the holder, so it can differ from VipUserMsgHolder.mSessionId
	 * once another instance has called setSessionId.
	 */
	public String getSessionId() {
		return sessionId;
	}

	/**
	 * Writes the holder first and then this instance, so the static view always follows the latest
	 * call.
	 */
	public void setSessionId(String mSessionId) {
		VipUserMsgHolder.mSessionId = mSessionId;
		this.sessionId = mSessionId;
	}

	public int getUid() {
		return uid;
	}

	/**
	 * Like setSessionId: the new id goes into the holder and then into this instance, replacing
	 * the -1 default there.
	 */
	public void setUid(int mUserId) {
		VipUserMsgHolder.mUserId = mUserId;
		this.uid = mUserId;
	}

	public String sessionId;

	public int uid;

	public boolean isNewUser() {
		return isNewUser;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public void setIsNewUser(boolean isNewUser) {
		this.isNewUser = isNewUser;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	/**
	 * Reads the same field as getOnlineStatus; both spellings are interchangeable.
	 */
	public int getOnLineStatus() {
		return onlineStatus;
	}

	public void setOnLineStatus(int onLineStatus) {
		this.onlineStatus = onLineStatus;
	}

	public String getHeadPic() {
		if(this.headPic != null && this.headPic.startsWith("http://")) {
			this.headPic = this.headPic.replace("http://", "https://");
		}
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public int getFlowerCnt() {
		return flowerCnt;
	}

	public void setFlowerCnt(int flowerCnt) {
		this.flowerCnt = flowerCnt;
	}

	public int getFollowCnt() {
		return followCnt;
	}

	public void setFollowCnt(int followCnt) {
		this.followCnt = followCnt;
	}

	public int getKwbCnt() {
		return kwbCnt;
	}

	public void setKwbCnt(int kwbCnt) {
		this.kwbCnt = kwbCnt;
	}

	public String getHeadPendant() {
		return headPendant;
	}

	public void setHeadPendant(String headPendant) {
		this.headPendant = headPendant;
	}


	public String getFamilyName() {
		return familyName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public boolean isFamilyLeader() {
		return familyLeader;
	}

	public void setFamilyLeader(boolean familyLeader) {
		this.familyLeader = familyLeader;
	}

	public long getFamilyId() {
		return familyId;
	}

	public void setFamilyId(long familyId) {
		this.familyId = familyId;
	}

	public String getFamilyUrl() {
		return familyUrl;
	}

	public void setFamilyUrl(String familyUrl) {
		this.familyUrl = familyUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getTm() {
		return tm;
	}

	public void setTm(String tm) {
		this.tm = tm;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public byte[] getPortrait() {
		return portrait;
	}

	/**
	 * Stores the caller's array reference, so later changes to that array show through
	 * getPortrait.
	 */
	public void setPortrait(byte[] portrait) {
		this.portrait = portrait;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	public String getFansCnt() {
		return fansCnt;
	}

	public void setFansCnt(String fansCnt) {
		this.fansCnt = fansCnt;
	}

	public String getRegtm() {
		return regtm;
	}

	public void setRegtm(String regtm) {
		this.regtm = regtm;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String qq;

	public String getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(String expiresIn) {
		this.expiresIn = expiresIn;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getLoginFrom() {
		return loginFrom;
	}

	public void setLoginFrom(String loginFrom) {
		this.loginFrom = loginFrom;
	}
	

	public boolean isMerged() {
		return isMerged;
	}
	/**
	 * setIsMerged and setMerged write the same field and differ only in name.
	 */
	public void setIsMerged(boolean isMerged) {
		this.isMerged = isMerged;
	}
	public void setMerged(boolean isMerged) {
		this.isMerged = isMerged;
	}
	/**
	 * Writes the same field as setOnLineStatus.
	 */
	public void setOnlineStatus(int onLineStatus) {
		this.onlineStatus = onLineStatus;
	}
	public int getOnlineStatus() {
		return onlineStatus;
	}
	public void setVipInfo(VipInfo vip) {
		this.vipInfo = vip;
	}
	public VipInfo getVipInfo() {
		return this.vipInfo;
		
	}

	public String getResidentCity() {
		return residentCity;
	}

	public void setResidentCity(String residentCity) {
		this.residentCity = residentCity;
	}

	public String getPwdEmail() {
		return pwdEmail;
	}

	public void setPwdEmail(String pwdEmail) {
		this.pwdEmail = pwdEmail;
	}

	public String getPwdPhone() {
		return pwdPhone;
	}

	public void setPwdPhone(String pwdPhone) {
		this.pwdPhone = pwdPhone;
	}

	public String getPasswordQuestion() {
		return passwordQuestion;
	}

	public void setPasswordQuestion(String passwordQuestion) {
		this.passwordQuestion = passwordQuestion;
	}

	public String getPasswordAnswer() {
		return passwordAnswer;
	}

	public void setPasswordAnswer(String passwordAnswer) {
		this.passwordAnswer = passwordAnswer;
	}

	public String pwdEmail;

	public String pwdPhone;

	public String passwordQuestion;

	public String passwordAnswer;
}
