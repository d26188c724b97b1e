/*
 * Finds out whether the user of a partner app is free or paying and keeps the answer in one shared
 * instance, INSTANCE. loadConfig reads the saved partner type and app id from the "appconfig"
 * store. bindAppId resets the saved type when the app id changes and starts an asynchronous check.
 * The HTTP callbacks then store the result and broadcast it to IPartnerCheckObserver listeners
 * through MessageManager. The observers receive 0 for free, 1 for paying, -1 for an invalid user
 * and -2 when the request or parsing failed.
 */
package cn.zenrevik.unkeep.vip.charge;

import android.text.TextUtils;

import cn.zenrevik.base.config.ConfigFacade;
import cn.zenrevik.base.http.HttpNotifyListener;
import cn.zenrevik.base.http.HttpRequest;
import cn.zenrevik.base.http.HttpResponse;
import cn.zenrevik.base.log.KuwoLog;
import cn.zenrevik.base.util.AppConfig;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IPartnerCheckObserver;

import org.json.JSONObject;

/**
 * 该类用于判断合作方用户类型（免费/付费）。
 */
public class PartnerChecker implements HttpNotifyListener {


    public static final String TAG = "l";
    /**
     * Saved under "partner_type"; 0 is free, 1 is paying and -1 is invalid or unknown.
     */
    public int partnerType = -1;//默认为-1（无效）
    public String appId = null;

    public static int readPartnerType(PartnerChecker checker) {
        return checker.partnerType;
    }

    public static PartnerChecker getInstance() {
        return INSTANCE;
    }

    public int getPartnerType() {
        return this.partnerType;
    }

    public static final PartnerChecker INSTANCE = new PartnerChecker();

    public void loadConfig() {
        this.partnerType = ConfigFacade.getInt("appconfig", "partner_type", -1);
        this.appId = ConfigFacade.getString("appconfig", "partner_app_id", "");
        KuwoLog.info(TAG, "partnerType:" + this.partnerType + "  oldAppId:" + this.appId);
    }

    /**
     * The new id is compared with the id that loadConfig read; this.appId is not reassigned here,
     * so a later call still compares against that loaded value.
     */
    public void bindAppId(String appId) {
        if (!TextUtils.equals(this.appId, appId)) {
            KuwoLog.info(TAG, "与保存的不一致，设置为无效");
            // A different app id makes any saved result meaningless, so the type is reset to -1
            // and saved before the new check starts.
            this.partnerType = -1;
            ConfigFacade.setInt("appconfig", "partner_type", this.partnerType, false);
        }
        ConfigFacade.setString("appconfig", "partner_app_id", appId, false);

        HttpRequest request = new HttpRequest();
        String url = AppConfig.partnerCheckUrl(appId);
        request.asyncGet(url, this);
    }

    @Override
    public void IHttpNotifyProgress(HttpRequest httpRequest, int total, int progress, byte[] data, int pos) {

    }

    @Override
    public void IHttpNotifyStart(HttpRequest httpRequest, int total, final HttpResponse httpResponse) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK, new MessageManager.Caller<IPartnerCheckObserver>() {
            public void call() {
                this.ob.IPartnerCheckObserver_start();
            }
        });
    }

    @Override
    public void IHttpNotifyFinish(HttpRequest httpRequest, HttpResponse httpResponse) {
        // Only a reply that cannot be read ends in the catch below with -2; valid JSON without a
        // "data" object is treated as an invalid user.
        String result = httpResponse.dataToString();

        try {
            JSONObject data = new JSONObject(result).optJSONObject("data");
            int type = -1;
            if (null != data) {
                int code = data.optInt("code", -1);
                this.partnerType = -1;
                String message = "无效用户";
                // The final type is 0 when code is 0, 1 when it is 1, and -1 for any other value
                // or a missing code, for example code 2 gives -1 and "无效用户".
                if (code != 0) {
                    if (code == 1) {
                        this.partnerType = 1;
                        message = "付费用户";
                        type = 1;
                    }
                } else {
                    this.partnerType = 0;
                    message = "免费用户";
                    type = 0;
                }
                this.partnerType = type;
                // A parsed result is saved before observers are told, so a later loadConfig
                // returns the same type.
                ConfigFacade.setInt("appconfig", "partner_type", this.partnerType, false);
                final String userDesc = message;
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK, new MessageManager.Caller<IPartnerCheckObserver>() {
                    public void call() {
                        this.ob.IPartnerCheckObserver_end(readPartnerType(PartnerChecker.this), userDesc);
                    }
                });
            } else {
                // The -1 is kept in memory only and not saved, so the stored type keeps its
                // earlier value.
                this.partnerType = -1;
                MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK, new MessageManager.Caller<IPartnerCheckObserver>() {
                    public void call() {
                        this.ob.IPartnerCheckObserver_end(-1, "无效用户");
                    }
                });
                return;
            }
        } catch (Exception e) {
            // A parse failure reports -2 and leaves partnerType and the saved type unchanged.
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK, new MessageManager.Caller<IPartnerCheckObserver>() {

                public void call() {
                    this.ob.IPartnerCheckObserver_end(-2, "解析失败");
                }
            });
        }
    }


    @Override
    public void IHttpNotifyFailed(HttpRequest httpRequest, final HttpResponse httpResponse) {
        MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_PARTNER_CHECK, new MessageManager.Caller<IPartnerCheckObserver>() {
            public void call() {
                // Observers get -2 and a message built from the response's code and message.
                this.ob.IPartnerCheckObserver_end(-2, "请求失败：" + httpResponse.code + "-" + httpResponse.message);
            }
        });
    }


}
