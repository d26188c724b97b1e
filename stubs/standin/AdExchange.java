// Part of the stand-in server (see StandIn): a plain ad exchange. bid.php answers every impression of the
// request with one image ad of the banner's size; the impression tracker it names just counts hits.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public final class AdExchange {
    /** Impression pings received, for tests. */
    public static final AtomicInteger IMPRESSIONS = new AtomicInteger();

    @SuppressWarnings("unchecked")
    static boolean handle(StandIn.Req req) throws IOException {
        if (req.host.equals("track.admax.example")) {
            IMPRESSIONS.incrementAndGet();
            req.send(204, "text/plain", new byte[0]);
            return true;
        }
        if (!req.path.equals("/bid.php")) {
            return false;
        }
        List<Object> bids = new ArrayList<Object>();
        Object imps = req.json == null ? null : req.json.get("imp");
        if (imps instanceof List) {
            for (Object item : (List<Object>) imps) {
                Map<String, Object> imp = (Map<String, Object>) item;
                Map<String, Object> banner = (Map<String, Object>) imp.get("banner");
                String size = banner == null ? "0x0" : StandIn.plain(banner.get("w")) + "x" + StandIn.plain(banner.get("h"));
                String impId = StandIn.plain(imp.get("id"));
                List<Object> pm = new ArrayList<Object>();
                pm.add("http://track.admax.example/pm?imp=" + impId);
                bids.add(Json.obj("id", UUID.randomUUID().toString(), "impid", impId, "price", 0,
                        "adm", "http://img.admax.example/ad/" + StandIn.plain(imp.get("tagid")) + "_" + size + ".png",
                        "crid", "standin", "duration", 5, "ext", Json.obj("pm", pm)));
            }
        }
        if (bids.isEmpty()) {
            req.send(204, "text/plain", new byte[0]);
            return true;
        }
        List<Object> seats = new ArrayList<Object>();
        seats.add(Json.obj("bid", bids));
        req.json(Json.obj("id", req.json.get("id"), "bidid", UUID.randomUUID().toString(), "seatbid", seats));
        return true;
    }
}
