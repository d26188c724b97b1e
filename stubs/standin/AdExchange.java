// Part of the stand-in server (see StandIn): a plain ad exchange. bid.php answers every impression of the
// request with one image ad of the banner's size, or for the video slot (the app's pre-roll, 3003) with a short
// video that it serves itself (audio-only, as the stand-in's MVs are); the impression tracker it names just counts hits.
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
    static final String VIDEO_SLOT = "3003";

    @SuppressWarnings("unchecked")
    static boolean handle(StandIn.Req req) throws IOException {
        if (req.host.equals("track.admax.example")) {
            IMPRESSIONS.incrementAndGet();
            req.send(204, "text/plain", new byte[0]);
            return true;
        }
        if (req.path.equals("/ad/" + VIDEO_SLOT + ".mp4")) {
            Media.sendRange(req, "audio/mpeg", Media.silentMp3());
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
                boolean video = VIDEO_SLOT.equals(imp.get("tagid"));
                List<Object> pm = new ArrayList<Object>();
                pm.add("http://track.admax.example/pm?imp=" + impId);
                bids.add(Json.obj("id", UUID.randomUUID().toString(), "impid", impId, "price", 0,
                        "adm", video ? "http://" + req.host + "/ad/" + VIDEO_SLOT + ".mp4"
                                : "http://img.admax.example/ad/" + StandIn.plain(imp.get("tagid")) + "_" + size + ".png",
                        "crid", "standin", "duration", video ? Media.SECONDS : 5, "ext", Json.obj("pm", pm)));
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
