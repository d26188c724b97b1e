/*
 * Fetches the user's membership expiry data over HTTP and reports it through a VipInfoCallback.
 * run makes a blocking request on the calling thread. Each callback event is posted through
 * MessageManager.asyncRun rather than invoked inline. The sequence is onStart, then either
 * onLoaded with four parsed VipUserInfo entries or onFinished on any failure. uid and sessionId
 * are fixed at construction and go into the request query.
 */
package cn.zenrevik.unkeep.vip.info;

import android.text.TextUtils;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.base.util.DeviceUtils2;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.unkeep.vip.auth.VipInfoCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class VipInfoGetTask implements Runnable {
    public final String tag = "VipInfoGetTask";
    public VipInfoCallback callback;
    public String sessionId;
    public String uid;
    /**
     * Set true at construction, and run proceeds only while it is still true. No method here
     * clears it, so clearing it from outside before run begins makes run a no-op.
     */
    public final AtomicBoolean running;

    public VipInfoGetTask(String uid, String sessionId, VipInfoCallback callback) {
        this.uid = uid;
        this.sessionId = sessionId;
        this.callback = callback;
        this.running = new AtomicBoolean();
        this.running.set(true);
    }

    private boolean isStopped() {
        return !this.running.get();
    }

    @Override
    public void run() {
        // The flag is checked once, on entry. Clearing it after this point neither interrupts the
        // request nor suppresses later callbacks.
        if (!isStopped()) {
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    // The callback field is read when the posted runner executes, not when it is
                    // posted, so a callback nulled in between receives nothing.
                    if (VipInfoGetTask.this.callback != null) {
                        VipInfoGetTask.this.callback.onStart();
                    }
                }
            });
            // Picks the debug or production endpoint according to App.isDebugServer, then appends
            // the credentials and client identifiers.
            String buildUrl = buildUrl(App.getInstance().isDebugServer() ? AppConfig.VIP_INFO_URL_DEBUG : AppConfig.VIP_INFO_URL, this.uid, this.sessionId);
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.setTimeout(10000L);
            HttpResponse execute = httpRequest.execute(buildUrl);
            // A null response, an unsuccessful status or a null body all count as failure and end
            // in onFinished without onLoaded.
            if (execute == null || !execute.isSuccess() || execute.content == null) {
                KuwoLog.debug("VipInfoGetTask", "car vipinfo get faild: " + (execute == null ? "null" : execute.statusCode + " " + execute.message + " " + execute.getError()));
                notifyFailed();
                return;
            }
            // parseResult reports its own failures, so a null here just returns; calling
            // notifyFailed again would fire onFinished a second time.
            final List parseResult = parseResult(execute.content);
            if (parseResult == null) {
                return;
            }
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (VipInfoGetTask.this.callback != null) {
                        VipInfoGetTask.this.callback.onLoaded(parseResult);
                    }
                }
            });
        }
    }

    private void notifyFailed() {
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                if (VipInfoGetTask.this.callback != null) {
                    VipInfoGetTask.this.callback.onFinished();
                }
            }
        });
    }

    /**
     * With both credentials non-empty this yields base + "uid=U&sid=S&ver=V&src=F", e.g. uid "42"
     * and sid "ab" give base followed by "uid=42&sid=ab&ver=". If either is null or empty, both
     * are left out and the text continues directly with "&ver=".
     */
    private String buildUrl(String base, String uid, String sessionId) {
        StringBuilder builder = new StringBuilder(base);
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(sessionId)) {
            builder.append("uid=");
            builder.append(uid);
            builder.append("&sid=");
            builder.append(sessionId);
        }
        builder.append("&ver=");
        builder.append(DeviceUtils2.versionName);
        builder.append("&src=");
        builder.append(DeviceUtils2.installFileName);
        return builder.toString();
    }

    /**
     * Expects {"code":200,"data":{...}}; any other code fails, including a missing one, which
     * optInt reads as 0. Returns four entries in a fixed order: VIP, luxury, vehicle, TV. They
     * share the old-user flag and server time and differ only in category and the expiry field
     * read. For data {"isNewUser":1,"vipmExpire":900,"time":100} the first entry has mIsOldVipUser
     * false and mEndDate 900, and the other three have mEndDate 0.
     */
    private List<VipUserInfo> parseResult(byte[] body) {
        LogUtils.log(this.tag, "parseResult", "invoked");
        List<VipUserInfo> list = new ArrayList();
        try {
            // Decodes with the default charset. Malformed JSON or a missing data object throws and
            // is handled by the catch below.
            JSONObject json = new JSONObject(new String(body));
            int infoCode = json.optInt("code");
            String desc = json.optString("desc");
            if (infoCode != 200) {
                KuwoLog.debug(this.tag, "get carvip faild: " + desc);
                notifyFailed();
                return null;
            }
            JSONObject data = json.getJSONObject("data");
            VipUserInfo userInfo = new VipUserInfo();
            userInfo.mType = "vip";
            userInfo.mCategray = "VIP";
            // Any isNewUser value other than 1, including an absent field, marks the user as an
            // old member.
            userInfo.mIsOldVipUser = data.optInt("isNewUser") != 1;
            userInfo.mEndDate = data.optLong("vipmExpire");
            userInfo.systemTime = data.optLong("time");
            list.add(userInfo);
            userInfo = new VipUserInfo();
            userInfo.mType = "vip";
            userInfo.mCategray = "CATEGRAY_VIP_LUXURY";
            userInfo.mIsOldVipUser = data.optInt("isNewUser") != 1;
            userInfo.mEndDate = data.optLong("vipLuxuryExpire");
            userInfo.systemTime = data.optLong("time");
            list.add(userInfo);
            userInfo = new VipUserInfo();
            userInfo.mType = "vip";
            userInfo.mCategray = "CARPLAY_VIP";
            userInfo.mIsOldVipUser = data.optInt("isNewUser") != 1;
            userInfo.mEndDate = data.optLong("vipVehicleExpire");
            userInfo.systemTime = data.optLong("time");
            list.add(userInfo);
            userInfo = new VipUserInfo();
            userInfo.mType = "vip";
            userInfo.mCategray = "TVPLAY_VIP";
            userInfo.mIsOldVipUser = data.optInt("isNewUser") != 1;
            userInfo.mEndDate = data.optLong("tvVipExpire");
            userInfo.systemTime = data.optLong("time");
            list.add(userInfo);
            return list;
        } catch (Exception e) {
            // Failures report onFinished here and return null, which run treats as already
            // handled.
            notifyFailed();
            KuwoLog.debug(this.tag, "get carvip faild: " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }
}
