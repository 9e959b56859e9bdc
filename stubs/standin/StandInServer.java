// Stand-in for the servers the code calls (the game's pay server, later the ad services), on this
// machine: one HTTP server on port 80 that answers each host's paths. The hosts file beside it
// maps the servers' names to 127.0.0.1; the setting ourplam.pay.url points the pay URL here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;

import org.json.JSONObject;

public class StandInServer {
    public static final int PORT = 80;
    private static HttpServer server;
    private static int orders;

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
        server.start();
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
