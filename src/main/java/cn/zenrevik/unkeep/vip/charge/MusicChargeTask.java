package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.crypto.Md5Utils;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.play.PlayProxy;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.messagemgr.MessageManager.Runner;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.service.PlayDelegate.ErrorCode;
import cn.zenrevik.unkeep.base.utils.CopyRightChecker;
import cn.zenrevik.unkeep.vip.auth.AlbumAuthority;
import cn.zenrevik.unkeep.vip.auth.AuthBase;
import cn.zenrevik.unkeep.vip.auth.ChargeRecord;
import cn.zenrevik.unkeep.vip.auth.MusicAuthInfo;
import cn.zenrevik.unkeep.vip.auth.SongAuthority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 与服务器权限检测的task
 */
public class MusicChargeTask implements Runnable {

    public int userId;
    public String sessionId;

    /**
     * Starts true in the constructor and is only cleared by cancel(); it is atomic because
     * cancel() and the posted runners may run on threads other than the one running run().
     */
    public final AtomicBoolean active;
    public ChargeRequest request;
    public ChargeListener listener;

    public final static String CHARGE_URL = AppConfig.chargeUrl;//获取数据的url

    /**
     * When true, buildRequestParams adds "&accttype=1" to the request.
     */
    public boolean accountTypeFlag = false;


    public MusicChargeTask(int userId, String sessionId, ChargeRequest request, ChargeListener listener,
                           boolean accountTypeFlag) {
        this.userId = userId;
        this.sessionId = sessionId;
        this.request = request;
        this.listener = listener;
        this.active = new AtomicBoolean();
        this.accountTypeFlag = accountTypeFlag;

        this.active.set(true);
    }

    public static ChargeListener getListener(MusicChargeTask task) {
        return task.listener;
    }

    public static ChargeRequest getRequest(MusicChargeTask task) {
        return task.request;
    }

    /**
     * Returns 0 both when the key is absent and when its value cannot be read as a long, so
     * callers cannot tell a missing field from a zero.
     */
    private long getJsonLong(JSONObject json, String name) {
        if (!json.has(name))
            return 0L;
        try {
            return json.getLong(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    private int getJsonInt(JSONObject json, String name) {
        if (!json.has(name))
            return 0;
        try {
            return json.getInt(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0;
    }

    private double getJsonDouble(JSONObject json, String name) {
        if (!json.has(name))
            return 0.0;
        try {
            return json.getDouble(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 0.0;
    }

    @Override
    public void run() {
        // A task canceled before it starts sends no request and posts no callback, not even
        // onStart.
        if (this.isCanceled())
            return;

        MessageManager.getInstance().asyncRun(new Runner() {

            @Override
            public void call() {
                // The listener is read when the runner executes, not when it is posted, so a
                // cancel() in between leaves it null and onStart is skipped.
                final ChargeListener listener = getListener(MusicChargeTask.this);
                if (listener != null) {
                    listener.onStart(getRequest(MusicChargeTask.this), MusicChargeTask.this);
                }
            }
        });

        // 向服务器请求权限相关信息
        String result = null;
        ErrorCode code = ErrorCode.SUCCESS;
        if (!CopyRightChecker.getInstance().isCopyrightAllowed()) {
            LogUtils.log("MusicChargeTask", "location", "lcaton "
                    + CopyRightChecker.getInstance().getClientArea() + " ip: "
                    + CopyRightChecker.getInstance().getClientIp() + " has no copyright");
            code = ErrorCode.NO_COPYRIGHT_LOCATION;
        } else if (NetworkStateUtil.isConnected()) {

            String requestData = null;

            // Up to two attempts; the loop ends early on cancellation or on the first OK response.
            // If both attempts fail, code is NETWORK_ERROR and result stays null.
            for (int i = 0; i < 2; i++) {

                // Parameters are rebuilt on each attempt, so the second attempt uses the music
                // list as it is at that moment.
                requestData = buildRequestParams(userId, sessionId, request);

                HttpRequest req = new HttpRequest();
                req.setTimeout(10000L);
                String hostUrl = null;
                if (App.getInstance().isDebugServer()) {
                    hostUrl = AppConfig.chargeDebugUrl;
                } else {
                    hostUrl = AppConfig.chargeUrl;
                }
                KuwoLog.info("MusicChargeTask", "hostUrl: " + hostUrl);
                // The current time in milliseconds goes into the query string so each attempt has
                // a different URL.
                String url = hostUrl + "?clienttimestamp=" + System.currentTimeMillis();
                HttpResponse response = req.post(url, requestData.getBytes());

                // Cancellation is checked before the response is used, so a reply that arrives
                // after cancel() is thrown away even when it is OK.
                if (this.isCanceled()) {
                    KuwoLog.info("MusicChargeTask", "fetched but canceled");
                    break;
                } else if (response != null && response.isOk()) {
                    KuwoLog.error("MusicChargeTask", "http ok");
                    result = response.dataToString();
                    code = ErrorCode.SUCCESS;
                    break;
                } else {
                    if (response != null) {
                        KuwoLog.error("MusicChargeTask",
                                "code: " + response.code + " message: "
                                        + response.message);
                    }
                    code = ErrorCode.NETWORK_ERROR;
                    if (this.isCanceled()) {
                        break;
                    }
                }
            }

            if (this.isCanceled()) {
            }
        } else {
            KuwoLog.error("MusicChargeTask", "no network");
            code = ErrorCode.NO_NETWORK;
        }

        KuwoLog.debug("MusicChargeTask", "result:" + result);
        if (TextUtils.isEmpty(result)) {
            // Copied into a final local because the anonymous Runner can only capture final or
            // effectively final values.
            final ErrorCode finalCode = code;
            // 检测失败，原来有权限的，还是有权限
            MessageManager.getInstance().asyncRun(new Runner() {

                public void call() {
                    if (MusicChargeTask.this.isCanceled()) {
                        return;
                    }
                    if (MusicChargeTask.this.listener != null) {
                        MusicChargeTask.this.listener.onFailure(MusicChargeTask.this.request, finalCode);
                    }
                }
            });
        } else {
            // The action, for example "download", decides whether the parsers build album or song
            // authorities and which list the update loop below replaces.
            String action = this.request.getAction();
            // 解析内容 更新权限
            List<MusicAuthInfo> authInfos = parseMusicAuth(result, action);
            List<VipUserInfo> userList = parseUserInfo(result, action);

            if (null != authInfos) {
                // Each requested song is matched with the parsed entry whose timestamp equals its
                // rid; parseMusicAuth stores the server's song "id" in that timestamp field.
                for (Music musicSrc : this.request.getMusicList()) {

                    for (MusicAuthInfo authInfo : authInfos) {
                        if (musicSrc.rid == authInfo.getTimestamp()) {
                            // An existing MusicAuthInfo is updated in place: a download action
                            // replaces only the album authorities and any other action replaces
                            // only the song authorities, so the other list stays as it was.
                            if (null != musicSrc.musicAuthInfo) {
                                musicSrc.musicAuthInfo.setTimestamp(authInfo.getTimestamp());
                                musicSrc.musicAuthInfo.setChecked(authInfo.isChecked());
                                if (!isDownloadAction(action)) {
                                    musicSrc.musicAuthInfo.getSongAuths().clear();
                                    musicSrc.musicAuthInfo.addSongAuths(authInfo.getSongAuths());
                                } else {
                                    musicSrc.musicAuthInfo.getAlbumAuths().clear();
                                    musicSrc.musicAuthInfo.addAlbumAuths(authInfo.getAlbumAuths());
                                }
                            } else {
                                musicSrc.musicAuthInfo = authInfo;
                            }
                            musicSrc.isNewPay = authInfo.isChecked();

                            // With the new pay scheme enabled, payVersion takes the entry's
                            // status, which is the reply's "tpay"; any nonzero value also sets
                            // ext3.
                            if (PlayProxy.isUseNewPay()) {
                                musicSrc.payVersion = authInfo.getStatus();
                                if (musicSrc.payVersion != 0) {
                                    musicSrc.ext3 = true;
                                    KuwoLog.error("MusicChargeTask", musicSrc.name + " payVersion: " + musicSrc.payVersion);
                                } else {
                                    KuwoLog.error("MusicChargeTask", musicSrc.name + " payVersion: " + musicSrc.payVersion);
                                }
                            }
                        }
                    }
                }

                // onSuccess is posted once after every song has been updated, carrying the user
                // list parsed from the same reply.
                MessageManager.getInstance().asyncRun(new Runner() {

                    public void call() {
                        if (MusicChargeTask.this.isCanceled()) {
                            return;
                        }
                        if (MusicChargeTask.this.listener != null) {
                            MusicChargeTask.this.listener.onSuccess(MusicChargeTask.this.request, userList);
                        }
                    }
                });


                // 解析失败的话，原来有权限的，还是有权限
            } else {
                // A reply that was received but not "ok", or that could not be parsed, is reported
                // as FETCH_VIPINFO_FAILED.
                MessageManager.getInstance().asyncRun(new Runner() {

                    public void call() {
                        if (MusicChargeTask.this.isCanceled()) {
                            return;
                        }
                        if (MusicChargeTask.this.listener != null) {
                            MusicChargeTask.this.listener.onFailure(MusicChargeTask.this.request,
                                    ErrorCode.FETCH_VIPINFO_FAILED);
                        }
                    }
                });
            }
        }
    }

    /**
     * Clearing the listener as well as the flag means runners that are already queued find nothing
     * to call.
     */
    public final void cancel() {
        this.active.set(false);
        this.listener = null;
    }

    public final boolean isCanceled() {
        return !this.active.get();
    }

    @SuppressWarnings({"unchecked", "unchecked"})
    private List<MusicAuthInfo> parseMusicAuth(String resultSource, String action) {
        List<MusicAuthInfo> authInfos = null;
        try {
            JSONObject object = new JSONObject(resultSource);
            long timestamp = getJsonLong(object, "timestamp");
            if (timestamp > 0) {
                // The server timestamp is in seconds and is stored in milliseconds, for example
                // 1000 becomes 1000000.
                ChargeEnums.serverTime = timestamp * 1000L;
            }
            String result = getJsonString(object, "result");
            if (!"ok".equalsIgnoreCase(result))
                return null;

            JSONArray jsonSongs = getJsonArray(object, "songs");
            int size = jsonSongs.length();

            // Per-song charge type, policy and display fields are copied by index only when the
            // reply has exactly as many songs as the request, since position i in both lists is
            // assumed to be the same song.
            if (size == this.request.getMusicList().size()) {
                for (int i = 0; i < size; i++) {
                    JSONObject songObj = jsonSongs.getJSONObject(i);
                    Music music = this.request.getMusicList().get(i);
                    music.setChargeType(getJsonInt(songObj, "pay"));
                    // The MD5 of a fixed prefix followed by the charge type is stored as the
                    // song's ext value, so songs with the same pay value get the same string.
                    String midStr = Md5Utils.encode("kuwo" + music.getChargeType());
                    music.setExt(midStr);

                    String policy = getJsonString(songObj, "policy");
                    music.setPolicy(policy);

                    int showType = getJsonInt(songObj, "isshowtype");
                    // When "isshowtype_car" is present it overrides "isshowtype".
                    if (songObj.has("isshowtype_car"))
                        showType = getJsonInt(songObj, "isshowtype_car");

                    String copyright = getJsonString(songObj, "overseas_copyright");
                    int oversea_pay = getJsonInt(songObj, "overseas_pay");

                    this.request.getMusicList().get(i).oversea_pay = oversea_pay;
                    this.request.getMusicList().get(i).oversea_copyright = copyright;

                    // ext1 is true for any show type except 0 and 20; for example 3 gives true and
                    // 20 gives false.
                    this.request.getMusicList().get(i).ext1 = showType != 0 && showType != 20;


                }

            }
            authInfos = new ArrayList<MusicAuthInfo>(size);

            for (int i = 0; i < size; i++) {
                MusicAuthInfo authInfo = new MusicAuthInfo();
                JSONObject songObj = jsonSongs.getJSONObject(i);

                long id = getJsonLong(songObj, "id");
                // An entry with a missing or zero id ends parsing and returns only the entries
                // built so far.
                if (id == 0L)
                    return authInfos;

                authInfo.setTimestamp(id);

                boolean fpay = getJsonInt(songObj, "fpay") == 1;

                int tpay = getJsonInt(songObj, "tpay");

                authInfo.setStatus(tpay);

                authInfo.setChecked(fpay);

                // getJSONArray throws when "audio" is missing, which ends all parsing in the catch
                // below and returns the list built so far.
                JSONArray authJson = songObj.getJSONArray("audio");
                int authSize = authJson.length();

                AuthBase authF = null;
                AuthBase authS = null;
                AuthBase authH = null;
                AuthBase authL = null;

                for (int j = 0; j < authSize; j++) {
                    JSONObject obj = authJson.getJSONObject(j);

                    String format = getJsonString(obj, "fmt");

                    // Formats are compared in upper case, so "wma" and "WMA" are both skipped; an
                    // entry with no format is kept.
                    if (!TextUtils.isEmpty(format)) {
                        format = format.toUpperCase();

                        if (format.contains("WMA")) {
                            continue;
                        }
                    }

                    ChargeRecord record = new ChargeRecord();

                    int rank = getJsonInt(obj, "br");
                    int count = getJsonInt(obj, "st");
                    String expireDate = getJsonString(obj, "opid");
                    String itemId = getJsonString(obj, "pid");

                    double price = getJsonDouble(obj, "cost");

                    double originalPrice = getJsonDouble(obj, "oprice");

                    double discount = getJsonDouble(obj, "price");

                    String itemName = getJsonString(obj, "policy");

                    long validTime = getJsonLong(obj, "albumid");

                    String currency = getJsonString(obj, "quality");

                    record.setRank(rank);
                    record.setItemKey(format);
                    record.setCount(count);
                    record.setItemId(itemId);
                    record.setItemName(itemName);
                    record.setDiscount(discount);
                    record.setExpireDate(expireDate);
                    record.setOriginalPrice(originalPrice);
                    record.setPrice(price);
                    record.setValidTime(validTime);
                    record.setCurrency(currency);

                    // Records are grouped by their "quality" string, compared without case, into
                    // at most one authority for each of the levels F, S, H and L; a record with
                    // any other quality is built but discarded.
                    if (ChargeEnums.ChargeLevel.F.name().equalsIgnoreCase(currency)) {
                        // Each authority is created with the first matching record; it is an
                        // AlbumAuthority for a download action and a SongAuthority otherwise, and
                        // attachAuthInfo later uses that type to pick the list it joins.
                        if (null == authF) {
                            if (isDownloadAction(action))
                                authF = new AlbumAuthority(ChargeEnums.ChargeLevel.F);
                            else
                                authF = new SongAuthority(ChargeEnums.ChargeLevel.F);
                        }
                        authF.addRecord(record);
                    } else if (ChargeEnums.ChargeLevel.S.name().equalsIgnoreCase(currency)) {
                        if (null == authS) {
                            if (isDownloadAction(action))
                                authS = new AlbumAuthority(ChargeEnums.ChargeLevel.S);
                            else
                                authS = new SongAuthority(ChargeEnums.ChargeLevel.S);
                        }
                        authS.addRecord(record);
                    } else if (ChargeEnums.ChargeLevel.H.name().equalsIgnoreCase(currency)) {
                        if (null == authH) {
                            if (isDownloadAction(action))
                                authH = new AlbumAuthority(ChargeEnums.ChargeLevel.H);
                            else
                                authH = new SongAuthority(ChargeEnums.ChargeLevel.H);
                        }
                        authH.addRecord(record);
                    } else if (ChargeEnums.ChargeLevel.L.name().equalsIgnoreCase(currency)) {
                        if (null == authL) {
                            if (isDownloadAction(action))
                                authL = new AlbumAuthority(ChargeEnums.ChargeLevel.L);
                            else
                                authL = new SongAuthority(ChargeEnums.ChargeLevel.L);
                        }
                        authL.addRecord(record);
                    }

                }

                sortQualityList(authF);
                sortQualityList(authS);
                sortQualityList(authH);
                sortQualityList(authL);

                attachAuthInfo(authInfo, authF);
                attachAuthInfo(authInfo, authS);
                attachAuthInfo(authInfo, authH);
                attachAuthInfo(authInfo, authL);

                // Both lists are sorted even though, for one action, only one of them gets entries
                // in this method.
                Collections.sort(authInfo.getSongAuths());
                Collections.sort(authInfo.getAlbumAuths());

                authInfos.add(authInfo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
        }
        return authInfos;
    }

    private final boolean isDownloadAction(String action) {
        return "download".equals(action);
    }

    /**
     * Returns null only when the reply is not JSON or its "result" is not "ok"; an "ok" reply
     * without a "user" array gives an empty list.
     */
    private List<VipUserInfo> parseUserInfo(String resultSource, String action) {
        List<VipUserInfo> vipUserInfoList = null;
        try {
            JSONObject object = new JSONObject(resultSource);

            String result = getJsonString(object, "result");
            if (!"ok".equalsIgnoreCase(result))
                return null;
            vipUserInfoList = new ArrayList<VipUserInfo>();
            JSONArray array = getJsonArray(object, "user");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    VipUserInfo vipUserInfo = new VipUserInfo();
                    vipUserInfo.mPid = getJsonString(obj, "pid");
                    vipUserInfo.mType = getJsonString(obj, "type");
                    vipUserInfo.mId = getJsonInt(obj, "id");
                    vipUserInfo.mCategray = getJsonString(obj, "categray");
                    String end = getJsonString(obj, "final");
                    // Square brackets are stripped from "final", so "[a,b]" becomes "a,b"; a
                    // missing value is stored as null.
                    if (!TextUtils.isEmpty(end)) {
                        end = end.replace("[", "");
                        end = end.replace("]", "");
                        vipUserInfo.mFinal = end;
                    } else {
                        vipUserInfo.mFinal = end;
                    }
                    // Begin and end are sent in seconds and stored in milliseconds, for example 60
                    // becomes 60000; a missing value becomes 0.
                    vipUserInfo.mBeginDate = getJsonLong(obj, "begin") * 1000L;
                    vipUserInfo.mEndDate = getJsonLong(obj, "end") * 1000L;
                    vipUserInfo.mPlayCnt = getJsonInt(obj, "playCnt");
                    vipUserInfo.mPlayUpper = getJsonInt(obj, "playUpper");
                    vipUserInfo.mDownCnt = getJsonInt(obj, "downCnt");
                    vipUserInfo.mDownUpper = getJsonInt(obj, "downUpper");
                    // An absent order becomes -1 here rather than the 0 the other helpers return.
                    vipUserInfo.mOrder = obj.optInt("order", -1);
                    vipUserInfoList.add(vipUserInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return vipUserInfoList;
    }

    private void sortQualityList(AuthBase auth) {
        if (null == auth)
            return;
        Collections.sort(auth.getRecords());
    }

    /**
     * A null authority, for a level with no records, is ignored.
     */
    private void attachAuthInfo(MusicAuthInfo info, AuthBase auth) {
        if (null == auth)
            return;
        if (auth instanceof AlbumAuthority) {
            info.addAlbumAuth((AlbumAuthority) auth);
            return;
        }

        if (auth instanceof SongAuthority) {
            info.addSongAuth((SongAuthority) auth);
            return;
        }
    }

    /**
     * Builds the form body. For example, user 5, session "ab", action "play" and rids 1 and 2 give
     * "uid=5&sid=ab&ver=…&src=…&op=query&action=play&signver=new&filter=no&ids=1,2". A userId of
     * -1 or an empty session gives an empty value rather than dropping the key. Values are
     * appended without URL encoding.
     */
    private String buildRequestParams(int userId, String sessionId, ChargeRequest request) {

        StringBuilder stringBuilder = new StringBuilder();

        if (userId != -1) {
            stringBuilder.append("uid=").append(userId);
        } else {
            stringBuilder.append("uid=").append("");
        }

        if (!TextUtils.isEmpty(sessionId)) {
            stringBuilder.append("&sid=").append(sessionId);
        } else {
            stringBuilder.append("&sid=").append("");
        }

        stringBuilder.append("&ver=").append(DeviceUtils2.versionName)
                .append("&src=").append(DeviceUtils2.installFileName)
                .append("&op=query&action=").append(request.getAction())
                .append("&signver=new")
                .append("&filter=no");

        if (accountTypeFlag) {
            stringBuilder.append("&accttype=1");
        }

        stringBuilder.append("&ids=");

        List<Music> musicList = request.getMusicList();

        // An empty or null music list still ends with "&ids=" and no ids after it.
        if (musicList != null && musicList.size() > 0) {
            for (int i = 0; i < musicList.size(); i++) {
                stringBuilder.append(musicList.get(i).rid);
                if (i != musicList.size() - 1)
                    // 如果最后一个拼上，后面没有了
                    stringBuilder.append(",");
            }

        }

        return stringBuilder.toString();
    }

    private JSONArray getJsonArray(JSONObject json, String name) {
        if (!json.has(name))
            return null;
        try {
            return json.getJSONArray(name);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String getJsonString(JSONObject json, String name) {
        if (json.has(name)) {
            try {
                return json.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
