// Part of the stand-in server (see StandIn): the TV vendors' servers. The pay SDK's server (tv-api.vendor.example) is a
// licence and billing stand-in: it knows no app, so it hands out no app key; it takes an order and answers its pay
// page's link, and the page shows it unpaid unless a test calls StandIn.setPaid(accountId, true). The dynamic address
// server (api-dynhost.example) answers the address list of catalogue.txt as XML.
package standin;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Vendor {
    /** The pay SDK's orders: the accountId of each appOrderCode. */
    static final Map<String, String> ORDERS = new HashMap<String, String>();

    static boolean handle(StandIn.Req req) throws IOException {
        String code = req.param("appOrderCode", "");
        if (req.path.equals("/api/sdk_pay/url")) {
            synchronized (ORDERS) {
                ORDERS.put(code, req.param("accountId", ""));
            }
            String payUrl = "https://" + req.host + "/api/sdk_pay/page?appOrderCode=" + URLEncoder.encode(code, "UTF-8");
            // the task reads the code and the message under the name "" that the code gives them
            req.json(Json.obj("", 200, "data", Json.write(Json.obj("appOrderCode", code, "payUrl", payUrl))));
            return true;
        }
        if (req.path.equals("/api/sdk_pay/page")) {
            String account;
            synchronized (ORDERS) {
                account = ORDERS.get(code);
            }
            String page = "<html><body><p>" + Quku.esc(code) + "</p><p>" + (account == null ? "无此订单"
                    : StandIn.isPaid(account) ? "已支付" : "未支付") + "</p></body></html>";
            req.send(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (req.path.equals("/app/v1/key")) {
            req.send(403, "application/json; charset=utf-8",
                    Json.write(Json.obj("retCode", 403, "message", "应用未授权")).getBytes(StandardCharsets.UTF_8));
            return true;
        }
        if (!req.path.equals("/pds/getAppPlatformDomainList")) {
            return false;
        }
        Map<String, StringBuilder> byType = new LinkedHashMap<String, StringBuilder>();
        List<Map<String, String>> rows = Catalogue.rows("address");
        for (Map<String, String> row : rows) {
            byType.computeIfAbsent(row.get("type"), k -> new StringBuilder())
                    .append("<address>").append(Quku.esc(row.get("address"))).append("</address>");
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>0</resultCode>")
                .append("<timeStampRet>").append(System.currentTimeMillis() / 1000).append("</timeStampRet>")
                .append("<domainVersion>").append(Math.abs(rows.hashCode())).append("</domainVersion><appServiceList>");
        for (Map.Entry<String, StringBuilder> e : byType.entrySet()) {
            xml.append("<addressInfo><addressType>").append(Quku.esc(e.getKey())).append("</addressType><addressList>")
                    .append(e.getValue()).append("</addressList></addressInfo>");
        }
        xml.append("</appServiceList></response>");
        req.send(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
        return true;
    }
}
