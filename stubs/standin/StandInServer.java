// Stand-in for the servers the code calls, on this machine: one HTTP server on port 80 (and HTTPS on
// 443, for the hosts the code reaches over TLS) that answers
// each host's paths: the game's pay server, and the Wk ad service (ssp.example: ads for any slot
// but those a test empties or breaks, their image, trackers, click page and event log). The hosts
// file beside it maps the servers' names to 127.0.0.1; the setting ourplam.pay.url points the pay
// URL here. The Cs ad service (service.adnetwork.example: an ad page for each ad type but for
// placements a test empties, the pre-download list, the next page of games, the counter), its
// config server (config.adnetwork.example, whose "ms" switch a test sets) and any apk asked for
// (api.appmarket.example and the ads' own links: a few bytes, as no real package is at hand).
// The Gionee ad service: its config (ssp.acme.example: the config a test or the tester gives,
// gzipped, header status 901, or 900 when the client already has its verNo) and its reports
// (ssp.adserver.example). Every request is kept in hits, as "host path?query", a POST's body after
// a space, after "https " when it came over TLS.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class StandInServer {
    public static final int PORT = 80;
    private static HttpServer server;
    private static int orders;
    public static final List<String> hits = new CopyOnWriteArrayList<String>();
    /** Wk slots the ad service has no ad for (error_code 6), and slots it fails on (HTTP 503). */
    public static final Set<String> emptySlots = Collections.synchronizedSet(new HashSet<String>());
    public static final Set<String> failingSlots = Collections.synchronizedSet(new HashSet<String>());
    /** Cs placements the ad service has no ad for (err 1007), and the config's market switch. */
    public static final Set<String> emptyPlacements = Collections.synchronizedSet(new HashSet<String>());
    public static volatile boolean marketSwitch = true;
    static final String CS = "http://service.adnetwork.example/";
    /** The Gionee config served: places of each type, with rations over the three platforms. */
    public static volatile String gioneeConfig = "{\"verNo\":1,\"status\":1,\"config\":["
            + "{\"gnAdId\":\"gbanner\",\"adType\":1,\"adStatus\":1,\"rations\":[{\"platId\":3,\"platName\":\"wk\","
            + "\"platAdId\":\"gwk1\",\"platAppId\":\"wkapp\",\"weight\":1}]},"
            + "{\"gnAdId\":\"ginter\",\"adType\":2,\"adStatus\":1,\"rations\":[{\"platId\":1,\"platName\":\"gdt\","
            + "\"platAdId\":\"gdt2\",\"platAppId\":\"gdtapp\",\"weight\":1}]},"
            + "{\"gnAdId\":\"gsplash\",\"adType\":3,\"adStatus\":1,\"rations\":[{\"platId\":1,\"platName\":\"gdt\","
            + "\"platAdId\":\"gdt3\",\"platAppId\":\"gdtapp\",\"weight\":1}]},"
            + "{\"gnAdId\":\"gwall\",\"adType\":4,\"adStatus\":1,\"rations\":[{\"platId\":1,\"platName\":\"gdt\","
            + "\"platAdId\":\"gdt4\",\"platAppId\":\"gdtapp\",\"weight\":1}]}]}";

    /** Starts the server once; a port already bound by an earlier start is taken as running. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
        } catch (BindException e) {
            return;
        }
        server.createContext("/api/brasaria_pay", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                try {
                    JSONObject req = new JSONObject(new String(body(ex), "UTF-8"));
                    JSONObject order = new JSONObject().put("orderId", "SW" + System.currentTimeMillis() + (++orders))
                            .put("combinePrice", String.valueOf(req.getInt("price")));
                    send(ex, 200, order.toString());
                } catch (Exception e) {
                    send(ex, 400, "{}");
                }
            }
        });
        HttpHandler answer = new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                String host = ex.getRequestHeaders().getFirst("Host");
                String path = ex.getRequestURI().getPath();
                String query = ex.getRequestURI().getRawQuery();
                String posted = "POST".equals(ex.getRequestMethod()) ? " " + new String(body(ex), "UTF-8") : "";
                hits.add((ex instanceof HttpsExchange ? "https " : "") + host + " " + path + (query == null ? "" : "?" + query) + posted);
                try {
                    if (path.equals("/v1.0/getad")) {
                        wkAd(ex, new JSONObject(param(query, "reqjson")).getJSONObject("adslot"));
                    } else if (path.equals("/RBI/error")) {
                        send(ex, 200, "{\"swich\":\"1\"}");
                    } else if (path.equals("/ssp/sysncfg")) {
                        gioneeConfig(ex, param(query, "verNo"));
                    } else if (path.startsWith("/ssp/ad")) {
                        send(ex, 200, "{}");
                    } else if (path.equals("/core/url")) {
                        send(ex, 200, csAnswer(query).toString());
                    } else if (path.equals("/chance/config")) {
                        send(ex, 200, new JSONObject().put("ms", marketSwitch).put("url",
                                "http://api.appmarket.example/update_mini/mini_market.apk#pkg=com.shen.market&dlappv=1")
                                .toString());
                    } else if (path.endsWith(".apk")) {
                        byte[] apk = ("stand-in apk " + path).getBytes("UTF-8");
                        ex.sendResponseHeaders(200, apk.length);
                        ex.getResponseBody().write(apk);
                        ex.close();
                    } else if (path.startsWith("/img/")) {
                        byte[] png = Files.readAllBytes(Paths.get("stubs/standin/ad.png"));
                        ex.getResponseHeaders().set("Content-Type", "image/png");
                        ex.sendResponseHeaders(200, png.length);
                        ex.getResponseBody().write(png);
                        ex.close();
                    } else {
                        send(ex, 200, "<html><body>" + path + "</body></html>");
                    }
                } catch (Exception e) {
                    send(ex, 400, "{}");
                }
            }
        };
        server.createContext("/", answer);
        server.start();
        // the same answers over TLS on 443, with the certificate of standin.p12 (trust.p12 holds it
        // for the clients, as the pom's javax.net.ssl.trustStore)
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(Files.newInputStream(Paths.get("stubs/standin/standin.p12")), "standin".toCharArray());
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls));
            secure.createContext("/", answer);
            secure.start();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** The Wk ad service's answer for the slot asked: an image ad served from here. */
    static void wkAd(HttpExchange ex, JSONObject slot) throws Exception {
        String id = slot.getString("adslot_id");
        if (failingSlots.contains(id)) {
            send(ex, 503, "");
            return;
        }
        String base = "http://ssp.example/";
        JSONObject res = new JSONObject().put("request_id", "r" + System.nanoTime())
                .put("error_code", emptySlots.contains(id) ? 6 : 0)
                .put("expiration_time", System.currentTimeMillis() / 1000 + 3600)
                .put("get_ad_in_same_view_interval", 10);
        res.put("ads", new JSONObject().put("adslot_id", id).put("creative_type", 2)
                .put("interaction_type", 1).put("bundle", "com.example.game")
                .put("imgurl", base + "img/" + id + ".png")
                .put("w", slot.getInt("adslot_w")).put("h", slot.getInt("adslot_h"))
                .put("clkurl", base + "click/" + id)
                .put("imptrackers", new org.json.JSONArray().put(base + "track/imp/" + id))
                .put("clktrackers", new org.json.JSONArray().put(base + "track/clk/" + id)));
        send(ex, 200, res.toString());
    }

    /** The config, gzipped, unless the client's verNo is the config's. */
    static void gioneeConfig(HttpExchange ex, String verNo) throws Exception {
        JSONObject config = new JSONObject(gioneeConfig);
        if (String.valueOf(config.getLong("verNo")).equals(verNo)) {
            ex.getResponseHeaders().set("status", "900");
            send(ex, 200, "");
            return;
        }
        java.io.ByteArrayOutputStream zipped = new java.io.ByteArrayOutputStream();
        java.util.zip.GZIPOutputStream gzip = new java.util.zip.GZIPOutputStream(zipped);
        gzip.write(config.toString().getBytes("UTF-8"));
        gzip.close();
        ex.getResponseHeaders().set("status", "901");
        ex.getResponseHeaders().set("cp", "gzip");
        ex.sendResponseHeaders(200, zipped.size());
        ex.getResponseBody().write(zipped.toByteArray());
        ex.close();
    }

    /** The Cs ad service: an ad, the pre-download list (et=predown) or more games (et=9). */
    static JSONObject csAnswer(String query) throws Exception {
        String et = param(query, "et");
        if ("predown".equals(et)) {
            return new JSONObject().put("list", new org.json.JSONArray().put(new JSONObject().put("adid", "pre1")
                    .put("adtype", 2).put("durl", CS + "apk/pre1.apk")
                    .put("activateurl", CS + "core/counter?ev=activate&ad=pre1")));
        }
        if ("9".equals(et)) {
            return new JSONObject().put("result", true).put("ver", 1).put("games",
                    new org.json.JSONArray().put(new JSONObject().put("pkg", "com.example.more").put("name", "More")));
        }
        String type = param(query, "adtype");
        if (emptyPlacements.contains(param(query, "placeid"))) {
            return new JSONObject().put("err", 1007);
        }
        String html = "<html><body onload=\"location.href='coco://onload'\"><a id=\"ad\" href=\"coco://click?clicktype=1&durl=" + CS + "apk/game" + type
                + ".apk%23pkg=com.example.game" + type + "\">Game " + type + "</a> <a href=\"coco://close\">close</a></body></html>";
        return new JSONObject().put("err", 0).put("adinfo", "adid=10" + type + "&appid=app" + type + "&adtype=" + type)
                .put("html", html).put("cachetime", 3600).put("scale", "90").put("orientation", "0")
                .put("items", new org.json.JSONArray().put(new JSONObject().put("countdown", 5)));
    }

    static String param(String query, String name) throws IOException {
        for (String pair : (query == null ? "" : query).split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    static byte[] body(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0;) {
            out.write(b, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] data = text.getBytes("UTF-8");
        ex.sendResponseHeaders(code, data.length);
        OutputStream out = ex.getResponseBody();
        out.write(data);
        out.close();
    }
}
