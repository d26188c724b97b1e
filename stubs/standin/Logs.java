// Part of the stand-in server (see StandIn): the log servers (AppConfig.LOG_HOST and the car-info log). Each POST, and
// each play or path report of the app backend, is noted in memory in the order received, so a test can see what came.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class Logs {
    /** "<host><path> <body size>" of each log or report received. */
    public static final List<String> RECEIVED = java.util.Collections.synchronizedList(new ArrayList<String>());

    static boolean handle(StandIn.Req req) throws IOException {
        if (!req.exchange.getRequestMethod().equals("POST")) {
            return false;
        }
        received(req);
        req.text("ok");
        return true;
    }

    static void received(StandIn.Req req) {
        RECEIVED.add(req.host + req.path + " " + req.body.length);
    }
}
