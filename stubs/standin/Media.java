// Part of the stand-in server (see StandIn): song and MV files, and the anti-stealing answer that names them (a song's
// MV for an mp4 bitrate), by HTTP and by the TCP fallback (a line protocol on port 80 of the address
// appconfig/kwudpdnsserver names, 127.0.0.2).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public final class Media {
    static final int SECONDS = 10;
    static ServerSocket tcp;

    static boolean handle(StandIn.Req req) throws IOException {
        if (req.path.equals("/app/update.apk")) {
            req.send(200, "application/vnd.android.package-archive", new byte[]{'P', 'K', 3, 4});
            return true;
        }
        if (req.path.startsWith("/song/")) {
            String id = req.path.substring(6, req.path.lastIndexOf('.'));
            if (Catalogue.byId("song", id) == null) {
                return false;
            }
            sendRange(req, "audio/mpeg", silentMp3());
            return true;
        }
        if (req.path.startsWith("/mv/") && req.path.contains("_")
                && Catalogue.byId("mv", req.path.substring(4, req.path.indexOf('_'))) != null) {
            sendRange(req, "audio/mpeg", silentMv());
            return true;
        }
        return false;
    }

    public static String songUrl(Map<String, String> song) {
        return Catalogue.MEDIA_HOST + "song/" + song.get("id") + ".mp3";
    }

    /** The key=value lines that name the file an anti-stealing request asks for (a song's MV for mp4), or null. */
    static String antiStealing(Map<String, String> params) {
        String rid = params.getOrDefault("rid", "").replace("MUSIC_", "");
        Map<String, String> song = Catalogue.byId("song", rid);
        String br = params.getOrDefault("br", "128kmp3");
        boolean video = br.endsWith("mp4");
        Map<String, String> mv = song == null ? null : Catalogue.byId("mv", song.get("mv"));
        if (song == null || video && mv == null) {
            return null;
        }
        String bitrate = br.replaceAll("[^0-9].*", "");
        return "format=" + (video ? "mp4" : "mp3") + "\r\nbitrate=" + (bitrate.isEmpty() ? "128" : bitrate)
                + "\r\nurl=" + (video ? Video.mvUrl(mv, "MP4") : songUrl(song))
                + "\r\nsig=" + Math.abs((rid + br).hashCode()) + "\r\nquality=" + br + "\r\n";
    }

    /** Answers an anti-stealing request by HTTP, in GBK as the client reads it. */
    static void antiStealing(StandIn.Req req) throws IOException {
        String answer = antiStealing(req.params);
        if (answer == null) {
            req.send(404, "text/plain", new byte[0]);
        } else {
            req.text(answer, Charset.forName("GBK"));
        }
    }

    /** Short silent MPEG-1 layer III mono, 32 kbit/s at 32 kHz: 144-byte frames of zero side info. */
    static byte[] silentMp3() {
        int frames = SECONDS * 32000 / 1152;
        byte[] data = new byte[frames * 144];
        for (int i = 0; i < frames; i++) {
            data[i * 144] = (byte) 0xFF;
            data[i * 144 + 1] = (byte) 0xFB;
            data[i * 144 + 2] = (byte) 0x18;
            data[i * 144 + 3] = (byte) 0xC0;
        }
        return data;
    }

    /** An MV's file: the same silence in stereo, so that its bytes differ from a song's. */
    public static byte[] silentMv() {
        byte[] data = silentMp3();
        for (int i = 3; i < data.length; i += 144) {
            data[i] = 0;
        }
        return data;
    }

    /** Sends data, or its tail from a "Range: bytes=N-" header. */
    static void sendRange(StandIn.Req req, String type, byte[] data) throws IOException {
        String range = req.exchange.getRequestHeaders().getFirst("Range");
        int from = 0;
        if (range != null && range.toLowerCase().startsWith("bytes=")) {
            try {
                from = Integer.parseInt(range.substring(6, range.indexOf('-')).trim());
            } catch (RuntimeException e) {
                from = 0;
            }
        }
        if (from <= 0 || from >= data.length) {
            req.send(200, type, data);
            return;
        }
        byte[] tail = java.util.Arrays.copyOfRange(data, from, data.length);
        req.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        req.send(206, type, tail);
    }

    static synchronized void startTcp(ExecutorService pool) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.bind(new InetSocketAddress(System.getProperty("standin.tcp.bind", "127.0.0.2"),
                Integer.getInteger("standin.tcp.port", 80)));
        tcp = server;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        serveTcp(socket);
                    } catch (IOException e) {
                        // closed by stop, or one client failed
                    }
                }
            }
        });
    }

    static synchronized void stopTcp() {
        if (tcp != null) {
            try {
                tcp.close();
            } catch (IOException e) {
                // already closed
            }
            tcp = null;
        }
    }

    /**
     * Request lines: key, anti-stealing URL, install file name, "antistealing". Answer lines: "ok",
     * 2*key + URL length, that + answer length, then the answer itself.
     */
    static void serveTcp(Socket socket) throws IOException {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            int key = Integer.parseInt(in.readLine().trim());
            String url = in.readLine();
            in.readLine();
            String answer = "antistealing".equals(in.readLine()) ? antiStealing(query(url)) : null;
            if (answer == null) {
                out.write("fail\n");
            } else {
                int key1 = 2 * key + url.length();
                out.write("ok\n" + key1 + "\n" + (key1 + answer.length()) + "\n" + answer);
            }
            out.flush();
        } catch (RuntimeException e) {
            // a malformed request gets no answer
        } finally {
            socket.close();
        }
    }

    static Map<String, String> query(String url) {
        Map<String, String> params = new java.util.HashMap<String, String>();
        String raw = URI.create(url.replace(" ", "%20").replace("|", "%7C")).getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), StandIn.decode(pair.substring(eq + 1)));
                }
            }
        }
        return params;
    }
}
